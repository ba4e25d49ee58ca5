/*
 * Keeps a game-wide history of unique text entries and shows it as a paged, scrollable list with a
 * scrollbar. New entries go, in arrival order, into a static list. reset() rebuilds a reversed
 * copy of that list, and both the key handling and the painting read only that copy. So the newest
 * entry is shown first, and entries added after the last reset() stay hidden until reset() runs
 * again. update() turns key presses into tab switches, closing the view, or moves of a selected
 * index and its row on the page; draw() paints the page window those two values pick. The static
 * save and load methods write and read both lists as counted sequences of UTF strings.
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
import pzg.extend.game.PzgScene;
import pzg.extend.gameUtil.GameFunction;

import rpg.basic.gameUtil.Function;

public class LogInterface extends UIHandler {
    
    /**
     * Created on the first getInstance() call; the entry lists are static, so they are shared and
     * outlive this object.
     */
    private static LogInterface _instance = null;//接口指针
    
    //历史
    private static Vector _logNews = new Vector();
    //历史翻页用（倒序）
    private static Vector _logNewsBack = new Vector();
    /**
     * Scratch array holding the wrapped lines of the entry being painted; it is overwritten for
     * each entry.
     */
    private String[] _everyLogElements;
    /**
     * Index of the selected entry within _logNewsBack, moved by the up and down keys.
     */
    private int _curLogIndex;
    /**
     * Row of the selection on the visible page, from 0 to PER_PAGE_LINES-1; a long list is drawn
     * starting at _curLogIndex minus this value.
     */
    private int _curLogIndexFlag;
    private static int PER_PAGE_LINES = 3;//每页行数
    
    /**
     * Text and box offsets, reassigned on every paint pass before they are used.
     */
    int posx=0,posy=0,up=0,_up=0;//历史对话框坐标
    
    public boolean _detailState;//详细状态
    //单例动态加载器
    public static LogInterface getInstance()
    {
       //单例判断
       if(_instance==null)
       {
          _instance = new LogInterface();
       }
       return _instance;
    }
    
    //添加新的历史记录，已存在则忽略
    public void addNewLog(String title,String detail)
    {
        // Duplicates are found by comparing the detail text only; title is not stored, and
        // _logNewsBack is not changed until reset() runs.
        if(!checkHave(detail))
        {
            _logNews.addElement(detail);
        }
    }
    
    /**
     * Linear scan with String.equals, so the cost grows with the length of the history.
     */
    public boolean checkHave(String newLog)
    {
        if(_logNews.size()==0)
        {
            return false;
        }
        for(int i=0;i<_logNews.size();i++)
        {
            if(((String)_logNews.elementAt(i)).equals(newLog))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * 更新
     */
    public void update(){

    	GameMainLogic.getInstance();
		if(GameMainLogic.isPressConfirmKey())
        {
		    GameMainLogic.resetCurKey();
        }
        //取消键
        else if(GameMainLogic.isPressCancelKey())
        {
            if(_detailState)
            {
                // Cancel first leaves the detail state; only a second cancel returns the scene to
                // play.
                _detailState=false;
                GameMainLogic.resetCurKey();
            }
            else
            {
                  PzgScene.getInstance().changeStateToPlaying();
                  GameMainLogic.resetCurKey();
            }
        }
        else
        {
            int curKey=GameMainLogic.getCurKey();
            GameMainLogic.resetCurKey();
            // Key codes follow the labels: 1 left, 2 right, 4 up, 8 down; left and right move
            // across the sibling tabs and stop at either end.
            switch(curKey)
            {
            //左
            case 1:
                if(_curButtonIndex>0)
                {
                    _curButtonIndex--;
                    //处理到新的页面
                    keyponseToNewPage(_interface[_curButtonIndex]);
                }
                break;
            //右
            case 2:
                if(_curButtonIndex<_numButton-1)
                {
                    _curButtonIndex++;
                  //处理到新的页面
                    keyponseToNewPage(_interface[_curButtonIndex]);
                }
                break;
            //上
            case 4:
                //历史
                
                    _curLogIndex--;
                    if(_curLogIndex<=0)
                    {
                        _curLogIndex=0;
                    }
                    
                    // Row and index move together, so the page scrolls up only once the row is
                    // pinned at 0.
                    _curLogIndexFlag--;
                    if(_curLogIndexFlag<=0)
                    {
                        _curLogIndexFlag=0;
                    }
                      
                    break;
            //下
            case 8:
                //历史
                    _curLogIndex++;
                    if(_curLogIndex>=_logNewsBack.size())
                    {
                        _curLogIndex=_logNewsBack.size()-1;
                    }
                    
                    // On a short list the row can't pass the last entry; with two entries, for
                    // example, it stops at 1.
                    if(_logNewsBack.size()>0 && _curLogIndexFlag<_logNewsBack.size()-1)
                    {
                        _curLogIndexFlag++;
                    }
                    
                    // On a long list the row stops at the bottom row while the index keeps
                    // growing, which scrolls the page: with five entries, three downs give index 3
                    // and row 2, so the page shows entries 1 to 3.
                    if(_curLogIndexFlag>=PER_PAGE_LINES)
                    {
                        _curLogIndexFlag=PER_PAGE_LINES-1;
                    }
                    
                    
                    break;
            }
        }
    }
    
    /**
     * 绘制
     * @param g
     */
    public void draw(Graphics g){
        paintFrame(g);
        paintContent(g);
    }
    
    public void reset()
    {
        // Selects the first, newest entry of the rebuilt copy; call this after adding entries so
        // they appear.
        _curLogIndex=0;
        _curLogIndexFlag=0;
        _logNewsBack.removeAllElements();
        if(_logNews.size()>0)
        {
            for(int i=_logNews.size()-1;i>=0;i--)
            {
                _logNewsBack.addElement(_logNews.elementAt(i));
            }
        }
    }
    
    public void paintFrame(Graphics g)
    {
        
        
    }
    
    public void paintLogContext(Graphics g)
    {
        for(int i=0;i<PER_PAGE_LINES;i++)
        {
            // Three translucent boxes spaced 60 pixels apart; with PER_PAGE_LINES at 3, the fill
            // for row i starts at y = 51+14-15+60i = 50+60i.
            GameFunction.initAlphaArray(0xF2F2F2,99,1);
            posx=10;posy=35;up=-15;_up=-10;
            GameFunction.drawAlpha1(g,66,64-13+14*(4-PER_PAGE_LINES)+60*i+up,203,52);
            g.setClip(0,0,320,240);
            g.setColor(0x9FA8A5);
            g.drawRoundRect(67,60-3+10*(4-PER_PAGE_LINES)+60*i+up,203,52,7,7);
            g.setColor(0xE0E6E4);
            g.drawRoundRect(66,60-4+10*(4-PER_PAGE_LINES)+60*i+up,203,52,7,7);
        }
        g.setClip(0,0,320,240);
        // A list that fits on one page is drawn whole from its first entry, ignoring the scroll
        // index; the newest entry is black and the others grey.
        if(_logNewsBack.size()>0&&_logNewsBack.size()<=PER_PAGE_LINES)
        {
            for(int i=0;i<_logNewsBack.size();i++)
            {
                if(i==0)
                {
                    g.setColor(0x000000);
                }
                else
                {
                    g.setColor(0x9FA8A5);
                }
                // Wrapped to 180 pixels, each line stepping down by Function.C_WORD_H.
                _everyLogElements=PuzzleFunction.divDialogStr((String)_logNewsBack.elementAt(i),180);
                
                for(int j=0;j<_everyLogElements.length;j++)
                {
                    g.drawString(_everyLogElements[j] , 63+posx, 45+60*i+Function.C_WORD_H*j+posy+up+_up, Graphics.LEFT|Graphics.TOP);
                }
            }
        }
        else if(_logNewsBack.size()>0&&_logNewsBack.size()>PER_PAGE_LINES)
        {
            int m;
            int n;
            // The window starts at _curLogIndex-_curLogIndexFlag, and n caps it at PER_PAGE_LINES
            // rows; the colour test uses the list index m, so the newest entry is black only while
            // it is on screen.
            for(m=_curLogIndex-_curLogIndexFlag,n=0;m<=_curLogIndex-_curLogIndexFlag+3&&n<PER_PAGE_LINES;m++,n++)
            {
                if(m==0)
                {
                    g.setColor(0x000000);
                }
                else
                {
                    g.setColor(0x9FA8A5);
                }
                _everyLogElements=PuzzleFunction.divDialogStr((String)_logNewsBack.elementAt(m),180);
                
                for(int j=0;j<_everyLogElements.length;j++)
                {
                    g.drawString(_everyLogElements[j] , 63+posx, 48+posy+Function.C_WORD_H*j+n*(60)+up+_up, Graphics.LEFT|Graphics.TOP);
                }
            }
        }
        // Frame 66 marks the selected row at y = 70+60*row, so 70 for row 0 and 190 for row 2.
        GameInterface.C_GAME_PANEL.draw(g,40,60-5+(4-PER_PAGE_LINES)*(15)+_curLogIndexFlag*60,66,0);
        //绘制滚动条
        GameInterface.C_GAME_PANEL.draw(g,290,54,76,0);
        // Tiles of frame 77 fill 146 pixels of track; the integer division drops any partial tile.
        for(int i=0;i<146/GameInterface.C_GAME_PANEL.getSptHeight(77);i++)
        {
            GameInterface.C_GAME_PANEL.draw(g,290,60+GameInterface.C_GAME_PANEL.getSptHeight(77)*i,77,0);
        }
        GameInterface.C_GAME_PANEL.draw(g,290,200,76,0);
        
        // The guard avoids dividing by zero. The thumb step is 165/size rounded down, so with ten
        // entries and index 4 the arrow sits at 60+16*4 = 124.
        if(_logNewsBack.size()>0)
        {
            //绘制两半
            GameInterface.C_GAME_PANEL.draw(g,291,62+165/_logNewsBack.size()*_curLogIndex,78,0);
            GameInterface.C_GAME_PANEL.draw(g,291,65+165/_logNewsBack.size()*_curLogIndex,79,0);
            //绘制箭头
            GameInterface.C_GAME_PANEL.draw(g,291,60+165/_logNewsBack.size()*_curLogIndex,80,0);
        }
        
    }
    
    public void paintContent(Graphics g)
    {
        paintLogContext(g);
    }
    
  //历史
    public static void saveLogNews(DataOutputStream out)
    {
        Enumeration news = _logNews.elements();
        try {
            // Counts are 16-bit shorts read back by readShort, so save and load must keep the same
            // order: full list first, then the reversed copy.
            out.writeShort(_logNews.size());
            while (news.hasMoreElements()) {
                out.writeUTF((String)news.nextElement());
            }
        } catch (IOException ex) {
            // A write failure is only printed, and the second list is still attempted.
            ex.printStackTrace();
        }
        Enumeration newsBack = _logNewsBack.elements();
        try {
            out.writeShort(_logNewsBack.size());
            while (newsBack.hasMoreElements()) {
                out.writeUTF((String)newsBack.nextElement());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public static void resetLog()
    {
        _logNews.removeAllElements();
        _logNewsBack.removeAllElements();
    }
    
    public static void loadLogNews(DataInputStream in)
    {
        // Both lists are cleared first, so an IOException partway through leaves only the entries
        // read so far; a negative count reads nothing.
        _logNews.removeAllElements();
        _logNewsBack.removeAllElements();
        try {
            short numberOfEntries = in.readShort();
            for (int i = 0; i < numberOfEntries; i++) {
                _logNews.addElement(in.readUTF());
            }
            short numberOfEntriesBack = in.readShort();
            for (int i = 0; i < numberOfEntriesBack; i++) {
                _logNewsBack.addElement(in.readUTF());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
