package module.ekernel.input;

import javax.microedition.lcdui.Canvas;

/**
 * Latched key state as the game's key bits. A pressed key is kept while it is down and, once
 * released, until the end of the current frame, or until resetKeyBuff; after a reset it comes back
 * only when pressed or repeated again.
 */
public class KeyHandler {
	// digits 0..9: 2, 4, 5, 6 and 8 give the direction and fire bits
	private static final int[] DIGIT_BITS = { 512, 1024, 4, 4096, 1, 16, 2, 32768, 8, 131072 };

	private static KeyHandler _inst;

	private int _curKey;

	private int _downKey;

	public static KeyHandler instance() {
		if (_inst == null) {
			_inst = new KeyHandler();
		}
		return _inst;
	}

	public int getCurKey() {
		return _curKey;
	}

	public void resetKeyBuff() {
		_curKey = 0;
	}

	public void keyPressed(int keyCode, int gameAction) {
		_curKey = _downKey = toBit(keyCode, gameAction);
	}

	public void keyReleased() {
		_downKey = 0;
	}

	/** Called after each frame: drops a key that has been released. */
	public void endFrame() {
		if (_curKey != _downKey) {
			_curKey = 0;
		}
	}

	public static int toBit(int keyCode, int gameAction) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			return DIGIT_BITS[keyCode - Canvas.KEY_NUM0];
		}
		switch (keyCode) {
		case Canvas.KEY_STAR:
			return 128;
		case -6:
			return 262144;
		case -7:
			return 524288;
		}
		switch (gameAction) {
		case Canvas.LEFT:
			return 1;
		case Canvas.RIGHT:
			return 2;
		case Canvas.UP:
			return 4;
		case Canvas.DOWN:
			return 8;
		case Canvas.FIRE:
			return 16;
		}
		return 0;
	}
}
