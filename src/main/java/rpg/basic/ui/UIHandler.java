/*
 * GameInfo.draw calls draw on a handler before update.
 */
package rpg.basic.ui;

import javax.microedition.lcdui.Graphics;

public interface UIHandler {
	public void update();
	public void draw(Graphics graphics);
}
