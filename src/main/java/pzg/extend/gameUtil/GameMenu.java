/*
 * Singleton on-screen menu with three modes picked by _style: a centred vertical choice list, a
 * shop quantity picker, and a GameMessageBox display. draw both paints the current mode and polls
 * GameMainLogic's key state, so it is meant to run once per frame; each handler resets the key
 * after reading it so one press acts once. Results and cancels go through notifyHandlerForResult
 * and notifyHandlerForCancel to the handler given to getInstance.
 */
package pzg.extend.gameUtil;

import javax.microedition.lcdui.Graphics;

import pzg.extend.game.GameMainLogic;

import rpg.basic.gameUtil.Function;
import rpg.basic.gameUtil.Menu;
import rpg.basic.gameUtil.MenuHandler;
import rpg.basic.gameUtil.MessageBoxHandler;

public class GameMenu extends Menu implements MessageBoxHandler{
	public int _style;
	
	private int _itemY,_titleY,_chooseFrameY,_chooseFrameH,_chooseSpace;
	private String _title;
	private String[] _item;
	public int _itemIndex;
	private GameMessageBox _message;
	private String _goodsName;
	private int _goodsPerPrice,_maxNum,_dealCurItemNum;
	private String[] _goodsTitle;
	private int _shopStartX,_shopStartY,_shopMenuH;
	

	public void draw(Graphics graphics) {
		switch (_style) {
			case 0:
				drawChoose(graphics);
				keyForChoose();
				break;
			case 1:
				drawShopChooseNum(graphics);
				keyForShopChooseNum();
				break;
			case 2:
				drawItemStyle(graphics);
				keyForItemStyle();
				break;
			default:
				break;
		}
	}
	
	public void initChooseStyle(String title, String[] item) {
		_style = 0;
		_title = title;
		_item = item;
		// The frame holds one row per item, plus one for the title if present, plus half a word
		// height of padding above and below. For example, with C_WORD_H 16, a title and 3 items:
		// space 18, height 4 * 18 + 16 = 88, frame y (240 - 88) / 2 = 76, title y 84 and items
		// from 102.
		_chooseSpace = Function.C_WORD_H + 2;
		if(_title != null) {
			_chooseFrameH = (item.length+1)*_chooseSpace+Function.C_WORD_H;
			_chooseFrameY = (240-_chooseFrameH)/2;
			_titleY=_chooseFrameY+Function.C_WORD_H/2;
			_itemY=_titleY+_chooseSpace;
		}else {
			_chooseFrameH = item.length*_chooseSpace+Function.C_WORD_H;
			_chooseFrameY = (240-_chooseFrameH)/2;
			_itemY=_chooseFrameY+Function.C_WORD_H/2;
		}
		// The choice frame is painted from buffer 2, here set to black at alpha 216.
		GameFunction.initAlphaArray(0x0,85,2);
		_itemIndex = 0;
	}
	
	public void drawChoose(Graphics graphics) {
		if(_title != null) {
			if(_title.length() < 8 ) {
				GameFunction.drawFrame(graphics, _chooseFrameY, _chooseFrameH);
				graphics.setColor(0x5FF46D);
				graphics.drawString(_title, 160, _titleY, Graphics.HCENTER | Graphics.TOP);
				GameFunction.drawItem(graphics, 160, _itemY, _item, _chooseSpace, _itemIndex, Graphics.HCENTER | Graphics.TOP);
			}else {
				// long titles are split over two lines after the eighth character
				GameFunction.drawFrame(graphics, _chooseFrameY, _chooseFrameH+Function.C_WORD_H);
				graphics.setColor(0x5FF46D);
				graphics.drawString(_title.substring(0,8), 160, _titleY, Graphics.HCENTER | Graphics.TOP);
				graphics.setColor(0x5FF46D);
				graphics.drawString(_title.substring(8,_title.length()), 160, _titleY+Function.C_WORD_H, Graphics.HCENTER | Graphics.TOP);
				GameFunction.drawItem(graphics, 160, _itemY+Function.C_WORD_H, _item, _chooseSpace, _itemIndex, Graphics.HCENTER | Graphics.TOP);
			}
			
		}else {
			GameFunction.drawFrame(graphics, _chooseFrameY, _chooseFrameH);
			GameFunction.drawItem(graphics, 160, _itemY, _item, _chooseSpace, _itemIndex, Graphics.HCENTER | Graphics.TOP);
		}
	}
	
	public void keyForChoose() {
		if (GameMainLogic.getInstance().isPressConfirmKey()) {
			notifyHandlerForResult(_itemIndex);
			GameMainLogic.resetCurKey();
		} else {
			// The key is read and cleared at once. Code 4 moves up and code 8 moves down, each
			// wrapping, so from the first of three items code 4 goes to index 2.
			int key = GameMainLogic.getCurKey();
			GameMainLogic.resetCurKey();
			switch (key) {
				case 4:
					_itemIndex -= 1;
					if(_itemIndex < 0) {
						_itemIndex = _item.length-1;
					}
					break;
				case 8:
					_itemIndex += 1;
					if(_itemIndex > _item.length-1) {
						_itemIndex = 0;
					}
					break;
				
			}
		}
	}
	

	
	

	public void drawItemStyle(Graphics g) {
		if(_message != null) {
			_message.draw(g);
		}
	}
	
	public void keyForItemStyle() {
		if (GameMainLogic.isPressConfirmKey()) {	// 确定
			confirmHandleForSkill();
			GameMainLogic.resetCurKey();
		} else if (GameMainLogic.isPressCancelKey()) {
			notifyHandlerForCancel();
			GameMainLogic.resetCurKey();
		} else {
			// Any key other than confirm or cancel is simply consumed by the reset below.
			switch (GameMainLogic.getCurKey()) {
				default:
					break;
			}
			GameMainLogic.resetCurKey();
		}
	}

	private final void confirmHandleForSkill() {
	}
	
	public void drawShopChooseNum(Graphics g) {
		GameFunction.drawFrameBox(g,_shopStartY,_shopMenuH);
		int titleY = _shopStartY+Function.C_WORD_H / 2;	//标题行Y开始坐标
		int lineSpace = Function.C_WORD_H + 2;	//行空余
		g.setColor(0xffe880);
		g.drawString(_goodsTitle[0], _shopStartX, titleY, Graphics.RIGHT|Graphics.TOP);
		g.drawString(_goodsTitle[1], _shopStartX, titleY+lineSpace, Graphics.RIGHT|Graphics.TOP);
		g.drawString(_goodsTitle[2], _shopStartX, titleY+lineSpace*2, Graphics.RIGHT|Graphics.TOP);
		
		// Labels are right-aligned at _shopStartX and values start three word widths to the right
		// of it. The quantity is centred 40 pixels further on, between arrows 40 apart. The total
		// shown is the unit price times the current quantity, and _goodsTitle needs at least three
		// entries.
		int contentX = _shopStartX + Function.C_WORD_W*3;	//文本宽度开始坐标X
		g.setColor(0xFFFFFF);
		g.drawString(_goodsName, contentX, titleY, Graphics.LEFT|Graphics.TOP);
		g.drawString(String.valueOf(_dealCurItemNum), contentX+40, titleY+lineSpace,Graphics.HCENTER|Graphics.TOP);
		g.drawString(String.valueOf(_goodsPerPrice*_dealCurItemNum), contentX, titleY+lineSpace*2, Graphics.LEFT|Graphics.TOP);
		GameFunction.drawArrowLeftRight(g, contentX+40, titleY	+lineSpace+2, 40);
	}
	
	public void keyForShopChooseNum() {
		// Confirm and cancel are tested independently and the key is only reset at the end, so the
		// switch below still sees the same key after a notification.
		if (GameMainLogic.isPressConfirmKey()) {
			notifyHandlerForResult(_dealCurItemNum);
		}
		if (GameMainLogic.isPressCancelKey()) {
			notifyHandlerForCancel();
		}
		switch (GameMainLogic.getCurKey()) {
		case 1:
			// Code 1 lowers the quantity to no less than 0 and code 2 raises it to no more than
			// _maxNum. For example, with _maxNum 5 and quantity 5, code 2 makes 6, which is
			// clamped back to 5.
			_dealCurItemNum--;
			if(_dealCurItemNum < 0) {
				_dealCurItemNum = 0;
			}
			break;
		case 2:
			_dealCurItemNum++;
			if(_dealCurItemNum >= _maxNum) {
				_dealCurItemNum = _maxNum;
			}
			break;
		}
		GameMainLogic.resetCurKey();
	}
	
	public static final GameMenu getInstance(MenuHandler notifyHandler) {
		// Every call rebinds the shared instance to the new handler through init, so an earlier
		// caller's handler is replaced.
		if(_instance == null) {
			_instance = new GameMenu();
		}
		_instance.init(notifyHandler);
		return _instance;
	}

	public static GameMenu _instance;
	
	public void finishHandle() 
	{
		// Dropping the box makes drawItemStyle draw nothing until a new message is set.
		_message = null;
	}
	

	
	
}
