/*
 * Runs the in-game pause menu: a vertical list of entries and, once one is confirmed, a sub page
 * for sound, help, saving or the archive viewer. The single instance keeps a flag, _isSubPage,
 * that both update and draw check to pick the list or the sub page, while _curItemIndex picks
 * which sub page is shown. Yes/no prompts and notices are handed to GameMenu and GameMessageBox,
 * which call back through cancelHandle, resultHandle and finishHandle. reset must run before use,
 * because it binds the GameInterface that the sub pages draw through. Archive entries live in two
 * static parallel vectors that are saved and loaded with the game.
 */
package pzg.extend.gameUI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import pzg.basic.puzzle.PuzzleFunction;
import pzg.extend.game.GameInterface;
import pzg.extend.game.GameMainLogic;
import pzg.extend.game.GameRms;
import pzg.extend.game.PzgScene;
import pzg.extend.game.SmsUi;
import pzg.extend.gameUtil.GameFunction;
import pzg.extend.gameUtil.GameMenu;
import pzg.extend.gameUtil.GameMessageBox;

import rpg.basic.gameUtil.Function;
import rpg.basic.gameUtil.MenuHandler;
import rpg.basic.gameUtil.MessageBoxHandler;

/**
 * Pause menu controller; acts as the callback handler for the prompts it opens, since it passes
 * itself to GameMenu and GameMessageBox.
 */
public class LeftSoftInterface extends UIHandler implements MenuHandler, MessageBoxHandler
{
    private GameMainLogic _mainLogic;
    private static LeftSoftInterface _instance;
    int pos=0;

    /**
     * Entry positions are fixed: menuConfirm, updateSubMenu and drawSubMenu all switch on these
     * indexes, so reordering the array means updating every one of those switches.
     */
    public static final String[] MENU_ITEM = {"短信商城",
                                              "继续游戏",
                                              "声音", "帮助", "存档",
                                              "档案记录", "返回主菜单",
                                              "退出游戏"};
    public static final int[] MENU_SPT_ID =
        {
        17, 14, 22, 18, 23, 23};
    /**
     * Index into MENU_ITEM; it stays 1 to 7 when SmsUi._isBuy[1] is 0, because entry 0 is then
     * hidden and skipped.
     */
    private int _curItemIndex;
    private int _itemStartX;
    private int _itemStartY;
    private int _itemSpace;
    private boolean _isSubPage;
    private GameInterface _interfaceInstance;
    public GameMenu _gameMenu;
    private GameMessageBox _messageBox;
    private boolean _isDrawReturnMenu;
    /**
     * Archive titles and bodies are parallel vectors: element i of _infoName pairs with element i
     * of _infoNews, so additions, saving and loading must keep them the same length and order.
     */
    private static Vector _infoName = new Vector();
    private static Vector _infoNews = new Vector();
    private String[] _infoContext;
    private int _curRecordIndex;
    /**
     * Moved up and down alongside _curRecordIndex and kept within 0 to PER_PAGE_LINES-1.
     */
    private int _curRecordIndexFlag;
    private static int PER_PAGE_LINES = 6;
    /**
     * True while one archive entry's body text is shown; false while the list of titles is shown.
     */
    public boolean _detailState;
    /**
     * First line of _infoContext on the current body page; it moves in steps of PER_PAGE_LINES.
     */
    public int _curLine;
    public int _curPage;
    private Vector _recordNameVector = new Vector(100);
    private Vector _recordContextVector = new Vector(100);

    public LeftSoftInterface()
    {
        _mainLogic = GameMainLogic.getInstance();
        format();
    }

    /**
     * Lazily creates the shared instance; the constructor does not bind _interfaceInstance, so
     * callers still need reset before update or draw.
     */
    public static LeftSoftInterface getInstance()
    {
        if (_instance == null)
        {
            _instance = new LeftSoftInterface();
        }
        return _instance;
    }

    /**
     * Layout for the entry list: entries start at y 62 and are 22 pixels apart, centred on x 160,
     * with the highlight drawn at x 100.
     */
    private void format()
    {
        _itemStartX = 100;
        pos= 22;
        _itemStartY = 62;
        _itemSpace = 22;
    }

    public void addNewInfo(String name, String news)
    {
        _infoName.addElement(name);
        _infoNews.addElement(news);
    }

    /**
     * Writes the names as a short count followed by one UTF string each, then the bodies the same
     * way; loadNewInfo reads that exact order. An IOException is only printed, and the bodies are
     * still attempted after a failure on the names.
     */
    public static void saveNewInfo(DataOutputStream dos)
    {
        Enumeration eNum = _infoName.elements();
        try
        {
            dos.writeShort(_infoName.size());
            while (eNum.hasMoreElements())
            {
                dos.writeUTF( (String) eNum.nextElement());
            }

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        eNum = _infoNews.elements();
        try
        {
            dos.writeShort(_infoNews.size());
            while (eNum.hasMoreElements())
            {
                dos.writeUTF( (String) eNum.nextElement());
            }

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public static void resetNewInfo()
    {
        _infoName.removeAllElements();
        _infoNews.removeAllElements();
    }

    /**
     * Clears both vectors first, so the loaded list replaces the current one. If reading fails
     * partway, the entries read so far stay in place.
     */
    public static void loadNewInfo(DataInputStream dis)
    {
        LeftSoftInterface.resetNewInfo();
        try
        {
            int size = dis.readShort();
            for (int i = 0; i < size; i++)
            {
                _infoName.addElement(dis.readUTF());
            }
            size = dis.readShort();
            for (int i = 0; i < size; i++)
            {
                _infoNews.addElement(dis.readUTF());
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Only one of the two updaters runs each tick. Archive input is handled from drawSubMenu
     * instead.
     */
    public void update()
    {
        if (!_isSubPage)
        {
            updateMenu();
        }
        else
        {
            updateSubMenu();
        }
    }

    /**
     * 主菜单更新
     */
    private void updateMenu()
    {
        // Cancel returns straight to the world scene; even then, the navigation switch below still
        // runs before the key is reset.
        if (GameMainLogic.isPressCancelKey())
        {

            PzgScene.getInstance().changeToWorld();
        }
        else if (GameMainLogic.isPressConfirmKey())
        {
            menuConfirm();
        }
        // first selectable menu item
        int start;
        // Key 4 moves the cursor back and key 8 moves it forward, wrapping at both ends. For
        // example, with entry 0 hidden, going back from 1 wraps to 7, and going forward from 7
        // wraps to 1.
        switch (GameMainLogic.getCurKey())
        {
            case 4:
                if (SmsUi._isBuy[1] == 0)
                {
                    start = 1;
                }
                else
                {
                    start = 0;
                }
                _curItemIndex--;
                if (_curItemIndex < start)
                {
                    _curItemIndex = MENU_ITEM.length - 1;
                }
                break;
            case 8:
                _curItemIndex++;
                if (SmsUi._isBuy[1] == 0)
                {
                    start = 1;
                }
                else
                {
                    start = 0;
                }
                if (_curItemIndex > MENU_ITEM.length - 1)
                {
                    _curItemIndex = start;
                }
                break;
        }
        GameMainLogic.resetCurKey();
    }

    /**
     * 子菜单更新
     */
    private void updateSubMenu()
    {
        // Cancel leaves any sub page, and also restores the normal soft-key labels that the sound
        // and help pages switched off.
        if (GameMainLogic.isPressCancelKey())
        {
            _isSubPage = false;
            _isDrawReturnMenu = false;
            GameMainLogic.resetCurKey();
        }
        else if (GameMainLogic.isPressConfirmKey())
        {
            GameMainLogic.resetCurKey(); //		消灭软键
            switch (_curItemIndex)
            {
                // Only the save page reacts to confirm here. A scene that cannot be saved gets a
                // notice, otherwise a yes/no prompt whose wording depends on whether the chosen
                // slot already holds a record.
                case 4: //存档
                    if (!PzgScene.getInstance().isCanSaveScene())
                    {
                        _messageBox = GameMessageBox.getInstance(this);
                        _messageBox.initSinglePageStyle(0, 0, "动作关，不能存档", 0);
                        return;
                    }
                    _gameMenu = GameMenu.getInstance(this);
                    if (GameRms.isExistRecord(_interfaceInstance.getCurRmsIndex())) //存档
                    _gameMenu.initChooseStyle("是否覆盖存档？", new String[]
                                              {
                                              "是", "否"});
                    else
                    {
                        _gameMenu.initChooseStyle("是否存档？", new String[]
                                                  {
                                                  "是", "否"});
                    }
                    break;
            }
        }
        // Page-specific keys: keys 1 and 2 toggle sound on the sound page, and keys 4 and 8 step
        // through save slots on the save page.
        switch (GameMainLogic.getCurKey())
        {
            case 1:
                if (_curItemIndex == 2)
                {
                    _interfaceInstance.keyForSound();
                }
                break;
            case 2:
                if (_curItemIndex == 2)
                {
                    _interfaceInstance.keyForSound();
                }
                break;
            case 4:
                if (_curItemIndex == 4)
                {
                    _interfaceInstance.preRmsIndex();
                }
                break;
            case 8:
                if (_curItemIndex == 4)
                {
                    _interfaceInstance.nextRmsIndex();
                }
                break;
        }
        GameMainLogic.resetCurKey();
    }

    /**
     * Draws a translucent panel with a two-pixel rounded border, then the list or the sub page.
     * After that come the bottom soft-key labels, which switch to the return style while
     * _isDrawReturnMenu is set.
     */
    public void draw(Graphics g)
    {
        GameFunction.initAlphaArray(0xD7C6B4, 80, 1);
        GameFunction.drawAlpha1(g, 22, 25, 276, 190);
        g.setClip(20, 23, 280, 200);
        g.setColor(0x4E3C2E);
        g.drawRoundRect(20, 23, 279, 193, 10, 10);
        g.drawRoundRect(21, 24, 277, 191, 10, 10);
        if (!_isSubPage)
        {
            drawInMenu(g);
        }
        else
        {
            drawSubMenu(g);
        }
        if (_isDrawReturnMenu)
        {
            UIHandler.drawReturnMenu(g);
        }
        else
        {
            UIHandler.drawMenu(g);
        }
    }

    /**
     * When SmsUi._isBuy[1] is 0, the list starts at entry 1 and shifts every row up one slot plus
     * 10 pixels. For example, entry 1 then sits at 62 + 0 + 10 = 72, while with all entries shown
     * entry 0 sits at 62.
     */
    private void drawInMenu(Graphics g)
    {
        int delta = 0;
        int offsetY = 2;
        int start;
         if(SmsUi._isBuy[1]==0)
        {start=1;}else
        {start=0;
        }
        for (int i =start; i < MENU_ITEM.length; i++)
        {
             g.setClip(0, 0, 320, 240);
             int y ;
            if(SmsUi._isBuy[1]==0)
            {
              y= _itemStartY + _itemSpace * (i-1)+ 10;
            }else
            {
                y= _itemStartY + _itemSpace * i;

            }
            if(_curItemIndex==i)
            {
             // The highlight bar sprite is placed 17 pixels above the text baseline of the
             // selected row.
             GameInterface.C_GAME_PANEL.draw(g, _itemStartX, y - 15 - offsetY,
                                            66, 0);
            }
            g.setColor(0x3E2511);
              g.setClip(0, 0, 320, 240);
            g.drawString(MENU_ITEM[i], 160, y - 1,Graphics.BOTTOM|Graphics.HCENTER);
        }
        // The return-to-main-menu prompt is drawn on top of the list.
        if (_gameMenu != null)
        {
            _gameMenu.draw(g);
        }
    }

    /**
     * Rounds up: 13 lines with 6 per page give 13 / 6 + 1 = 3 pages, and 12 lines give exactly 2.
     */
    private int getPageCount(String[] strings)
    {
        if (strings.length % PER_PAGE_LINES == 0)
        {
            return strings.length / PER_PAGE_LINES;
        }
        else
        {
            return strings.length / PER_PAGE_LINES + 1;
        }
    }

    private void drawSubMenu(Graphics g)
    {

        switch (_curItemIndex)
        {
            // The sound and help pages switch the soft-key labels to the return style until cancel
            // clears the flag in updateSubMenu.
            case 2: //声音
                _isDrawReturnMenu = true;
                _interfaceInstance.drawSoundPage(g);
                break;
            case 3: //帮助
                _isDrawReturnMenu = true;
                _interfaceInstance.gameHelpAbout(g);
                break;
            case 4: //存档
                // The save page draws the slot view first, then any notice or prompt on top of it.
                _interfaceInstance.gameRmsPage(g);
                if (_messageBox != null)
                {
                    _messageBox.draw(g);
                }
                if (_gameMenu != null)
                {
                    _gameMenu.draw(g);
                }
                break;
            case 5: //档案记录
                // Archive view: the scrollbar, then either the title list from _curRecordIndex or
                // the current entry's wrapped body text from _curLine; keys for it are then read
                // in updataAllInfo during this draw.
                drawGameAllInfo(g);
                if (!_detailState)
                {
                    g.setColor(0);
                    g.drawString("档案", 35, _itemStartY - 20, Graphics.TOP | Graphics.LEFT);
                    paintStringList(g, 80, 80, _curRecordIndex,
                                    PER_PAGE_LINES,
                                    _curRecordIndex, _infoName, 0, 0x828282);
                }
                else
                {
                    if (_infoContext != null)
                    {
                        g.setColor(0);
                        g.drawString( (String) _infoName.elementAt(_curRecordIndex),
                                     35, _itemStartY - 20, Graphics.TOP | Graphics.LEFT);
                        paintStringList2(g, 43, 80, 0, PER_PAGE_LINES, _curLine,
                                         _infoContext, 0, 0);
                    }
                }
                updataAllInfo();
                break;
        }
    }

   /**
    * Draws the archive divider lines and a scrollbar on the right made of an end cap (sprite 76),
    * repeated track pieces (77) and a closing cap. The thumb, sprites 78 to 80, is placed by list
    * position or by body page.
    */
   public void drawGameAllInfo(Graphics g)
	{
    g.setColor(0x69625A);
	g.drawLine(30,_itemStartY,266,_itemStartY);
	g.drawLine(30,_itemStartY+1,266,_itemStartY+1);
	int y=0;
    int i=0;
    int x=0;

	x=-20;
	y=18;
	GameInterface.C_GAME_PANEL.draw(g
										 , 280
										 , _itemStartY + 25+x
										 , 76
										 , 0);

	// Track count is (240 - 2 * 64) / track height, so 112 pixels are filled with whole pieces and
	// any remainder is left empty.
	for (i= 0;
						i<(240 - 2 * (_itemStartY + 2)) / GameInterface.C_GAME_PANEL.getSptHeight(77);
																			 i++)
	  {
				GameInterface.C_GAME_PANEL.draw(g
												 , 280
												 , _itemStartY + 30 + x +
													   GameInterface.C_GAME_PANEL.getSptHeight(77) * i
												 , 77
												 , 0);
			  }
			  GameInterface.C_GAME_PANEL.draw(g
											  , 280
											  , 240 - _itemStartY + 20 +x
											  , 76
											  , 0);
              if(!_detailState)
        {
            if (_infoName.size()>0)
        {
                // Thumb offset is (125 + 18) / size * index in integer steps. For example, 5
                // entries with index 2 give 143 / 5 = 28, times 2 = 56, so y = 62 + 35 - 20 + 56 =
                // 133.
                GameInterface.C_GAME_PANEL.draw(g
									, 281
									, _itemStartY + 35+x + (125  +y)/_infoName.size() * _curRecordIndex
									, 78
									, 0);
                  GameInterface.C_GAME_PANEL.draw(g
									, 281
									, _itemStartY + 38+x + (125  +y)/_infoName.size() * _curRecordIndex
									, 79
									, 0);
                  GameInterface.C_GAME_PANEL.draw(g
									, 281
									, _itemStartY + 33+x + (125  +y)/_infoName.size() * _curRecordIndex
									, 80
									, 0);

       }
      }
              else if (_infoContext != null)
         {
              // In body view the thumb moves by 125 / page count per page. For example, 3 pages
              // give steps of 41 pixels.
              GameInterface.C_GAME_PANEL.draw(g
									, 281
									, _itemStartY + 35+x+(125 )/ getPageCount(_infoContext)* _curPage
									, 78
									, 0);
             GameInterface.C_GAME_PANEL.draw(g
									, 281
									, _itemStartY + 38+x+(125 )/ getPageCount(_infoContext)* _curPage
									, 79
									, 0);
              GameInterface.C_GAME_PANEL.draw(g
									, 281
									, _itemStartY + 33+x+(125 )/ getPageCount(_infoContext)* _curPage
									, 80
									, 0);
         }


}


    /**
     * Confirm opens the selected entry and wraps its body to lines of 180 pixel width. Cancel
     * closes the body if one is open, or else leaves the archive sub page.
     */
    public void updataAllInfo()
    {
        if (GameMainLogic.isPressConfirmKey() && _infoNews.size() > 0)
        {
            _detailState = true;
            _infoContext = PuzzleFunction.
                divDialogStr( (String) _infoNews.elementAt(_curRecordIndex), 180);

        }
        if (GameMainLogic.isPressCancelKey())
        {
            if (_detailState)
            {
                _detailState = false;
                _curLine = 0;

                _curPage = 0;
                GameMainLogic.resetCurKey();
                return;
            }
            else
            {
                _isSubPage = false;

            }
        }
        // Key 4 steps back and key 8 steps forward, either through titles (clamped to the list) or
        // through body pages of PER_PAGE_LINES lines.
        switch (GameMainLogic.getCurKey())
        {
            case 4:
                if (!_detailState)
                {
                    _curRecordIndex--;
                    if (_curRecordIndex <= 0)
                    {
                        _curRecordIndex = 0;
                    }
                    if (_curRecordIndex < PER_PAGE_LINES)
                    {
                        _curRecordIndexFlag--;
                        if (_curRecordIndexFlag <= 0)
                        {
                            _curRecordIndexFlag = 0;
                        }
                    }
                }
                else
                {
                    _curPage--;
                    if (_curPage <= 0)
                    { _curPage = 0; }
                    _curLine -= PER_PAGE_LINES;
                    if (_curLine <= 0)
                    {
                        _curLine = 0;
                    }
                }
                break;
            case 8:
                if (!_detailState)
                {
                    _curRecordIndex++;
                    if (_curRecordIndex >= _infoName.size())
                    {
                        _curRecordIndex = _infoName.size() - 1;
                    }
                    _curRecordIndexFlag++;
                    if (_curRecordIndexFlag >= PER_PAGE_LINES)
                    {
                        _curRecordIndexFlag = PER_PAGE_LINES - 1;
                    }
                }
                else
                {
                    // _curLine is pulled back whenever it passes the last line. For example, with
                    // 13 lines it goes 0, 6, 12; a further step gives 18, which reverts to 12,
                    // while _curPage stops at 2.
                    _curLine += PER_PAGE_LINES;
                    _curPage++;
                    if (_curPage >= getPageCount(_infoContext))
                    {
                        _curPage = getPageCount(_infoContext) - 1;
                    }

                    if (_curLine >= _infoContext.length)
                    {
                        _curLine -= PER_PAGE_LINES;
                    }
                }
                break;
        }
        GameMainLogic.resetCurKey();
    }

    /**
     * Called when the menu opens: the cursor starts on the first visible item, and the archive
     * scroll state is cleared. _curPage starts at 0 here, as after leaving detail view.
     */
    public void reset()
    {
        GameFunction.initDrawItemsBack();
        if(SmsUi._isBuy[1]==0)
        {
            _curItemIndex=1;
        }else
        {_curItemIndex = 0;
        }
        _isSubPage = false;
        // The GameInterface is fetched again on every reset, and the sound, help and save sub
        // pages all call into it.
        _interfaceInstance = _mainLogic._interface;
        _curRecordIndex = 0;
        _curRecordIndexFlag = 0;
        _curLine = 0;
        _curPage = 0;
    }

    /**
     * Entries 2 to 5 open a sub page, entry 6 opens a yes/no prompt that resultHandle completes,
     * and the others act at once.
     */
    private void menuConfirm()
    {
        switch (_curItemIndex)
        {
            case 0:
             PzgScene.getInstance().openClueList(4);
                break;
            case 1: //游戏继续
                PzgScene.getInstance().changeToWorld();
                break;
            case 2: //游戏声音
                _isSubPage = true;
                _interfaceInstance.initSoundPage();
                break;
            case 3: //游戏帮助
                _isSubPage = true;
                _interfaceInstance.initGameHelp();
                break;
            case 4: //存档
                _isSubPage = true;
                _interfaceInstance.initGameSave();
                break;
            case 5: //档案查看
                _isSubPage = true;
                break;
            case 6: //返回主菜单
                _gameMenu = GameMenu.getInstance(this);
                _gameMenu.initChooseStyle("是否返回主菜单", new String[]
                                          {
                                          "是", "否"});
                break;
            case 7: //退出游戏
                Function._isContinue = true;
                Function.stopSound();
                _mainLogic.changeToInterface(13);
                break;
        }
    }

    /**
     * Called by GameMenu when its prompt is cancelled; dropping the reference stops it from being
     * drawn.
     */
    public void cancelHandle()
    {
        _gameMenu = null;
    }

    /**
     * The outcome is chosen by _curItemIndex, which is still the entry that opened the prompt.
     * Result 0 is the first choice ("是"): for entry 6 it switches to interface 3 and stops the
     * sound, and for entry 4 it saves to the selected slot.
     */
    public void resultHandle(int result)
    {
        _gameMenu = null;

        if (_curItemIndex == 6) //返回主菜单
        {
            if (result == 0)
            {
                _mainLogic.changeToInterface(3);
                Function.stopSound();
                Function.changeSoundState(6, -1);
            }
        }
        else if (_curItemIndex == 4)
        {
            if (result == 0)
            {
                GameRms.saveGame(_interfaceInstance.getCurRmsIndex());
            }
        }
        GameMainLogic.resetCurKey();
    }

    /**
     * Called by GameMessageBox when its notice ends, so drawSubMenu stops drawing it.
     */
    public void finishHandle()
    {
        _messageBox = null;
    }
}
