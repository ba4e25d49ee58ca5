/*
 * Launches the emulated MIDlet once, through the title to the main menu (menu page 3), and runs
 * the tests in name order on that one running MIDlet. Each test starts and ends on the main menu,
 * so the next can rely on it. The last one, f_, ends the MIDlet, which is why the order is fixed.
 * The title's colour is sampled during start-up into a static field and checked later by a_.
 */
package pzg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pzg.Phone.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1, 2 and 4-7: the start, pause and the main menu's pages. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {
	static PzgGameMidlet midlet;
	static int titleTop;

	@BeforeClass
	public static void start() throws Exception {
		midlet = startToTitle();
		// the title's white flash fades out to its background (w1.png) before 按5键继续
		waitUntil("按5键继续", 10000, () -> (Boolean) get(GameMainLogic.getInstance()._interface, "_startPress"));
		// Masking with 0xffffff drops the alpha byte, so the check compares only the RGB of the
		// pixel at (160, 10).
		titleTop = screen().getRGB(160, 10) & 0xffffff;
		press(FIRE);
		waitUntil("main menu", 5000, () -> menuPage() == 3);
	}

	static void chooseMenuItem(int item) {
		// The cursor is read back by reflection after each RIGHT, so the loop stops on the item
		// whatever its starting position.
		while ((Integer) get(GameMainLogic.getInstance()._interface, "_menuItem") != item) {
			press(RIGHT);
		}
		press(FIRE);
	}

	@Test
	public void a_startReachesTheMainMenu() {
		assertEquals(0x101830, titleTop);
		assertEquals(3, menuPage());
		assertEquals(0, logicPage());
	}

	@Test
	public void b_pauseShowsThePausePageAndBackResumes() {
		// Calling pauseApp directly stands for the system pausing the MIDlet; the game is expected
		// to switch to logic page 3.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		waitUntil("the pause page", 3000, () -> logicPage() == 3);
		press(RIGHT_SOFT);
		assertEquals(0, logicPage());
		assertEquals(3, menuPage());
	}

	@Test
	public void c_soundSettingsChangeTheVolume() {
		chooseMenuItem(2);
		assertEquals(12, menuPage());
		int volume = GameInterface._soundNum;
		// LEFT lowers the volume by one and RIGHT raises it back, so the test leaves the volume as
		// it found it.
		press(LEFT);
		assertEquals(volume - 1, GameInterface._soundNum);
		press(RIGHT);
		assertEquals(volume, GameInterface._soundNum);
		press(RIGHT_SOFT);
		assertEquals(3, menuPage());
	}

	@Test
	public void d_helpAndAboutPageThroughTheirText() {
		chooseMenuItem(4);
		assertEquals(9, menuPage());
		assertNotNull(get(GameMainLogic.getInstance()._interface, "_text"));
		press(RIGHT);
		// _next rises above 0 once RIGHT turns to the next page of the help text.
		assertTrue((Integer) get(GameMainLogic.getInstance()._interface, "_next") > 0);
		press(RIGHT_SOFT);
		chooseMenuItem(5);
		assertEquals(10, menuPage());
		press(RIGHT_SOFT);
		assertEquals(3, menuPage());
	}

	@Test
	public void e_gameCentreOpensTheUrlOfTheProperties() {
		chooseMenuItem(3);
		assertEquals(29, menuPage());
		press(RIGHT_SOFT);
		assertEquals(3, menuPage());
		chooseMenuItem(3);
		// The left soft key confirms. The game returns to the main menu and asks the phone to open
		// the address of the properties, which Phone records in requested.
		press(LEFT_SOFT);
		assertEquals(3, menuPage());
		assertEquals("http://127.0.0.1:8080/gamecenter", requested);
	}

	@Test
	public void f_quitAsksThenEndsTheMidlet() {
		chooseMenuItem(6);
		assertEquals(13, menuPage());
		press(RIGHT_SOFT);
		assertEquals(3, menuPage());
		chooseMenuItem(6);
		// no wait for the key's frame: the display ends with the MIDlet
		key(LEFT_SOFT, true);
		sleep(120);
		key(LEFT_SOFT, false);
		waitUntil("the MIDlet to end", 3000, () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
