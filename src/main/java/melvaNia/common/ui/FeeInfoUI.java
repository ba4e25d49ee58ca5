/*
 * Draws a paged, scrollable fee-confirmation dialog inside a set rectangle, driven by a state
 * machine kept in _status. Each paint fills the background, draws the current state and then polls
 * the listener's key code, so input is handled once per frame. calcuLayout wraps a message into
 * _strs, drawVectorString shows it from _cur, and the listener hears of confirm, back and continue
 * choices. setUIText must run before the first paint, since laying out a null text throws.
 */
package melvaNia.common.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FeeInfoUI
{
	public FeeInfoUI(FeeInfoUIListener _listener, final Font fnt)
	{
		this._listener = _listener;
		_font = fnt;
		_status = 0;
		_isTwoQuery = false;
		setDefaultPalette();
	}

	public void reset()
	{
		initUI();
	}

	/**
	 * Called from outside once the charge succeeds; the text shown is _successedText followed by
	 * msg. The key is cleared so the press that led here is not read again in state 3.
	 */
	public void requestDisplaySuccessFace(String msg)
	{
		StringBuffer buff = new StringBuffer(_successedText);
		if(msg!=null && msg.length()>0)
		{
			buff.append(msg);
		}
		calcuLayout(buff.toString());
		_listener.clearKeyStatus();
		_status = 3;
	}

	public void requestDisplayFailFace(String msg)
	{
		StringBuffer buff = new StringBuffer(_failedText);
		if(msg!=null && msg.length()>0)
		{
			buff.append(msg);
		}
		calcuLayout(buff.toString());
		_listener.clearKeyStatus();
		_status = 4;
	}

	public void setUIRect(int cx, int cy, int cw, int ch, int tx, int ty)
	{
		_cx = cx; _cy = cy; _cw = cw; _ch = ch; _tx = tx; _ty = ty;
	}

	public void setUIText(String queryText,String sendText,String successedText,String failedText)
	{
		_queryText = queryText; _sendText = sendText; _successedText = successedText; _failedText = failedText;
		_isTwoQuery = false;
	}
	
	public void paint(final Graphics g)
	{
		try
		{
			g.setFont(_font);
			drawBackground(g);
			switch( _status )
			{
				// State 0 draws only the background this frame; initUI moves to state 1 for the
				// next paint.
				case 0: initUI(); break;
				case 1: query(g);break;
				case 2: send(g);  break;
				case 3: successed(g); break;
				case 4: failed(g); break;
				case 5: query2(g);break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	protected void initUI()
	{
		calcuLayout(_queryText);
		_listener.clearKeyStatus();
		_status = 1;
	}

	/**
	 * Confirm is shown and acted on only on the last page, so the whole text must be scrolled
	 * through before agreeing; back works from any page.
	 */
	protected void query(Graphics g)
	{
		drawVectorString(g);
		if(isLastPage())
		{
			drawButton(g, _queryLBuText, _queryRBuText);
		}
		else
		{
			drawButton(g, "", _queryRBuText);
		}

		int keyStatus = _listener.getKeyStatus();
		switch(keyStatus)
		{
			case 0: // 确定键
				{
					if( isLastPage() )
					{
						if(_isTwoQuery)
						{
							calcuLayout(_queryText2);
							_listener.clearKeyStatus();
							_status = 5;
						}
						else
						{
							_listener.pressedYesButton();
							_status = 2;
						}
					}
				}
			break;
			case 1: // 返回键
				{
					_listener.pressedNoButton();
					// Back goes to the failure state without a new layout, so the query lines stay
					// on screen under the failure buttons.
					_status = 4;
					_listener.clearKeyStatus();
				}
				break;
			case 2: pressedUpButton(); break; // 上翻
			case 3: pressedDownButton(); break; // 下翻
		}
	}
	
	protected void query2(Graphics g)
	{
		drawVectorString(g);

		if(isLastPage())
		{
			drawButton(g, _queryLBuText2, _queryRBuText2);
		}
		else
		{
			drawButton(g, "", _queryRBuText2);
		}

		int keyStatus = _listener.getKeyStatus();
		switch(keyStatus)
		{
			case 0: // 确定键
			{
				if( isLastPage() )
				{
					_listener.pressedYesButton();
					_status = 2;
				}
			}
			break;
			case 1: // 返回键
			{
				_listener.pressedNoButton();
				_status = 4;
				_listener.clearKeyStatus();
			}
			break;
			case 2: pressedUpButton(); break; // 上翻
			case 3: pressedDownButton(); break; // 下翻
		}		
	}

	/**
	 * Draws one centred line and reads no keys; state 2 is left only through
	 * requestDisplaySuccessFace or requestDisplayFailFace.
	 */
	protected void send(Graphics g)
	{
		g.setColor(_displayTextColor);
		g.drawString(_sendText, _cx+_cw/2, _cy + _ch/2 , Graphics.TOP | Graphics.HCENTER);
	}

	protected void successed(Graphics g)
	{
		drawVectorString(g);
		drawButton(g, _successedLBuText, _successedRBuText);
		
		int keyStatus = _listener.getKeyStatus();
		switch(keyStatus)
		{
			case 0: // 确定键
				_listener.pressedContinueButton(true);
				break;
			case 2: pressedUpButton();break; // 上翻
			case 3: pressedDownButton(); break; // 下翻
		}
	}

	protected void failed(Graphics g)
	{
		drawVectorString(g);
		drawButton(g, _failedLBuText, _failedRBuText);
		
		int keyStatus = _listener.getKeyStatus();
		switch(keyStatus)
		{
			case 0: // 确定键
				_listener.pressedContinueButton(false);
				break;
			case 2: pressedUpButton(); break; // 上翻
			case 3: pressedDownButton(); break; // 下翻
		}
	}

	/**
	 * Resets scrolling and wraps msg by growing a span from j one character at a time; once it is
	 * wider than the text width, all but its last character become a line and wrapping restarts
	 * there. With 10 px glyphs and width 50, at i=6 the span is 60 px, so substring(0,5) is stored
	 * and j becomes 5. The remainder is stored last, so an empty msg gives one empty line.
	 */
	protected void calcuLayout(String msg)
	{
		_strs.removeAllElements();
		_cur = 0;
		_lines = 0;
		_gfh = _font.getHeight()+1;
		
		// 矩形坐标
		int width = _cw-_tx*2-6;
		int	height= _ch-_ty*2-_gfh-3;

		// Rows that fit; half the leftover pixels go onto _ty to centre the block, e.g. height 100
		// and _gfh 13 give 7 rows and _ty grows by 4. The shift adds up on each call until
		// setUIRect sets _ty again.
		_lines = height/_gfh;
		_ty = _ty + (height%_gfh)/2;

		int len = msg.length();
		int r=0, i = 1, j = 0;
		for(; i < len; i++)
		{
			r = _font.substringWidth(msg, j, i-j);
			if(r > width)
			{
				_strs.addElement(msg.substring(j, i-1));
				j = i-1;
			}
		}
		if(i > j)
			_strs.addElement(msg.substring(j));
		if(_lines > _strs.size())
			_lines = _strs.size();
	}

	protected void pressedUpButton()
	{
		if(_cur > 0)
			--_cur;
		_listener.clearKeyStatus();
	}

	protected void pressedDownButton()
	{
		if(_cur < _strs.size() - _lines)
			++_cur ;
		_listener.clearKeyStatus();
	}

	protected void drawVectorString(final Graphics g)
	{
		g.setColor(_displayTextColor);
		for(int j = 0; j < _lines; j++)
		{
			g.drawString( (String)_strs.elementAt(_cur+j), _cx+_tx, _cy+_ty+j*_gfh, Graphics.TOP|Graphics.LEFT );
		}

		// The scrollbar appears only when lines overflow, which keeps the divisor above zero; with
		// _ch 200, _gfh 13, 10 lines, 5 shown and _cur 5, the thumb sits 179 px below _cy+3.
		if( _lines < _strs.size() )
		{
			g.setColor(_scrollbarColor);
			g.drawLine( _cx+_cw-3, _cy+3, _cx+_cw-3, _cy+_ch - _gfh-5);
			g.fillRect(_cx+_cw-5, _cy + 3 + (_cur*(_ch-_gfh-8)/(_strs.size()-_lines)), 4, 2);
		}
	}
	
	protected boolean isLastPage()
	{
		return _cur + _lines >= _strs.size();
	} 
	
	/**
	 * A null label is skipped, which is how the success and failure faces show only a left button.
	 */
	protected void drawButton(final Graphics g, String strL, String strR)
	{
		g.setColor( _buttonTextColor );
		//  显示 左 按钮
		if( strL != null )
		{
			g.drawString(strL, _cx + 1, _cy+ _ch - 1, Graphics.BOTTOM|Graphics.LEFT);
		}
		// 显示 右 按钮
		if( strR != null )
		{
			g.drawString(strR, _cx + _cw - 1, _cy+ _ch - 1, Graphics.BOTTOM|Graphics.RIGHT);
		}
	}

	protected void drawBackground(final Graphics g)
	{
		g.setColor(_backgroundColor);
		g.setClip(_cx, _cy, _cw, _ch);
		g.fillRect( _cx, _cy, _cw, _ch );
	}

	protected void setDefaultPalette()
	{
		_gfh = _font.getHeight();
		_buttonTextColor = 0x00ceb31a;
		_displayTextColor = 0x00e5ffff;
		_backgroundColor = 0x000062b5;
		_scrollbarColor = 0x00ffff00;

		_queryLBuText = "确定";
		_queryRBuText = "返回";

		_successedLBuText = "继续";
		_successedRBuText = null;
		
		_failedLBuText = "继续";
		_failedRBuText = null;
	}

	/**
	 * 0 not laid out, 1 query, 2 sending, 3 success, 4 failure, 5 second query.
	 */
	protected int _status;
	protected int _cx;
	protected int _cy;
	protected int _cw;
	protected int _ch;
	protected int _tx;
	protected int _ty;

	protected String _queryText;
	protected String _queryText2;
	protected String _sendText;
	protected String _successedText;
	protected String _failedText;

	protected String _queryLBuText;
	protected String _queryRBuText;
	protected String _queryLBuText2;
	protected String _queryRBuText2;
	protected String _successedLBuText;
	protected String _successedRBuText;
	protected String _failedLBuText;
	protected String _failedRBuText;

	protected int _cur ;
	protected int _lines;
	protected int _gfh;

	protected int _buttonTextColor;
	protected int _displayTextColor;
	protected int _backgroundColor;
	protected int _scrollbarColor;

	protected FeeInfoUIListener _listener;
	protected Vector _strs = new Vector(30, 1);
	
	protected Font _font;
	
	protected boolean _isTwoQuery;
};
