package pzg;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.JadProperties;

import module.ekernel.input.KeyHandler;

import pzg.extend.game.GameMainLogic;
import pzg.extend.game.PzgGameMidlet;

/** A headless 320x240 MicroEmulator phone for the tests: one per JVM. */
public final class Phone {
	private static NoUiDisplayComponent display;

	/** The last URL the MIDlet asked the platform to open. */
	public static volatile String requested;

	/** Frames drawn so far. */
	public static volatile int frames;

	public static synchronized void setUp() {
		if (display != null) return;
		display = new NoUiDisplayComponent() {
			public void repaintRequest(int x, int y, int width, int height) {
				super.repaintRequest(x, y, width, height);
				frames++;
			}
		};
		EmulatorContext ctx = new EmulatorContext() {
			final InputMethod input = new J2SEInputMethod();
			final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			final FontManager fonts = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return display; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { requested = url; return false; }
		};
		Common common = new Common(ctx);
		common.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--resizableDevice", "320", "240")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		try {
			JadProperties jad = new JadProperties();
			jad.read(new FileInputStream("src/main/jad/detective.jad"));
			Field field = Common.class.getDeclaredField("jad");
			field.setAccessible(true);
			field.set(common, jad);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
	}

	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	private static DisplayAccess keys;

	/** Starts the game's MIDlet as the phone does. */
	public static PzgGameMidlet startGame() throws Exception {
		setUp();
		PzgGameMidlet midlet = new PzgGameMidlet();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		keys = access(midlet);
		return midlet;
	}

	/** Presses and releases one key, then waits until the game has acted on it. */
	public static void press(int... codes) {
		for (int code : codes) {
			keys.keyPressed(code);
			sleep(120);
			keys.keyReleased(code);
			taken();
		}
	}

	/** Waits until a frame has taken the keys sent so far, then for that frame and one more to be drawn. */
	public static void taken() {
		call(() -> {});
		waitUntil("the key to be taken", 10000, () -> KeyHandler.instance().getCurKey() == 0);
		waitFrames(2);
	}

	/** Waits until n more frames are drawn. */
	public static void waitFrames(int n) {
		int drawn = frames + n;
		waitUntil(n + " frames", 10000, () -> frames >= drawn);
	}

	public static Object get(Object target, String name) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** GameInterface's page (3 main menu, 4 loading, 7 defeat, 12 sound, 13 quit, 19 slots...). */
	public static int menuPage() {
		return (Integer) get(GameMainLogic.getInstance()._interface, "_pageIndex");
	}

	/** GameMainLogic's page: 0 interface, 2 play, 3 pause, 4 SMS. */
	public static int logicPage() {
		return (Byte) get(GameMainLogic.getInstance(), "_pageIndex");
	}

	public static void waitUntil(String what, long ms, BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			sleep(50);
		}
	}

	/** From the MIDlet's start through the splash and the sound prompt to the title. */
	public static PzgGameMidlet startToTitle() throws Exception {
		PzgGameMidlet midlet = startGame();
		waitUntil("sound prompt", 30000, () -> menuPage() == 11);
		press(FIRE);
		waitUntil("title", 5000, () -> menuPage() == 14);
		return midlet;
	}

	/** From the MIDlet's start through the title to the main menu. */
	public static PzgGameMidlet startToMenu() throws Exception {
		PzgGameMidlet midlet = startToTitle();
		press(RIGHT_SOFT);
		waitUntil("main menu", 5000, () -> menuPage() == 3);
		return midlet;
	}

	public static DisplayAccess access(MIDlet m) {
		return MIDletBridge.getMIDletAccess(m).getDisplayAccess();
	}

	/** A copy of the screen, taken between two frames (a frame draws straight onto it). */
	public static BufferedImage screen() {
		BufferedImage copy = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		call(() -> copy.getGraphics().drawImage(((J2SEMutableImage) display.getDisplayImage()).getImage(), 0, 0, null));
		return copy;
	}

	public static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	/** Puts one key down or lets it go (walks, quick presses). */
	public static void key(int code, boolean down) {
		if (down) keys.keyPressed(code); else keys.keyReleased(code);
	}

	/** Runs r on the event thread between two frames (where the game's own code runs) and waits for it. */
	public static void call(Runnable r) {
		java.util.concurrent.FutureTask<Object> t = new java.util.concurrent.FutureTask<>(r, null);
		MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(t);
		try { t.get(); } catch (Exception e) { throw new RuntimeException(e); }
	}
}
