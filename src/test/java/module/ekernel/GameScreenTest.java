/*
 * Starts a minimal MIDlet whose only page counts draws and key calls, and records the key bits it
 * sees while drawing, then drives the emulator's keys. It checks that the page is painted, that
 * each digit, star, soft key and direction gives its bit, that a release clears the bit, and that
 * resetKeyBuff keeps a held key clear until it repeats.
 */
package module.ekernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import module.ekernel.container.GameMidlet;
import module.ekernel.container.GamePage;
import module.ekernel.container.GameScreen;
import module.ekernel.input.KeyHandler;
import module.ekernel.input.PointHandler;
import pzg.Phone;

public class GameScreenTest {
	static class CountingPage implements GamePage {
		/**
		 * Marked volatile because the loop thread writes these fields and the test thread polls
		 * them.
		 */
		volatile int draws, keys, seen;
		KeyHandler handler;
		/**
		 * Fills the whole 320 by 240 screen, so the corner pixel shows that paint ran.
		 */
		public void draw(Graphics g) { draws++; seen = handler.getCurKey(); g.setColor(0xff0000); g.fillRect(0, 0, 320, 240); }
		public void onKey(KeyHandler h) { keys++; handler = h; }
		public void onPoint(PointHandler h) {}
		public void hideNotify() {}
		public boolean finish() { return false; }
	}

	/**
	 * Static, so the MIDlet's initGamePage can push the same page the test inspects.
	 */
	static final CountingPage PAGE = new CountingPage();

	public static class PageMidlet extends GameMidlet {
		protected GameMidlet activeMidlet() { return this; }
		protected void initGamePage(GameScreen gs) { gs.pushPage(PAGE); }
		protected void pauseApp() {}
	}

	@Test
	public void pushedPageIsDrawnAndGetsEveryKeyBitEachFrame() throws Exception {
		Phone.setUp();
		PageMidlet midlet = new PageMidlet();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		Phone.waitUntil("four frames", 3000, () -> PAGE.draws >= 4);
		// onKey runs before each repaint, so the key count lags the draw count by at most one.
		assertTrue(PAGE.keys >= PAGE.draws - 1);
		assertEquals(0xff0000, Phone.screen().getRGB(319, 239) & 0xffffff);

		DisplayAccess access = Phone.access(midlet);
		// Codes -1 to -5 have no direct mapping and reach their bits through getGameAction as up,
		// down, left, right and fire.
		int[][] keys = { { '0', 512 }, { '1', 1024 }, { '2', 4 }, { '3', 4096 }, { '4', 1 }, { '5', 16 }, { '6', 2 },
				{ '7', 32768 }, { '8', 8 }, { '9', 131072 }, { '*', 128 }, { -6, 262144 }, { -7, 524288 },
				{ -1, 4 }, { -2, 8 }, { -3, 1 }, { -4, 2 }, { -5, 16 } };
		for (int[] k : keys) {
			access.keyPressed(k[0]);
			Phone.waitUntil("key " + k[0], 3000, () -> PAGE.seen == k[1]);
			access.keyReleased(k[0]);
			Phone.waitUntil("key " + k[0] + " dropped", 3000, () -> PAGE.seen == 0);
		}

		access.keyPressed('5');
		Phone.waitUntil("key 5", 3000, () -> PAGE.seen == 16);
		// The key is still held, so _downKey stays 16 while _curKey is 0, and endFrame keeps
		// clearing it.
		KeyHandler.instance().resetKeyBuff();
		Phone.waitUntil("the reset key", 3000, () -> PAGE.seen == 0);
		Phone.waitFrames(3);
		assertEquals("a reset key stays clear while held", 0, PAGE.seen);
		// A repeat goes through keyPressed, which sets both fields again.
		access.keyRepeated('5');
		Phone.waitUntil("a repeated key comes back", 3000, () -> PAGE.seen == 16);
		access.keyReleased('5');
	}
}
