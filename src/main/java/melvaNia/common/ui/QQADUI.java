/*
 * Shows paged advertisements, each an image with wrapped, scrollable text, and lets the user
 * browse them and start a download. Every paint clears the screen, lets the listener draw its
 * backdrop, draws the current page's image from _adImg and its lines from _strs, then handles one
 * key and clears it. Left and right switch _curPage and re-wrap that page's _adStr text, while up
 * and down scroll within it. The left soft key opens the page's download URL, read from the
 * application properties, through platformRequest.
 */
package melvaNia.common.ui;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class QQADUI
{
    public void paint(final Graphics g)
    {
        g.setColor(_backgroundColor);
        g.setClip(0, 0, _cw, _ch);
        g.fillRect(0, 0, _cw, _ch);
        _listener.drawBackGround(g);
        g.drawImage(_adImg[_curPage], _cw >> 1, _cy, Graphics.HCENTER | Graphics.TOP);
        drawVectorString(g);
        drawTipStr(g);
        // Input is handled after drawing, so a page change shows on the next paint.
        processKeyStatus(getCurKey());
    }

    protected void drawTipStr(Graphics g)
    {
        // The left tip always uses the first label; the right label depends on _tipType, yet the
        // right soft key always calls pressedExitButton.
        g.drawString(_strTip[0], 6, _ch - _tipStrPosY,
                     Graphics.BOTTOM | Graphics.LEFT);
        if (_tipType == 0) {
            g.drawString(_strTip[2], _cw - 6, _ch - _tipStrPosY,
                         Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawString(_strTip[1], _cw - 6, _ch - _tipStrPosY,
                         Graphics.BOTTOM | Graphics.RIGHT);
        }

    }

    protected void processKeyStatus(int key)
    {
        switch (key) {
        case 0: // soft left
            pressedSoftLeftButton();
            break;
        case 1: // soft right
            _listener.pressedExitButton();
            break;
        case 2: // up
            pressedUpButton();
            break;
        case 3: // down
            pressedDownButton();
            break;
        case 4: // left
            pressedLeftButton();
            break;
        case 5: // right
            pressedRightButton();
            break;
        }
        // Clearing after every call, even with no key, means each press is acted on at most once.
        _listener.clearKeyStatus();
    }

    protected int getCurKey() {
        return _listener.getKeyStatus();
    }

    /**
     * Same wrapping as FeeInfoUI, but the width has no scrollbar margin, rows get no extra pixel
     * and the block is not centred; the height keeps _ty at the top and one row plus 10 px at the
     * bottom.
     */
    protected void calcuLayout(String msg)
    {
        _strs.removeAllElements();
        _cur = 0;
        _lines = 0;
        _gfh = _font.getHeight();
        // 矩形坐标
        int width = _cw - _tx * 2;
        int height = _ch - _ty - _gfh - 10;
        _lines = height / _gfh;
        int len = msg.length();
        int r = 0, i = 1, j = 0;
        for (; i < len; i++) {
            r = _font.substringWidth(msg, j, i - j);
            if (r > width) {
                _strs.addElement(msg.substring(j, i - 1));
                j = i - 1;
            }
        }
        if (i > j) {
            _strs.addElement(msg.substring(j));
        }
        if (_lines > _strs.size()) {
            _lines = _strs.size();
        }
    }

    protected void drawVectorString(final Graphics g)
    {
        g.setClip(0, 0, _cw, _ch);
        g.setColor(_displayTextColor);
        for (int j = 0; j < _lines; j++) {
            g.drawString((String) _strs.elementAt(_cur + j), _tx,
                         _ty + j * _gfh, Graphics.TOP | Graphics.LEFT);
        }
        // The page indicator is 1-based, e.g. _curPage 0 of 3 pages reads 1/3.
        g.drawString( (_curPage + 1) + "/" + _maxPage, _cw>>1,
                     _ch - _tipStrPosY,
                     Graphics.BOTTOM | Graphics.HCENTER);
        if (_lines < _strs.size()) {
            g.setColor(_scrollbarColor);
            g.drawLine(_cw - _cx + 5, _ty + 3, _cw - _cx + 5,
                       _ch - _gfh - 15);
            // The thumb offset scales _cur over a track of _ch-_ty-_gfh-20 px; the guard keeps
            // size-_lines above zero.
            g.fillRect( (_cw - _cx + 3),
                       _ty + 3 + (_cur * (_ch - _ty - _gfh - 20) /
                                  (_strs.size() - _lines)),
                       5, 6);
        }
    }

    protected void pressedUpButton()
    {
        if (_cur > 0) {
            --_cur;
        }
        _listener.clearKeyStatus();
    }

    protected void pressedDownButton()
    {
        if (_cur < _strs.size() - _lines) {
            ++_cur;
        }
        _listener.clearKeyStatus();
    }

    protected void pressedRightButton()
    {
        // Stays within 0 to _maxPage-1; re-wrapping resets scrolling to the top of the new page.
        if (_curPage < _maxPage - 1) {
            ++_curPage;
            calcuLayout(_adStr[_curPage]);
        }
        _listener.clearKeyStatus();
    }

    protected void pressedLeftButton()
    {
        if (_curPage > 0) {
            --_curPage;
            calcuLayout(_adStr[_curPage]);
        }
        _listener.clearKeyStatus();
    }

    protected void pressedSoftLeftButton()
    {
        downLoadApp(_curPage);
        // On platform type 0 the MIDlet exits after the request whether or not platformRequest
        // required it.
        if (_listener.getPlatformType() == 0)
        {
            _midlet.notifyDestroyed();
        }
    }

    protected void downLoadApp(final int AppIndex) {
        try {
            String AppUrl = getAppUrl(AppIndex);
            System.out.println(AppUrl);
            // In MIDP a true result means the MIDlet must exit before the request can be served,
            // hence notifyDestroyed; a missing handler is ignored and the screen stays.
            if (_midlet.platformRequest(AppUrl)) {
                _midlet.notifyDestroyed();
            }
        }
        catch (ConnectionNotFoundException ex) {
        }
     }

    protected String getAppUrl(int index) {
        // Property names are 1-based: index 0 reads Tj1Url.
        String name = "Tj" + (index + 1) + "Url";
        System.out.print(name);
        return _midlet.getAppProperty(name);

    }

    protected MIDlet _midlet;

    protected int _cx;
    protected int _cy;
    protected int _cw;
    protected int _ch;
    protected int _tx;
    protected int _ty;

    protected int _displayTextColor;
    protected int _backgroundColor;
    protected int _scrollbarColor;

    protected Font _font;
    protected int _cur;
    protected int _lines;
    protected int _gfh;
    protected int _curPage; //当前广告序号
    protected int _maxPage;
    protected String[] _adStr;
    protected Image[] _adImg;

    /**
     * Pixel distance from the bottom edge for the tips and the page indicator.
     */
    protected int _tipStrPosY;
    protected int _tipType;

    protected static final String[] _strTip = {
        "下载", "退出", "返回"};

    protected QQADUIListener _listener;

    protected Vector _strs;
}
