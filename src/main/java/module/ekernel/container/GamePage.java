package module.ekernel.container;

import javax.microedition.lcdui.Graphics;

import module.ekernel.input.KeyHandler;
import module.ekernel.input.PointHandler;

/**
 * One page hosted by GameScreen; draw is called once a frame and both updates and paints.
 */
public interface GamePage {
	void draw(Graphics g);

	void onKey(KeyHandler handler);

	void onPoint(PointHandler handler);

	void hideNotify();

	boolean finish();
}
