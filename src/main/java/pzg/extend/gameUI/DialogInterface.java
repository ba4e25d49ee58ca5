/*
 * Drawing helpers for a 320x240 screen: soft-key tip plates in the top corners and rounded,
 * translucent backgrounds for a dialogue's speaker name and text. The instance is shared through
 * getInstance, and its update, draw and reset do nothing, so callers use only the helper methods.
 */
package pzg.extend.gameUI;

import javax.microedition.lcdui.Graphics;

import pzg.extend.game.GameInterface;
import pzg.extend.gameUtil.GameFunction;

import rpg.basic.gameUtil.Function;

public class DialogInterface extends UIHandler {
	private static DialogInterface _instance;

	// ======================================方法定义========================================
	public static DialogInterface getInstance() {
		if (_instance == null) {
			_instance = new DialogInterface();
		}
		return _instance;
	}

	public void update() {

	}

	public void draw(Graphics g) {
	}

	public void reset() {

	}

	/**
	 * 绘制按键提示。
	 * 
	 * @param g
	 * @param widthRight
	 * @param widthLeft
	 * @param tip1
	 *            左键提示Id
	 * @param tip2
	 *            右键提示Id
	 */
	public void judgeKeyTip(Graphics g, int widthRight, int widthLeft, int tip1, int tip2) {
		// A tip id of 0 means no plate for that key, so either corner can be drawn alone. The left
		// plate fills x 2 to 58, top 27 pixels, and is built from panel sprites plus five top and
		// four bottom edge tiles.
		if (tip1 != 0) {

			g.setClip(0, 0, 320, 240);
			g.setColor(0x844440);
			g.fillRect(2, 0, 0x38, 0x1b);
			g.fillRect(0x38, 13, 12, 14);
			GameInterface.C_GAME_PANEL.draw(g, 15, 8, tip1, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0x38, 13, 0x55, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0, 0, 0x51, 0);
			GameInterface.C_GAME_PANEL.draw(g, 48, 0, 10, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0, GameInterface.C_GAME_PANEL.getSptHeight(0x51), 0x53, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0, 2 * GameInterface.C_GAME_PANEL.getSptHeight(0x51), 0x53, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0x43, GameInterface.C_GAME_PANEL.getSptHeight(10), 0x57, 0);
			GameInterface.C_GAME_PANEL.draw(g, 68 - GameInterface.C_GAME_PANEL.getSptWidth(0x56) + 1,GameInterface.C_GAME_PANEL.getSptHeight(0x10) + 6, 0x56, 0);
			// 0x80000000 标志表示翻转绘制
			GameInterface.C_GAME_PANEL.draw(g, GameInterface.C_GAME_PANEL.getSptWidth(0x56),GameInterface.C_GAME_PANEL.getSptHeight(0x10) + 6, 0x80000000 | 0x56, 0);

			for (int i = 0; i < 5; i++) {
				GameInterface.C_GAME_PANEL.draw(g, 8 + i* GameInterface.C_GAME_PANEL.getSptWidth(0x52), 0, 0x52, 0);

				if (i < 4) {
					GameInterface.C_GAME_PANEL.draw(g, 6 + i * GameInterface.C_GAME_PANEL.getSptWidth(0x58),GameInterface.C_GAME_PANEL.getSptHeight(0x10) + 10, 0x58, 0);
				}
			}
		}
		// The right plate mirrors the left one: it fills x 262 to 318 and draws the same corner
		// pieces flipped against the screen edge at x 320.
		if (tip2 != 0) {
			g.setClip(0, 0, 320, 240);
			g.setColor(0x844440);
			g.fillRect(0x106, 0, 0x38, 0x1b);
			g.fillRect(0xfc, 13, 20, 14);
			GameInterface.C_GAME_PANEL.draw(g, 0x118, 0x8, tip2, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0x110, 0, 0x80000000 | 10, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0x140, 0, 0x80000000 | 0x51, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0x140, GameInterface.C_GAME_PANEL.getSptHeight(0x51),0x80000000 | 0x53, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0xfd, 13, 0x54, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0xfd, GameInterface.C_GAME_PANEL.getSptHeight(10),0x80000000 | 0x57, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0x140, 2 * GameInterface.C_GAME_PANEL.getSptHeight(0x51),0x80000000 | 0x53, 0);
			GameInterface.C_GAME_PANEL.draw(g, 320 - GameInterface.C_GAME_PANEL.getSptWidth(0x56) + 1,GameInterface.C_GAME_PANEL.getSptHeight(0x10) + 6, 0x56, 0);
			GameInterface.C_GAME_PANEL.draw(g, 0x101, GameInterface.C_GAME_PANEL.getSptHeight(0x10) + 6,0x80000000 | 0x56, 0);
			for (int i = 0; i < 5; i++) {
				GameInterface.C_GAME_PANEL.draw(g, 0x110 + i *GameInterface.C_GAME_PANEL.getSptWidth(0x52), 0, 0x52, 0);
				if (i < 4) {
					GameInterface.C_GAME_PANEL.draw(g, 0xfe + i *GameInterface.C_GAME_PANEL.getSptWidth(0x58),GameInterface.C_GAME_PANEL.getSptHeight(0x10) + 10, 0x58, 0);
				}
			}
		}
	}

	/**
	 * 绘制当前对白的人物说话旁边的名字文本背景。
	 * 
	 * @param g
	 * @param posX
	 * @param posY
	 * @param width
	 * @param len
	 *            名字长度
	 */
	public void drawDialogName(Graphics g, int posX, int posY, int width, int len) {
		// The clip is reset to the full screen before and after drawing, so earlier clipping does
		// not cut the box and later drawing starts unclipped.
		g.setClip(0, 0, 320, 240);

		GameFunction.initAlphaArray(0x586488, 80, 1);
		// The box grows by one glyph width plus a 1-pixel gap for each name character beyond two,
		// so a len of 2 gives the base width of 0x1d plus the sprite 6 width. The two outlines
		// below are 1 and 3 pixels wider.
		GameFunction.drawAlpha1(g, posX + 2, posY - 13, 0x1d+ GameInterface.C_GAME_PANEL.getSptWidth(6) + (Function.C_WORD_W + 1)* (len - 2), Function.C_WORD_H);

		g.setClip(0, 0, 320, 240);
		g.setColor(0x646468);
		g.drawRoundRect(posX + 1, posY - 13, 0x1e+ GameInterface.C_GAME_PANEL.getSptWidth(6) + (Function.C_WORD_W + 1)* (len - 2), Function.C_WORD_H - 1, 6, 6);
		g.setColor(0x98989c);
		g.drawRoundRect(posX, posY - 14, 0x20+ GameInterface.C_GAME_PANEL.getSptWidth(6) + (Function.C_WORD_W + 1)* (len - 2), Function.C_WORD_H + 1, 7, 7);
		g.setClip(0, 0, 320, 240);
	}

	/**
	 * 绘制当前对白的文本背景。
	 * 
	 * @param g
	 * @param posX
	 * @param posY
	 * @param height
	 */
	public void drawDialogRim(Graphics g, int posX, int posY, int height) {
		g.setClip(0, 0, 320, 240);
		// 对白框背景
		GameFunction.initAlphaArray(0x30343c, 75, 1);
		// The fill is 316 pixels wide starting at posX + 2, sitting inside an inner outline 317
		// wide at posX + 1 and an outer outline 319 wide at posX. With posX at 0, the outer border
		// spans the whole screen width.
		GameFunction.drawAlpha1(g, posX + 2, posY + 1, 0x13c, height - 2);
		// 对白框边框
		g.setClip(0, 0, 320, 240);
		g.setColor(0x646468);
		g.drawRoundRect(posX + 1, posY + 1, 317, height - 3, 6, 6);
		g.setColor(0x98989c);
		g.drawRoundRect(posX, posY, 319, height - 1, 7, 7);
		g.setClip(0, 0, 320, 240);
	}
}
