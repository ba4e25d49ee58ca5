/*
 * Lazily created singleton that draws the handler for the current interface index and then updates
 * it.
 */
package rpg.basic.ui;

import javax.microedition.lcdui.Graphics;

public class GameInfo {
    private static GameInfo _inst;
	private int _currentInterface;
	private UIHandler[] _interface;
	
	public static final GameInfo getInstance(){
		if(_inst == null){
			_inst = new GameInfo();
		}
		// init runs on every getInstance call, not only the first.
		_inst.init();
		return _inst;
	}
	
	private final void init(){
	}
	
	public final void draw( Graphics g ){
		_interface[_currentInterface].draw(g);
		_interface[_currentInterface].update();
	}
}
