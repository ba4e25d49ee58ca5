package module.ekernel.container;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import rpg.basic.gameUtil.Function;

/**
 * MIDlet base: the first start builds the game through activeMidlet, creates the screen, lets
 * the game push its page and runs the loop; a later start only shows the screen again.
 */
public abstract class GameMidlet extends MIDlet {
	private GameScreen _screen;

	protected abstract GameMidlet activeMidlet();

	protected abstract void initGamePage(GameScreen gs);

	protected void startApp() throws MIDletStateChangeException {
		GameMidlet midlet = activeMidlet();
		if (_screen == null) {
			_screen = new GameScreen();
			initGamePage(_screen);
			_screen.start();
		}
		Display.getDisplay(midlet).setCurrent(_screen);
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		if (_screen != null) {
			_screen.stop();
		}
		Function.stopSound();
	}
}
