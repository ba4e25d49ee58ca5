/*
 * Callbacks QQADUI uses for its backdrop, exit key, key reading and clearing, and platform type.
 */
package melvaNia.common.ui;

import javax.microedition.lcdui.Graphics;

public interface QQADUIListener {

    public void drawBackGround(final Graphics g);

    public void pressedExitButton();

    public int getKeyStatus();

    public void clearKeyStatus();

    public int getPlatformType();
}
