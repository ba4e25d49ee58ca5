package pzg.extend.game;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import module.ekernel.container.GameMidlet;
import module.ekernel.container.GameScreen;

public class PzgGameMidlet extends GameMidlet {
	private static GameMainLogic _gml;

	protected GameMidlet activeMidlet() {
		if (_gml == null) {
			// The logic object is static, so it is built once and reused if the MIDlet is
			// activated again.
			_gml = GameMainLogic.produceGameMainLogic(this);
		}
		return this;
	}

	protected void initGamePage(GameScreen gs) {
		gs.pushPage(_gml);
	}

	public void destroyApp() {
		try {
			// destroyApp(false) may throw MIDletStateChangeException; if it does, notifyDestroyed
			// is not called.
			this.destroyApp(false);
			this.notifyDestroyed();
		} catch (MIDletStateChangeException mie) {
			mie.printStackTrace();
		}

	}

	public void pauseApp() {
		_gml.hideNotify();
	}
}
