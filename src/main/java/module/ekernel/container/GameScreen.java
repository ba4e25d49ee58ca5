/*
 * Runs the game loop on its own thread and keeps a stack of pages, where only the top page is
 * used. Each pass gives the top page the key and pointer handlers, repaints synchronously (paint
 * draws the page and pops it once finish returns true), ends the key frame, then sleeps out the
 * rest of the frame.
 */
package module.ekernel.container;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import module.ekernel.input.KeyHandler;
import module.ekernel.input.PointHandler;

/**
 * Full-screen canvas with a stack of pages; the top page gets the keys and is drawn 12 times a
 * second.
 */
public class GameScreen extends Canvas implements Runnable {
	/**
	 * Integer division gives 83 ms per frame.
	 */
	public static final int FRAME_TIME = 1000 / 12;

	private Vector _pages = new Vector();

	private boolean _running;

	public GameScreen() {
		setFullScreenMode(true);
	}

	public void pushPage(GamePage page) {
		_pages.addElement(page);
	}

	private GamePage topPage() {
		return _pages.isEmpty() ? null : (GamePage) _pages.lastElement();
	}

	public void start() {
		_running = true;
		new Thread(this).start();
	}

	public void stop() {
		_running = false;
	}

	public void run() {
		while (_running) {
			long start = System.currentTimeMillis();
			GamePage page = topPage();
			if (page != null) {
				page.onKey(KeyHandler.instance());
				page.onPoint(PointHandler.instance());
			}
			repaint();
			// Blocks until paint has run, so endFrame only drops a released key after the page has
			// drawn with it.
			serviceRepaints();
			KeyHandler.instance().endFrame();
			long rest = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				// Sleeps at least 1 ms even when a frame overruns.
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		GamePage page = topPage();
		if (page != null) {
			page.draw(g);
			if (page.finish()) {
				_pages.removeElement(page);
			}
		}
	}

	protected void keyPressed(int keyCode) {
		KeyHandler.instance().keyPressed(keyCode, getGameAction(keyCode));
	}

	protected void keyRepeated(int keyCode) {
		// A repeat calls keyPressed again, which restores a key that resetKeyBuff cleared.
		keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		KeyHandler.instance().keyReleased();
	}

	protected void hideNotify() {
		GamePage page = topPage();
		if (page != null) {
			page.hideNotify();
		}
	}
}
