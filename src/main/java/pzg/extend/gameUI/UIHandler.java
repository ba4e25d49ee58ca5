/*
 * Abstract base for UI pages, plus shared drawing helpers for a fixed 320x240 screen. Pages sit in
 * the static _interface array at slot _curButtonIndex. keyponseToNewPage replaces that slot and
 * also points the static _bufferInterface at the new page. The static bar helpers build bottom
 * button bars from frames of GameInterface.C_GAME_PANEL, and the two list painters draw a window
 * of strings with the cursor row in its own color.
 */
package pzg.extend.gameUI;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import pzg.extend.game.GameInterface;
import pzg.extend.game.GameMainLogic;

import rpg.basic.gameUtil.Function;

// 接口页面所有页面都必须实现此类
public abstract class UIHandler {
	public int _fontW = 22;
	// 菜单按钮个数
	public static int _numButton;
	// 游戏接口页面数组
	public static UIHandler[] _interface;
	// 缓冲接口页面
	public static UIHandler _bufferInterface;
	// 菜单光标所指的接口位置索引（菜单按钮索引）
	public static int _curButtonIndex;
	// 闪烁提示标志
	public static boolean _tip;
	/** 核心代码，必须实现 */
	public abstract void update();
	/** 绘画，必须实现 */
	public abstract void draw(Graphics graphics);
	/** 重置提示信息框中的"更多箭头",分页,等复位动作，注意不能出现在剧情里 */
	public abstract void reset();
	// 绘画底图
	public void drawBack(Graphics graphics){		
		// The clip is reset to the whole screen so a narrower clip left by earlier drawing cannot
		// cut the fill; the white area starts 5 px down and stops 5 px short of the right edge.
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0xffffff);
		graphics.fillRect(
				0,
				5,
				315,
				235);
	}
	// 游戏中的各个菜单接口中都得绘制的背景按钮部份
	public static void drawMenuBack(Graphics graphics,int leftButtonsNum,int rightButtonsNum){
		// 绘制底部按钮背景效果
		int buttonLWidth=GameInterface.C_GAME_PANEL.getSptWidth(15);
		int buttonRWidth=GameInterface.C_GAME_PANEL.getSptWidth(15);
		graphics.setClip(0, 0, 320, 240);
		// 先绘制最左边的按钮
		GameInterface.C_GAME_PANEL.draw(graphics, 0, 240, 7, 0,Graphics.BOTTOM|Graphics.LEFT);
		// 绘制不同数量的中间的左边单一按钮
		for(int i=0;i<leftButtonsNum;i++	){
			// Tile i sits at width(7)+i*width(15), so the left group grows rightward from the cap;
			// with leftButtonsNum=2 the tiles start at width(7) and width(7)+width(15), and frame
			// 39 is placed after both.
			GameInterface.C_GAME_PANEL.draw(graphics, GameInterface.C_GAME_PANEL.getSptWidth(7)+i*buttonLWidth, 240, 15, 0,Graphics.BOTTOM|Graphics.LEFT);
		}
	
		// 接着再绘制左边按钮组的结尾(水平翻转)
		GameInterface.C_GAME_PANEL.draw(graphics, (GameInterface.C_GAME_PANEL.getSptWidth(7)+leftButtonsNum*buttonLWidth+GameInterface.C_GAME_PANEL.getSptWidth(39)), 240, 0x80000000|39, 0,Graphics.BOTTOM|Graphics.LEFT);
		// 接着绘制最右边的按钮(水平翻转)
		GameInterface.C_GAME_PANEL.draw(graphics, 320, 240, 0x80000000|7, 0,Graphics.BOTTOM|Graphics.LEFT);
		
		// 绘制不同数量的中间的右边单一按钮
		for(int i=1;i<=rightButtonsNum;i++	){
			// This mirrors the left loop from x=320: counting i from 1 puts tile i one tile width
			// further left each time; with rightButtonsNum=0 the loop is skipped and frame 39 sits
			// right next to the cap.
			GameInterface.C_GAME_PANEL.draw(graphics, 320-GameInterface.C_GAME_PANEL.getSptWidth(7)-i*buttonRWidth, 240, 15, 0,Graphics.BOTTOM|Graphics.LEFT);
		}
		
		// 接着绘制右边按钮组的开头
		GameInterface.C_GAME_PANEL.draw(graphics, 320-GameInterface.C_GAME_PANEL.getSptWidth(7)-rightButtonsNum*buttonRWidth-GameInterface.C_GAME_PANEL.getSptWidth(39), 240, 39, 0,Graphics.BOTTOM|Graphics.LEFT);
	
	}

	/**
	 * Draws a light grey box inset x pixels on each side, then double grey rules along the top and
	 * bottom and down both sides. Frame graId goes at the top-left, and again with flag 0x40000000
	 * below the box. Frame 49 is drawn twice, offset from the right edge by startorEndx. height is
	 * a pixel count that the rules use directly.
	 */
	public void paintMessageFrame(Graphics graphics, int x, int y, int startorEndx, int height,int graId){
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0xebebeb);
		graphics.fillRect(x, y, 320-2*x, GameInterface.C_GAME_PANEL.getSptHeight(67)*height/GameInterface.C_GAME_PANEL.getSptHeight(67));
		
		graphics.setClip(0, 0, 320, 240);
		// 绘制头尾
		graphics.setColor(0x8d9997);
		graphics.drawLine(x+GameInterface.C_GAME_PANEL.getSptWidth(graId), y+1, 261, y+1);
		graphics.drawLine(x+GameInterface.C_GAME_PANEL.getSptWidth(graId), y+2, 261, y+2);
		graphics.drawLine(x+GameInterface.C_GAME_PANEL.getSptWidth(graId), y+height+1, 261, y+height+1);
		graphics.drawLine(x+GameInterface.C_GAME_PANEL.getSptWidth(graId), y+height+2, 261, y+height+2);
	
		// 绘制两边
		graphics.setColor(0x8d9997);
		graphics.drawLine(x, y+5, x, y+height);
		graphics.drawLine(x+1, y+5, x+1, y+height);
		graphics.drawLine(320-x, y+5, 320-x, y+height);
		graphics.drawLine(320-x-1, y+5, 320-x-1, y+height);
	
		GameInterface.C_GAME_PANEL.draw(graphics,x,y,graId,0);
		GameInterface.C_GAME_PANEL.draw(graphics,x,y+height+4,graId|0x40000000,0);
		
		GameInterface.C_GAME_PANEL.draw(graphics,320-x-startorEndx+1,y+9,0x40000000|49,0);
		GameInterface.C_GAME_PANEL.draw(graphics,320-x-startorEndx+1,y+height-5,49,0);
		}
	
	/**
	 * Each call flips the shared static _tip, so on alternate calls the two frame-5 markers move
	 * by one pixel (y-5/y-4 above, y1+7/y1+8 below). Because _tip is static, two calls in one
	 * frame flip it twice.
	 */
	public void paintTip(Graphics graphics,int x,int y,int y1){
		graphics.setClip(0, 0, 320, 240);
		if (_tip) {
			_tip=!_tip;
			GameInterface.C_GAME_PANEL.draw(graphics, x+5,y-5 , 0x40000000|5, 0);
			GameInterface.C_GAME_PANEL.draw(graphics, x+5,y1+7 , 5, 0);	
		} else {
			_tip=!_tip;
			GameInterface.C_GAME_PANEL.draw(graphics, x+5,y1+8 , 5, 0);
			GameInterface.C_GAME_PANEL.draw(graphics, x+5,y-4 , 0x40000000|5, 0);	
		}
	
	}
	
	// 绘制带返回按钮的底部菜单
		public static void drawReturnMenu(Graphics graphics){
			// 绘制底部按钮背景效果
			int buttonRWidth=GameInterface.C_GAME_PANEL.getSptWidth(15);
			// 接着绘制最右边的按钮(水平翻转)
			GameInterface.C_GAME_PANEL.draw(graphics, 320, 240, 0x80000000|7, 0,Graphics.BOTTOM|Graphics.LEFT);
			
			// 绘制不同数量的中间的右边单一按钮
			for(int i=1;i<=2;i++	){
				GameInterface.C_GAME_PANEL.draw(graphics, 320-GameInterface.C_GAME_PANEL.getSptWidth(7)-i*buttonRWidth, 240, 15, 0,Graphics.BOTTOM|Graphics.LEFT);
			}
			
			// 接着绘制右边按钮组的开头
			GameInterface.C_GAME_PANEL.draw(graphics, 320-GameInterface.C_GAME_PANEL.getSptWidth(7)-2*buttonRWidth-GameInterface.C_GAME_PANEL.getSptWidth(39), 240, 39, 0,Graphics.BOTTOM|Graphics.LEFT);
			
			// Only the right half of the bar is drawn, with a fixed two middle tiles. Frame 25
			// goes bottom-right, as in drawMenu when isMoto() is false, and the caller's clip is
			// left as it is.
			GameInterface.C_GAME_PANEL.draw(graphics, 312, 238,25, 0,Graphics.BOTTOM|Graphics.RIGHT);

		}
		
		/**
		 * Left-half counterpart of drawReturnMenu: the cap, two tiles and the flipped closing
		 * frame, then frame 26 bottom-left. Like drawReturnMenu, it does not reset the clip.
		 */
		public static void drawQueDingMenu(Graphics graphics){
			// 绘制底部按钮背景效果
			int buttonLWidth=GameInterface.C_GAME_PANEL.getSptWidth(15);
			// 先绘制最左边的Q键按钮
			GameInterface.C_GAME_PANEL.draw(graphics, 0, 240, 7, 0,Graphics.BOTTOM|Graphics.LEFT);
			// 绘制不同数量的中间的左边单一按钮
			for(int i=0;i<2;i++	){
				GameInterface.C_GAME_PANEL.draw(graphics, GameInterface.C_GAME_PANEL.getSptWidth(7)+i*buttonLWidth, 240, 15, 0,Graphics.BOTTOM|Graphics.LEFT);
			}
		
			// 接着再绘制左边按钮组的结尾(水平翻转)
			GameInterface.C_GAME_PANEL.draw(graphics, (GameInterface.C_GAME_PANEL.getSptWidth(7)+2*buttonLWidth+GameInterface.C_GAME_PANEL.getSptWidth(39)), 240, 0x80000000|39, 0,Graphics.BOTTOM|Graphics.LEFT);
			GameInterface.C_GAME_PANEL.draw(graphics, 8, 238,26, 0,Graphics.BOTTOM|Graphics.LEFT);
		}
		
	/** 绘制回仓和物品栏等菜单 */
	public static void drawMenu(Graphics graphics){
		drawMenuBack(graphics,2,2);//绘制菜单的背景
		// When isMoto() is true, frames 25 and 26 swap corners; otherwise 26 is bottom-left and 25
		// bottom-right.
		if(GameMainLogic.isMoto()){
			GameInterface.C_GAME_PANEL.draw(graphics, 8, 238,25, 0,Graphics.BOTTOM|Graphics.LEFT);
			GameInterface.C_GAME_PANEL.draw(graphics, 312, 238,26, 0,Graphics.BOTTOM|Graphics.RIGHT);
		}else {
			GameInterface.C_GAME_PANEL.draw(graphics, 8, 238,26, 0,Graphics.BOTTOM|Graphics.LEFT);
			GameInterface.C_GAME_PANEL.draw(graphics, 312, 238,25, 0,Graphics.BOTTOM|Graphics.RIGHT);
		}
	}

	// 页面切换方法
	public void keyponseToNewPage(UIHandler nextIF) {
		// This needs _interface to be allocated already and _curButtonIndex to be in range.
		// Afterwards the slot and _bufferInterface refer to the same page, and reset runs on it
		// through both references.
		_interface[_curButtonIndex] = nextIF;
		_interface[_curButtonIndex].reset();
		_bufferInterface = _interface[_curButtonIndex];
		_bufferInterface.reset();// 进入到新的页面游标的设置
	}
	
	/**
	 * maxShow is the index of the last visible item. A list that fits draws every item. A longer
	 * list with maxShow below showNum draws the first showNum items. Otherwise it draws items
	 * maxShow-showNum+1 through maxShow; for example, size 8, showNum 5 and maxShow 6 give items
	 * 2..6 on rows 0..4. cursorIndex is matched against the list index, so the highlight shows
	 * only while that item is visible.
	 */
	public void paintStringList(Graphics graphics,int left,int Top,int cursorIndex,int showNum,int maxShow,Vector list,int selectColor,int commonColor){	
			// 列表里的元素个数
			if(list.size()>0){
				if(list.size()<=showNum){
					// 列表长度小于需要显示的列表元素,由于元素无需要滚动
					for(int i=0;i<list.size();i++){
						// 根据光标索引来设置光标选中的颜色和提示文字
						if(i==cursorIndex){
							graphics.setColor(selectColor);
						}else{
							graphics.setColor(commonColor);
						}
						graphics.drawString((String)list.elementAt(i),left+10,Top+Function.C_WORD_H*i,Graphics.TOP|Graphics.LEFT);
					}
				}else if(list.size()>showNum){
					if(maxShow<showNum){
						// 尚未滚动,从列表开头显示一页
						for(int i=0;i<showNum;i++){
							// 根据光标索引来设置光标选中的颜色和提示文字
							if(i==cursorIndex){
								graphics.setColor(selectColor);
							}else{
								graphics.setColor(commonColor);
							}
							graphics.drawString((String)list.elementAt(i),left+10,Top+Function.C_WORD_H*i,Graphics.TOP|Graphics.LEFT);
						}
					}else{
						// 列表长度大于需要显示的列表元素
						for(int i=maxShow-(showNum-1),j=0;i<=maxShow&&j<showNum;i++,j++){
							// 根据光标索引来设置光标选中的颜色和提示文字
							if(i==cursorIndex){
								graphics.setColor(selectColor);
							}else{
								graphics.setColor(commonColor);
							}
							graphics.drawString((String)list.elementAt(i),left+10,Top+Function.C_WORD_H*j,Graphics.TOP|Graphics.LEFT);	
						}		
					}		
				}			
			}
		}
		
	/**
	 * Here maxShow is the index of the first visible item. With length 8 and showNum 5, maxShow 2
	 * passes 2+5<=8 and draws items 2..6, while maxShow 5 draws only items 5..7 on three rows. A
	 * null or empty array draws nothing.
	 */
	public void paintStringList2(Graphics graphics,int left,int Top,int cursorIndex,int showNum,int maxShow,String[] list,int selectColor,int commonColor){	
		// 列表里的元素个数
		if(list!=null&&list.length>0){
			if(list.length<=showNum){
				// 列表长度小于需要显示的列表元素,由于元素无需要滚动
				for(int i=0;i<list.length;i++){
					// 根据光标索引来设置光标选中的颜色和提示文字
					if(i==cursorIndex){
						graphics.setColor(selectColor);
					}else{
						graphics.setColor(commonColor);
					}
					graphics.drawString(list[i],left+10,Top+Function.C_WORD_H*i,Graphics.TOP|Graphics.LEFT);
				}
			}else if(list.length>showNum){
							
				if(maxShow+showNum<=list.length){
					for(int i=maxShow,j=0;i<maxShow+showNum&&j<showNum;i++,j++){
						// 根据光标索引来设置光标选中的颜色和提示文字
						if(i==cursorIndex){
							graphics.setColor(selectColor);
						}else{
							graphics.setColor(commonColor);
						}
						graphics.drawString(list[i],left+10,Top+Function.C_WORD_H*j,Graphics.TOP|Graphics.LEFT);	
					}
				}else if(maxShow+showNum>list.length){
					for(int i=maxShow,j=0;j<list.length-maxShow&&i<list.length;i++,j++){
						// 根据光标索引来设置光标选中的颜色和提示文字
						if(i==cursorIndex){
							graphics.setColor(selectColor);
						}else{
							graphics.setColor(commonColor);
						}
						graphics.drawString(list[i],left+10,Top+Function.C_WORD_H*j,Graphics.TOP|Graphics.LEFT);	
					}
				}
				
			}			
		}
	}
		
}
