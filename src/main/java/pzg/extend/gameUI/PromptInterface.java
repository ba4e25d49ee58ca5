/*
 * Runs a shop that sells nine items for detective points held in the static _integral; the first
 * two items go instead to an SMS purchase. update() moves a selection through a four-row scrolling
 * list and rebuilds the selected item's description through reset(). On confirm it starts an SMS
 * purchase, shows an already-owned box, or opens a yes/no menu. The menu's answer comes back
 * through resultHandle(), which spends points and grants items, or on a shortfall opens a second
 * menu offering an SMS points purchase. cancelHandle() and finishHandle() clear the menu and
 * message box that draw() paints over the list.
 */
package pzg.extend.gameUI;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

import pzg.basic.puzzle.AnalyzePropsList;
import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.basic.puzzle.PuzzleFunction;
import pzg.extend.game.GameInterface;
import pzg.extend.game.GameMainLogic;
import pzg.extend.game.MainActor;
import pzg.extend.game.PzgScene;
import pzg.extend.game.SmsUi;
import pzg.extend.gameUtil.GameFunction;
import pzg.extend.gameUtil.GameMenu;
import pzg.extend.gameUtil.GameMessageBox;

import rpg.basic.gameUtil.Function;
import rpg.basic.gameUtil.MenuHandler;
import rpg.basic.gameUtil.MessageBoxHandler;

public class PromptInterface extends UIHandler implements MenuHandler, MessageBoxHandler{//游戏提示
   private static PromptInterface _instance=null;//接口指针
   
 //商店数据
   public static int _integral=0;
   GameMainLogic _mainLogic;
   
   /**
    * Non-null while a choice menu is open; draw() paints it on top, and resultHandle() or
    * cancelHandle() clears it.
    */
   private GameMenu _gameMenuMessage;//菜单
   /**
    * Non-null while a message box shows; finishHandle() clears it.
    */
   private GameMessageBox _gameMessage;
   
   //菜单数据
   private String[] _gameMenu=new String[]{"购买","返回"};
   
   //商店数据
   private String[] _shopName=new String[]{"侦探分5000","飞速跑鞋","警员伪装器","羽翼之鞋","隐身衣","信息分析器","便携监视器","万能电池","恢复信心"};
   /**
    * _shopName, _curIntegral and _aniID are parallel arrays indexed by shop index; entries 0 and 1
    * cost 0 because confirm on them starts an SMS purchase instead.
    */
   private int[] _curIntegral=new int[]{0,0,2500,4500,6500,4000,200,2500,1200};
   
   /**
    * Raised by each item bought in the first purchase branch and by each battery bought, and
    * lowered again when a bought battery is used at once.
    */
   public static int _batteryNum=0;
   /**
    * Selected item, from 0 to 8.
    */
   private int _curShopIndex;
   /**
    * Row of the selection in the four-row window; the window starts at
    * _curShopIndex-_curShopShowIndex.
    */
   private int _curShopShowIndex;
   private static int LINE_NUM=4;
   
   private static int[] _aniID=new int[]{15,11,8,9,10,14,12,16,17};
   
   //属性内容
   private String[] _propsStringArray;
   
   //客户选择购买
   public boolean _isBuyMoney;
   
   //单例动态加载器
   public static PromptInterface getInstance()
   {
      //单例判断
      if(_instance==null)
      {
         _instance=new PromptInterface();
      }
      return _instance;
   }
      /**
   * 更新
   */
   public void update()
   {
      _mainLogic=GameMainLogic.getInstance();
      //确认键
      if(GameMainLogic.isPressConfirmKey())
      {
          //点击购买
          switch(_curShopIndex)
          {
          // Scene state is saved before each SMS purchase. Item 0 uses SMS code 2 and item 1 code
          // 4, the latter only while SmsUi._isBuy[4] is below 1.
          case 0:
              PzgScene.getInstance().saveCurState();
              GameMainLogic._smsUi.smsBuy(2);
              break;
          case 1:
              if(SmsUi._isBuy[4]<1)
              {
                  PzgScene.getInstance().saveCurState();
                  GameMainLogic._smsUi.smsBuy(4);
              }
              else
              {
                  _gameMessage=GameMessageBox.getInstance(this);
                  _gameMessage.initSinglePageStyle(0,0,"已经拥有",20);
              }
              break;
          default://2,3,4,5,6,7,8
              // Items 2 to 8 map to tool ids 7 to 13 (shop index + 5). Only ids up to 11, items 2
              // to 6, are refused here as already owned; items 7 and 8 always reach the menu and
              // are checked in resultHandle().
              if(AnalyzePuzzle.getInstance()._clueList.checkToolsList(_curShopIndex-2+7)&&(_curShopIndex-2+7)<=11)
              {
                  _gameMessage=GameMessageBox.getInstance(this);
                  _gameMessage.initSinglePageStyle(0,0,"已经拥有",20);
              }
              
              else
              {
                  _gameMenuMessage=GameMenu.getInstance(this);
                  _gameMenuMessage.initChooseStyle("是否购买"+_shopName[_curShopIndex]+"（"+_curIntegral[_curShopIndex]+"）",_gameMenu);
              }
              break;
          }
          // Confirm is consumed whichever branch ran.
          GameMainLogic.resetCurKey();
      }
      //取消键
      else if(GameMainLogic.isPressCancelKey())
      {
          PzgScene.getInstance().changeStateToPlaying();
          GameMainLogic.resetCurKey();
      }
      else
      {
      	int curKey=GameMainLogic.getCurKey();
          GameMainLogic.resetCurKey();
          
          // Right (code 2) is not handled. Left switches tab only while
          // RightSoftInterface.IS_DRAW_MENU is set, but it always returns the selection to the
          // first item.
          switch(curKey)
          {
          //左
          case 1:
              if(RightSoftInterface.IS_DRAW_MENU)
              {
              if(_curButtonIndex>0)
              {
                  _curButtonIndex--;
                  //处理到新的页面
                  keyponseToNewPage(_interface[_curButtonIndex]);
              }
              }
              _curShopIndex=0;
              _curShopShowIndex=0;
              reset();
              break;
          //上
          case 4:
              // Index and row move together and stop at 0; once the row is 0, further ups scroll
              // the window, e.g. index 5 and row 3 become 4 and 2, a window starting at item 2.
              _curShopIndex--;
              _curShopShowIndex--;
              if(_curShopShowIndex<=0)
              {
                  _curShopShowIndex=0;
              }
              if(_curShopIndex<=0)
              {
                  _curShopIndex=0;
              }
              reset();
              break;
          //下
          case 8:
              _curShopIndex++;
              _curShopShowIndex++;
              // The row stops at 3 (LINE_NUM-1) while the index runs on to 8; at index 8 and row 3
              // the window shows items 5 to 8.
              if(_curShopShowIndex>=LINE_NUM-1)
              {
                  _curShopShowIndex=LINE_NUM-1;
              }
              if(_curShopIndex>=_shopName.length)
              {
                  _curShopIndex=_shopName.length-1;
              }
              reset();
              break;
          }
      }
   }
   
   /**
    * 绘制
    * @param g
    */
   public void draw(Graphics g)
   {
      paintFrame(g);
      paintContent(g);
      //菜单消息框
      if(_gameMenuMessage!=null)
      {
          _gameMenuMessage.draw(g);
      }
      if(_gameMessage!=null)
      {
          _gameMessage.draw(g);
      }
   }
   
   public  void reset()
   {
       // Rebuilds the description wrapped at 220 pixels; it must run before the first draw, since
       // paintContent() reads the array's length. Item 8 also shows the current confidence, and
       // items 2 to 8 take tool string 5+index.
       if(_curShopIndex==0)
       {
           _propsStringArray=PuzzleFunction.divDialogStr("购买后即可获得5000侦探分",220);
       }
       else if(_curShopIndex==1)
       {
           _propsStringArray=PuzzleFunction.divDialogStr("购买后点击数字键1可切换跑步状态",220);
       }
       else if(_curShopIndex==8)
       {
           _propsStringArray=PuzzleFunction.divDialogStr(AnalyzePuzzle.getInstance()._clueList.getCurrentToolString(5+_curShopIndex)+"目前信心："+AnalyzePuzzle._lifeNumber,220);
           
       }
       else
       {
       _propsStringArray=PuzzleFunction.divDialogStr(AnalyzePuzzle.getInstance()._clueList.getCurrentToolString(5+_curShopIndex),220);
       }
   }
   
   public void paintFrame(Graphics g)
   {
       // Translucent band behind the description, starting at y 170 and two text lines tall while
       // LINE_NUM is 4.
       g.setClip(0, 0, 320, 240);
       GameFunction.initAlphaArray(0x586488, 50,1);
       GameFunction.drawAlpha1(g,25,170,270,Function.C_WORD_H*(LINE_NUM-2));
       
   }
   
   public void paintContent(Graphics g)
   {
       g.setClip(0, 0, 320, 240);
       g.setColor(0x000000);
       // Points total sits on the baseline (C_WORD_H+3)*2, with the label on the left and the
       // value right-aligned at x 280.
       g.drawString("侦探分:", 53,(Function.C_WORD_H+3)*(LINE_NUM-2), Graphics.LEFT|Graphics.BOTTOM);
       g.drawString(_integral+"", 280,(Function.C_WORD_H+3)*(LINE_NUM-2), Graphics.RIGHT|Graphics.BOTTOM);
       GameFunction.initAlphaArray(0xF29F00, 50,1);
       // Highlight bar over the selected row; the row step here and in the list loop is the width
       // of props frame 0.
       GameFunction.drawAlpha1(g,25,57+(_curShopShowIndex)*GameInterface.C_GAME_PROPS.getSptWidth(0),270,Function.C_WORD_H+3);
       g.setClip(0, 0, 320, 240);
       g.setColor(0x000000);
       for(int i=0;i<_propsStringArray.length;i++)
       {
           g.drawString(_propsStringArray[i], 50, 169+(Function.C_WORD_H-1)*i, Graphics.LEFT|Graphics.TOP);
       }
       // Starts at the first visible item and stops after four rows or at the last item; items 0
       // and 1 show no point price.
       for(int i=_curShopIndex-_curShopShowIndex,n=0;i<_shopName.length && n<LINE_NUM;i++,n++)
       {
           if(i>1)
           {
               g.drawString(_shopName[i], 106, 57+GameInterface.C_GAME_PROPS.getSptWidth(0)*n,0);
               g.drawString(_curIntegral[i]+"", 240, 57+GameInterface.C_GAME_PROPS.getSptWidth(0)*n,0);
           }
           else
           {
               g.drawString(_shopName[i], 106, 57+GameInterface.C_GAME_PROPS.getSptWidth(0)*n,0);
           }
           // Icon from animation 72, with the frame chosen per item by _aniID and offset half a
           // row step into the row.
           Animation.getAnimation(72).draw(g,53,63+GameInterface.C_GAME_PROPS.getSptWidth(0)/2+GameInterface.C_GAME_PROPS.getSptWidth(0)*n,_aniID[i],0,0);
       }
       
   }
   
   public void resultHandle(int result)
   {
     // The menu is closed before handling, so any menu opened below replaces it.
     this._gameMenuMessage = null;
     switch(result)
     {
         case 0:
             // _isBuyMoney marks the shortfall menu, so a yes there starts the SMS points purchase
             // instead of buying the item again.
             if(_isBuyMoney)
             {
                 _isBuyMoney=false;
                 PzgScene.getInstance().saveCurState();
                 GameMainLogic._smsUi.smsBuy(2);
                 return;
             }
             else
             {
                 //购买道具
                 if(_integral>=_curIntegral[_curShopIndex]&&!AnalyzePuzzle.getInstance()._clueList.checkToolsList(7-2+_curShopIndex)&&_curShopIndex!=8)
                 {
                     _integral=_integral-_curIntegral[_curShopIndex];
                     _batteryNum++;
                     AnalyzePuzzle.getInstance()._clueList.addProps(7-2+_curShopIndex);
                     AnalyzePuzzle.getInstance()._clueList.addProps(12);
                     _gameMessage=GameMessageBox.getInstance(this);
                   _gameMessage.initSinglePageStyle(0,0,"兑换成功",20);
                 }
                 else if(_integral>=_curIntegral[_curShopIndex]&&_curShopIndex==7)
                 {
                     // Reached for item 7 once it is owned. If the held device's battery counter
                     // equals PropsInterface.TIME, the new battery is used at once: the counter is
                     // set to 0, _isStopTime is set and _lastTime stamped. For device 8 in an ACT
                     // or run scene, the actor also changes face and stops running.
                     _batteryNum++;
                     if(AnalyzePropsList.getInstance()._curHaveDevice!=-1&&PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice]==PropsInterface.TIME)
                     {
                         _batteryNum--;
                         PzgScene.getInstance()._isStopTime=true;
                         PzgScene.getInstance()._lastTime=System.currentTimeMillis();
                         PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice]=0;
                         if(AnalyzePropsList.getInstance()._curHaveDevice==8)
                         {
                             if(PzgScene.getInstance().isACTScene()||PzgScene.getInstance().isRunScene())
                             {
                                 ((MainActor)PzgScene.getInstance().getMainActor()).changeActorFace(0,Animation.getAnimation(10));
                                  MainActor.changeRoleRunWalk(false);
                             }
                         }
                     }
                   _integral=_integral-_curIntegral[_curShopIndex];
                    _gameMessage=GameMessageBox.getInstance(this);
                    _gameMessage.initSinglePageStyle(0,0,"兑换成功",20);
                 }
                 //处理购买信心
                 else if(_integral>=_curIntegral[_curShopIndex]&&_curShopIndex==8&&AnalyzePuzzle._lifeNumber<5)
                 {
                     // Item 8 adds one confidence point while it is below 5, and the description
                     // is refreshed so the new value shows at once.
                     _integral=_integral-_curIntegral[_curShopIndex];
                     PzgScene.getInstance().addLife(1);
                     _propsStringArray=PuzzleFunction.divDialogStr(AnalyzePuzzle.getInstance()._clueList.getCurrentToolString(5+_curShopIndex)+"目前信心："+AnalyzePuzzle._lifeNumber,220);
                     _gameMessage=GameMessageBox.getInstance(this);
                     _gameMessage.initSinglePageStyle(0,0,"兑换成功",20);
                 }
                 else if(_integral>=_curIntegral[_curShopIndex]&&_curShopIndex==8&&AnalyzePuzzle._lifeNumber>=5)
                 {
                     _gameMessage=GameMessageBox.getInstance(this);
                     _gameMessage.initSinglePageStyle(0,0,"信心值已满",20);
                 }
                 else
                 {
                     // Reached when points fall short of the price; the same two-choice menu then
                     // offers an SMS points purchase.
                     _isBuyMoney=true;
                     _gameMenuMessage=GameMenu.getInstance(this);
                     _gameMenuMessage.initChooseStyle("侦探分不足，是否购买。",_gameMenu);
                 }
             }
             break;
         case 1:
             // Choosing back also leaves the shortfall mode.
             _isBuyMoney=false;
             break;
     }

      
     // Skipped on the SMS path, which returns early.
     GameMainLogic.resetCurKey();
   }
   //取消处理
   public void cancelHandle()
   {
       this._gameMenuMessage = null;
   }
   
   //最终处理
   public void finishHandle()
   {
       this._gameMessage = null;
   }

   }
