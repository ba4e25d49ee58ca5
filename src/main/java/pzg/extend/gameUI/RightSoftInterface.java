/*
 * Draws a tabbed menu screen: a frame of tiled border sprites, a row of tab sprites with the
 * current tab highlighted, and the current tab's page, which also receives update calls.
 * setCurButtonIndex picks a tab and then calls reset. reset sets four or five tabs from
 * SmsUi._isBuy[1], builds the page table once and sets _perSptWidth, which paintNavigation needs,
 * so reset runs before the first draw.
 */
package pzg.extend.gameUI;

import javax.microedition.lcdui.Graphics;

import pzg.extend.game.GameInterface;
import pzg.extend.game.SmsUi;

public class RightSoftInterface extends UIHandler {

	private static RightSoftInterface _instance;
	
	public static boolean IS_DRAW_MENU;
	
	public static boolean IS_START_MENU;
	
	/**
	 * Per-tab sprites indexed by tab number 0 to 4: _sptId is drawn on the highlighted tab,
	 * _sptId1 is an optional second sprite there (0 means none), and _sptId2 is drawn on
	 * unselected tabs and twice beside the highlighted one.
	 */
	private int[] _sptId = {27, 28, 29, 31, 33};
	private int[] _sptId1 = {0, 0, 30, 32, 34};
	private int[] _sptId2 = {3, 4, 2, 0, 1};
	
	public int _perSptWidth;
	
	public void update() {
		if (_bufferInterface != null) {
			_bufferInterface.update();
		}
	}
	
	public static RightSoftInterface getInstance(){
		if(_instance == null){
			_instance = new RightSoftInterface();
		}
		return _instance;
	}
	
	/**
	 * After the page, the shared menu is drawn on top, or drawQueDingMenu when the menu flag is
	 * off on tab 1.
	 */
	public void draw(Graphics g){
		drawBack(g);
		paintNavigation(g);
		if (_bufferInterface != null) {
			_bufferInterface.draw(g);
		}
		if (IS_DRAW_MENU) {
			UIHandler.drawMenu(g);
		} else {
			if (_curButtonIndex == 1) {
				drawQueDingMenu(g);
			}
		}
	}
	
	public void setCurButtonIndex(int index){
		_curButtonIndex = index;
		reset();
	}
	
	public void reset(){
		if (SmsUi._isBuy[1] == 0) {
			_numButton = 4;
		} else {
			_numButton = 5;
		}
		IS_DRAW_MENU = true;
		IS_START_MENU = true;
		
		// The page table is built only once; slots 0 to 4 hold the tab pages and the rest stay
		// null, so _curButtonIndex must be 0 to 4.
		if (_interface ==null) {
			_interface = new UIHandler[9];
			_interface[4] = PromptInterface.getInstance();
			_interface[0] = ClueInterface.getInstance();
			_interface[1] = PropsInterface.getInstance();
			_interface[2] = LogInterface.getInstance();
			_interface[3] = RoleInterface.getInstance();
			
		}
		
		keyponseToNewPage( _interface[_curButtonIndex]);
		// A sprite 1 width of 40 gives 50 here, so tabs are placed 48 pixels apart.
		_perSptWidth = GameInterface.C_GAME_PANEL.getSptWidth(1)+10;
	}
	
	/**
	 * Returns how many tiles of the sprite cover 240 pixels, rounding up; a 50-pixel sprite gives
	 * 240/50 = 4 remainder 40, so 5.
	 */
	private int computeHeightNum(int sptId) {
		int height = 0;
		if (240%GameInterface.C_GAME_PANEL.getSptHeight(sptId) == 0) {
			height = 240/GameInterface.C_GAME_PANEL.getSptHeight(sptId);
		} else {
			height = 240/GameInterface.C_GAME_PANEL.getSptHeight(sptId)+1;
		}
		return height;
	}

	/**
	 * Same rounded-up tile count across the 320-pixel width.
	 */
	private int computeWidthNum(int sptId) {
		int width = 0;
		if (320%(GameInterface.C_GAME_PANEL.getSptWidth(sptId)) == 0) {
			width = 320/GameInterface.C_GAME_PANEL.getSptWidth(sptId);
		} else {
			width = 320/GameInterface.C_GAME_PANEL.getSptWidth(sptId)+1;
		}
		return width;
	}
	
	public void paintNavigation(Graphics g){

		GameInterface.C_GAME_PANEL.draw(g, 0, 5, 54, 0);
		// The top bar is corner sprite 54 followed by three fewer copies of sprite 35 than would
		// cover the full width, leaving room for the right corner pieces.
		for (int i = 0; i < computeWidthNum(35)-3; i++) {
			GameInterface.C_GAME_PANEL.draw(g, GameInterface.C_GAME_PANEL.getSptWidth(54) + GameInterface.C_GAME_PANEL.getSptWidth(35)*i, 5, 35, 0);
		}
		// The right side is two columns, sprites 63 and 59, each tiled one more time than the
		// count that covers the screen height.
		for (int i = 0; i <= computeHeightNum(63); i++) {
			GameInterface.C_GAME_PANEL.draw(g, 320-GameInterface.C_GAME_PANEL.getSptWidth(59)-GameInterface.C_GAME_PANEL.getSptWidth(63)-5, 5+GameInterface.C_GAME_PANEL.getSptHeight(58)+GameInterface.C_GAME_PANEL.getSptHeight(62)+GameInterface.C_GAME_PANEL.getSptHeight(63)*i, 63, 0);
		}
		for (int i = 0; i <= computeHeightNum(59); i++) {
			GameInterface.C_GAME_PANEL.draw(g, 320-GameInterface.C_GAME_PANEL.getSptWidth(59)-5, 5+GameInterface.C_GAME_PANEL.getSptHeight(58)+GameInterface.C_GAME_PANEL.getSptHeight(59)*i, 59, 0);
		}
		GameInterface.C_GAME_PANEL.draw(g , 320-GameInterface.C_GAME_PANEL.getSptWidth(59)-GameInterface.C_GAME_PANEL.getSptWidth(63)-5,5+GameInterface.C_GAME_PANEL.getSptHeight(58), 62, 0);
		GameInterface.C_GAME_PANEL.draw(g , 320-GameInterface.C_GAME_PANEL.getSptWidth(58)-5,5, 58, 0);

		// The left column tiles sprite 12 and draws a light gray separator under each tile from x
		// 35 to 290.
		for (int i = 0; i < computeHeightNum(12); i++) {
			GameInterface.C_GAME_PANEL.draw(g, 0, 5+GameInterface.C_GAME_PANEL.getSptHeight(54)+GameInterface.C_GAME_PANEL.getSptHeight(12)*i, 12, 0);
			g.setClip(0, 0, 320, 240);
			g.setColor(0xdedede);
			g.drawLine(35, GameInterface.C_GAME_PANEL.getSptHeight(54)+12+GameInterface.C_GAME_PANEL.getSptHeight(12)*(i+1), 290, GameInterface.C_GAME_PANEL.getSptHeight(54)+12+GameInterface.C_GAME_PANEL.getSptHeight(12)*(i+1));
		}
		for (int i = 0; i < _curButtonIndex; i++) {
			if(i<_curButtonIndex){
				GameInterface.C_GAME_PANEL.draw(g, 23+(_perSptWidth-2)*i, 5, 55|0x80000000, 0);
				GameInterface.C_GAME_PANEL.draw(g, 22+(_perSptWidth-2)*i, 5, 64, 0);
				GameInterface.C_GAME_PANEL.draw(g, 30+(_perSptWidth-2)*i, 5, 64, 0);
				GameInterface.C_GAME_PANEL.draw(g, 22+(_perSptWidth-2)*i, 10, _sptId2[i], 0);
			}
		}
		// Tabs after the current one are drawn from the last back toward it, so each is painted
		// over the tab to its right.
		for (int i = _numButton - 1; i > _curButtonIndex; i--) {
			if(i>_curButtonIndex){
				if (i == _numButton - 1) {
					GameInterface.C_GAME_PANEL.draw(g, 68+(_perSptWidth-2)*i, 5, 55, 0);
				} else {
					GameInterface.C_GAME_PANEL.draw(g, 68+(_perSptWidth-2)*i, 5, 55, 0);
				}
				GameInterface.C_GAME_PANEL.draw(g, 58+(_perSptWidth-2)*i, 5, 64, 0);
				GameInterface.C_GAME_PANEL.draw(g, 52+(_perSptWidth-2)*i, 5, 64, 0);
				GameInterface.C_GAME_PANEL.draw(g, 58+(_perSptWidth-2)*i, 10, _sptId2[i], 0);
			}
		}
		// The highlighted tab gets a white background inside a clip 60 pixels wide starting at its
		// slot, and that clip is still set when the method returns.
		g.setClip(17+(_perSptWidth-2)*_curButtonIndex, 5, 60, 25);
		g.setColor(0xffffff);
		g.fillRect(21+(_perSptWidth-2)*_curButtonIndex, 5, 50, 25);
		GameInterface.C_GAME_PANEL.draw(g, 67+(_perSptWidth-2)*_curButtonIndex, 5, 57, 0);
		GameInterface.C_GAME_PANEL.draw(g, 27+(_perSptWidth-2)*_curButtonIndex, 5, 57|0x80000000, 0);
		GameInterface.C_GAME_PANEL.draw(g, 32+(_perSptWidth-2)*_curButtonIndex, 10, _sptId[_curButtonIndex], 0);
		if (_sptId1[_curButtonIndex] != 0) {
			GameInterface.C_GAME_PANEL.draw(g, 44+(_perSptWidth-2)*_curButtonIndex, 10, _sptId1[_curButtonIndex], 0);
		}
		GameInterface.C_GAME_PANEL.draw(g, 19+(_perSptWidth-2)*_curButtonIndex, 10, _sptId2[_curButtonIndex], 0);
		GameInterface.C_GAME_PANEL.draw(g, 63+(_perSptWidth-2)*_curButtonIndex, 10, _sptId2[_curButtonIndex], 0);
	}

}
