/*
 * Plays a scripted opening cutscene on a 320x240 screen as a frame-driven state machine. load must
 * run before draw. draw then picks a scene routine by caseIndex, and each scene draws its frame
 * and counts down _time. When a timed step expires, the scene advances caseDataIndex and calls
 * update, which sets up the next step: text, positions, fades, timers and scene switches. Dialog
 * steps advance instead from drawDialogWord once their text is fully shown. getAllFinish reports
 * the end, and disCG drops the images.
 */
package pzg.extend.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.ekernel.animation.Animation;

import pzg.extend.gameUtil.GameFunction;

import rpg.basic.gameUtil.Function;

/**
 * 描述：片头动画
 */
public class CaseCG
{
	/**当前案件*/
	private int caseIndex = 0;
	/**
	 * Step number of the script in update; it goes up by one each time a step ends.
	 */
	private int caseDataIndex = 0;

	/**背景*/
	private Image _bk;
	
	/**动画-左侧人物*/
	private boolean _shadowLeft;
	private Animation _leftPeople;
	private int _leftAction;
	
	/**动画-右侧人物*/
	private boolean _shadowRight;
	private Animation _rightPeople;
	private Image _rightPeoplePart;
	private int _rightAction;
	/**
	 * Opacity 0-255 for the right figure. _rightPeoplePart is drawn with 255 minus this, so steps
	 * 15-18 (255, 170, 85, 0) cross-fade one into the other.
	 */
	private int _alpha;
	
	private int _leftX, _leftY, _rightX, _rightY;
	
	/**对话框*/
	private String _dialog;
	private int _dialogWordOffset;
	
	/**电话*/
	private Image _call;
	private boolean _drawCall;
	private int _callTime;
	private int _callX, _callY;
	
	/**灯泡*/
	private Image _light;
	private boolean _drawLight;
	private int _lightTime, _lightX, _lightY;
	
	/**
	 * Frames left in a timed step, decremented once per drawn frame by timeCount. When
	 * _isTimeFinish is true the step ends as _time reaches 0; when false it ends once the dialog
	 * text is fully shown.
	 */
	private int _time;
	private boolean _isTimeFinish;
	Image _arrow;
	
	/**闪烁*/
	private boolean _isDrawSpark;
	private int _sparkTime;
	
	/**门*/
	private Image _door1;
	private int _alphadoor1;
	private Image _door2;
	private int _alphadoor2;
	private Image _door3;
	private int _alphadoor3;
	
	/**老人*/
	private Image _oldMan;
	private boolean _drawOldMan;

	/**老人的嘴*/
	private Image _mouth;
	private int _alphamouth;
	
	private boolean _allFinish;
	
	/**
	 * Hold in frames after each early dialog line before the next starts (steps 2, 4, 6, 8).
	 */
	private int stopTime=20;
	
	public int dig_l_x=55;
	public int dig_l_y=200;
	public int dig_r_x=180;
	public int dig_r_y=200;
	
	public int posMouth=0;
	
	public int dig_x=20;
	public int dig_y=245;
	
	/**
	 * Shift applied to the background, doors and old man in scene 4; the constructor sets them to
	 * 20 and -42.
	 */
	int posX;
	int posY;

	public CaseCG()
	{
		// Overrides the field initialisers. With dig_r_x 240 and dig_r_y 150, the offsets (dig_r_x
		// - 180, dig_r_y - 200) used by initLight, initCall and the part image become +60 and -50.
		dig_l_x=73;
		dig_l_y=150;
		dig_r_x=240;
		dig_r_y=dig_l_y;
		posMouth=30;
		dig_y=190;
		posX=0;
		posY=0;
		posY=-42;
		posX=20;
		// Empties the shared GameFunction colour lists before the cutscene runs.
		GameFunction.colorInx.removeAllElements();
		GameFunction.colorType.removeAllElements();
	}
	
	public void load()
	{
		try
		{
			_bk = Image.createImage("/res/l0.png");
			// Handset kind 2 takes the animations from Animation.getAnimation; other kinds load
			// them from /res/ani.bin.
			if(GameInterface.C_HANDSET_KIND==2)
			{
				_leftPeople = Animation.getAnimation(53);
				_rightPeople = Animation.getAnimation(52);
			}
			else
			{
				_leftPeople = Animation.load("/res/ani.bin", 53, 0);
				_rightPeople = Animation.load("/res/ani.bin", 52, 0);
			}
			_call = Image.createImage("/res/l11.png");
			_light = Image.createImage("/res/l1.png");
			_arrow = Image.createImage("/res/l10.png");
			_door1 = Image.createImage("/res/l4.png");
			_door2 =  Image.createImage("/res/l5.png");
			_door3 = Image.createImage("/res/l6.png");
			_rightPeoplePart = Image.createImage("/res/l12.png");
			_oldMan = Image.createImage("/res/l7.png");
			_mouth = Image.createImage("/res/l8.png");
		}
		catch (Exception e)
		{
			// A failed load is only printed; the step counters below are still set.
			e.printStackTrace();
		}
		// update runs step 1 before caseIndex is set, so the first drawn frame already has the
		// first line's dialog, positions and full _alpha.
		caseDataIndex = 1;
		update();
		caseIndex = 1;
		_allFinish = false;
	}

	public void disCG()
	{
		// Releases every image and animation; load must run again before draw, since each scene
		// draws from them.
		_bk = null;
		_leftPeople = null;
		_rightPeople = null;
		
		_call = null;
		_light = null;
		_arrow = null;
		_door1 = null;
		_door2 = null;
		_door3 = null;
		_rightPeoplePart = null;
		_oldMan = null;
		_mouth = null;
		System.gc();
	}

	public void draw(Graphics g)
	{
		
		// Resets the clip to the full screen; caseIndex 0 (before load) or above 5 draws nothing.
		g.setClip(0, 0, 320, 240);
		switch (caseIndex)
		{
		case 1:
			cgOne(g);
			break;
		case 2:
			cgTwo(g);
			break;
		case 3:
			cgThree(g);
			break;
		case 4:
			cgFour(g);
			break;
		case 5:
			cgFive(g);
			break;
		default:
			break;
		}
	}

	public void update()
	{
		// Each case sets up one step. Cases that leave _isTimeFinish false wait for
		// drawDialogWord; the rest wait _time frames. Cases 10, 11, 21 and 33 also switch the
		// scene that draw picks, and 37 marks the end.
		switch (caseDataIndex)
		{
		case 1:
			initDrawDialog(true, false, 0, 0,
					"梅内斯，你先看一下你的论文中的这一段", 0);
			initDrawRight(dig_l_x, dig_l_y, dig_r_x, dig_r_y);
			_alpha = 255;
			_isTimeFinish = false;
			break;
		case 2:
			_time = stopTime;
			_isTimeFinish = true;
			break;
		case 3:
			initDrawDialog(false, true, 0, 0,
					"好的，片桐老师", 0);
			initDrawRight(dig_l_x, dig_l_y, dig_r_x, dig_r_y);
			_isTimeFinish = false;
			break;
		case 4:
			_time = stopTime;
			_isTimeFinish = true;
			break;
		case 5:
			initDrawDialog(true, false, 0, 0,
					"仔细读一下，你出的错误就在这一段里面……", 0);
			initDrawRight(dig_l_x, dig_l_y, dig_r_x, dig_r_y);
			_isTimeFinish = false;
			break;
		case 6:
			_time = stopTime;
			_isTimeFinish = true;
			break;
		case 7:
			initDrawDialog(false, false, 0, 0,
					"……", 0);
			initDrawRight(dig_l_x, dig_l_y, dig_r_x, dig_r_y);
			_isTimeFinish = false;
			break;
		case 8:
			_time = stopTime;
			_isTimeFinish = true;
			break;
		case 9:
			// With the constructor's offsets the bulb lands at (255, 100) and shows for 6 frames.
			initLight(195, 150, 5, true);
			_time = 10;
			_isTimeFinish = true;
			break;
		case 10:
			// Scene 2, the random-line fill, runs for 10 frames.
			setcaseIndex(2);
			_time = 10;
			_isTimeFinish = true;
			break;
		case 11:

			setcaseIndex(3);
			initDrawDialog(false, false, 0, 0,
					"……", 6);
			initDrawRight(dig_l_x, dig_l_y, dig_r_x, dig_r_y);
			initLight(195, 150, 5, true);
			_time = 5;
			_isTimeFinish = true;
			break;
		case 12:
			try
			{
				// Swaps the bulb image for the rest of scene 3.
				_light = Image.createImage("/res/l2.png");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			initDrawDialog(false, false, 0, 0,
					"……", 6);
			initDrawRight(dig_l_x, dig_l_y, dig_r_x, dig_r_y);
			initLight(203, 168, 3, true);
			_time = 3;
			_isTimeFinish = true;
			break;
		case 13:
			initDrawDialog(true, false, 0, 3,
					"啊！", 0);
			initDrawRight(dig_l_x, dig_l_y, 233, 146);
			// Phone image at (165, 70) for 11 frames; only cgThree draws it.
			initCall(105, 120, 10, true);
			_time = 5;
			_isTimeFinish = true;
			break;
		case 14:
			// A _sparkTime of 4 flashes white on two of the next frames; see drawSpark.
			_isDrawSpark = true;
			_sparkTime = 4;
			_time = 5;
			_isTimeFinish = true;
			break;
		case 15:
			initDrawDialog(true, false, 0, 2,
					"", 0);
			initDrawRight(dig_l_x, dig_l_y, dig_r_x, dig_r_y);
			_alpha = 255;
			_time = 2;
			_isTimeFinish = true;
			break;
		case 16:
			// Steps 15-18 lower _alpha by 85 every 2 frames.
			_alpha = 170;
			_time = 2;
			_isTimeFinish = true;
			break;
		case 17:
			_alpha = 85;
			_time = 2;
			_isTimeFinish = true;
			break;
		case 18:
			_alpha = 0;
			_time = 2;
			_isTimeFinish = true;
			break;
		case 19:
			initDrawDialog(false, false, 1, 2,
					"老师，你怎么了？老师…", 0);
			_isTimeFinish = false;
			break;
		case 20:
			_time = 6;
			_isTimeFinish = true;
			break;
		case 21:
			setcaseIndex(4);
			try
			{
				// Scene 4 background. The doors then cross-fade from door1 to door2 to door3 in
				// steps of 85 over steps 22-27, one frame each.
				_bk = Image.createImage("/res/l3.png");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			_alphadoor1 = 255;
			_alphadoor2 = 0;
			_alphadoor3 = 0;
			_dialog = "";
			_time = 10;
			_isTimeFinish = true;
			break;
		case 22:
			_alphadoor1 = 170;
			_alphadoor2 = 85;
			_alphadoor3 = 0;
			_time = 1;
			_isTimeFinish = true;
			break;
		case 23:
			_alphadoor1 = 85;
			_alphadoor2 = 170;
			_alphadoor3 = 0;
			_time = 1;
			_isTimeFinish = true;
			break;
		case 24:
			_alphadoor1 = 0;
			_alphadoor2 = 255;
			_alphadoor3 = 0;
			_time = 1;
			_isTimeFinish = true;
			break;
		case 25:
			_alphadoor1 = 0;
			_alphadoor2 = 170;
			_alphadoor3 = 85;
			_time = 1;
			_isTimeFinish = true;
			break;
		case 26:
			_alphadoor1 = 0;
			_alphadoor2 = 85;
			_alphadoor3 = 170;
			_time = 1;
			_isTimeFinish = true;
			break;
		case 27:
			_alphadoor1 = 0;
			_alphadoor2 = 0;
			_alphadoor3 = 255;
			_time = 1;
			_isTimeFinish = true;
			break;
		case 28:
			_time = 6;
			_isTimeFinish = true;
			break;
		case 29:
			_isDrawSpark = true;
			_sparkTime = 4;
			_time = 4;
			_isTimeFinish = true;
			break;
		case 30:
			_drawOldMan = true;
			_time = 4;
			_isTimeFinish = true;
			break;
		case 31:
			_dialog = "怎…怎么回事？";
			// The timer is ignored here because _isTimeFinish is false: the step ends once this
			// text is fully shown.
			_dialogWordOffset = 0;
			_time = 4;
			_isTimeFinish = false;
			break;
		case 32:
			_time = 6;
			_isTimeFinish = true;
			break;
		case 33:
			try
			{
				_bk = Image.createImage("/res/l9.png");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			setcaseIndex(5);
			_alphamouth = 0;
			_time = 5;
			_isTimeFinish = true;
			break;
		case 34:
			_alphamouth = 85;
			_time = 5;
			_isTimeFinish = true;
			break;
		case 35:
			_alphamouth = 170;
			_time = 5;
			_isTimeFinish = true;
			break;
		case 36:
			_alphamouth = 255;
			_time = 10;
			_isTimeFinish = true;
			break;
		case 37:
			// This is the only flag the caller reads through getAllFinish. Later step numbers hit
			// the default case and change nothing.
			_allFinish = true;
			break;
		default:
			break;
		}
	}

	public boolean getAllFinish()
	{
		return _allFinish;
	}
	
	public void setcaseIndex(int caseIndex)
	{
		this.caseIndex = caseIndex;
	}
	
	public void timeCount()
	{
		// Clamps at 0, so a finished step keeps reading 0 rather than going negative.
		if (--_time < 0)
			_time = 0;
	}

	/**静态动画*/
	private void cgOne(Graphics g)
	{
		Function.fillScreen(g, 0, 0, 320, 240, 0);
		// Shift binds looser than minus, so y is (240 - height) / 2, which centres the background
		// vertically; a 200-pixel-tall image lands at y 20.
		g.drawImage(_bk, 0, 240 - _bk.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
		drawDialog(g);
		drawLight(g);
		timeCount();
		// Timed steps advance here. update may change caseIndex, and the new scene is drawn from
		// the next frame.
		if (_time <= 0 && _isTimeFinish)
		{
			caseDataIndex++;
			update();
		}
	}
	
	private void initDrawDialog(   boolean shadowLeft,
	                               boolean shadowRight,
	                               int leftdialogAction,
	                               int rightdialogAction,
	                               String dialog,
	                               int dialogOffset)
	{
		_shadowLeft   = shadowLeft;
		_shadowRight  = shadowRight;
		_leftAction  = leftdialogAction;
		_rightAction = rightdialogAction;
		_dialog = dialog;
		_dialogWordOffset = dialogOffset;
	}
	
	private void initDrawRight(int leftX, int leftY, int rightX, int rightY)
	{
		_leftX = leftX;
		_leftY = leftY;
		_rightX = rightX;
		_rightY = rightY;
	}
	
	private void drawDialog(Graphics g)
	{
		// Handset kind 2 draws the left figure first, overlays a shadow on whichever side is
		// flagged, and always draws the right figure with _alpha. Kind 1 draws only the right
		// figure when the left is shadowed, only the left when the right is shadowed, and both
		// when neither is.
		if(GameInterface.C_HANDSET_KIND==2)
			_leftPeople.draw(g, _leftX, _leftY, _leftAction | 0x80000000, 0, 0);
		
		if ((_shadowLeft))
		{
			if(GameInterface.C_HANDSET_KIND==1)
				_rightPeople.drawDisActorEffect(g,_rightX, _rightY, _rightAction,0,0, 0, 0, 0, _alpha,false);
			if (GameInterface.C_HANDSET_KIND == 2)
				_leftPeople.drawAlphaGraphicsLikeAni(g,_leftX,_leftY,_leftAction | 0x80000000, 0, 0, 0x000000, 0x000000, 100,true,0);
		}
		
		if (GameInterface.C_HANDSET_KIND == 2)
			_rightPeople.drawDisActorEffect(g,_rightX, _rightY, _rightAction,0,0, 0, 0, 0, _alpha,false);
		
		if ((_shadowRight))
		{
			if(GameInterface.C_HANDSET_KIND==1)
				_leftPeople.draw(g, _leftX, _leftY, _leftAction | 0x80000000, 0, 0);
			if(GameInterface.C_HANDSET_KIND==2)
				_rightPeople.drawAlphaGraphicsLikeAni(g,_rightX,_rightY,_rightAction, 0, 0, 0x000000, 0x000000, 100,true,0);
		}
		
		if ((!_shadowRight && !_shadowLeft) )
		{
			if(GameInterface.C_HANDSET_KIND==1)
			{
				_rightPeople.drawDisActorEffect(g,_rightX, _rightY, _rightAction,0,0, 0, 0, 0, _alpha,false);
				_leftPeople.draw(g, _leftX, _leftY, _leftAction | 0x80000000, 0, 0);
			}
		}
		// Fades in as _alpha falls. It uses the same offsets as the light, so (145, 119) becomes
		// (205, 69).
		drawImageRGB(g, _rightPeoplePart, 255 - _alpha, 145 + (dig_r_x - 180), 119 + (dig_r_y - 200));
		
		g.setClip(0, 0, 320, 240);
		// Black dialog band from dig_y (190) down to the screen edge, under the text.
		g.setColor(0);
		g.fillRect(0, dig_y, 320, 80);
		g.setClip(0, 0, 320, 240);
		drawDialogWord(g);
	}

	private void drawDialogWord(Graphics g)
	{
		// Number of C_WORD_W-wide glyphs that fit across 280 pixels.
		int maxLine = 280 / Function.C_WORD_W;
		
		boolean allShown = GameFunction.drawWordOffset(g, dig_x,dig_y, Function.C_WORD_W,Function.C_WORD_H, _dialog,_dialogWordOffset, maxLine, 0x00ffffff, 0);

		// Grows once per frame, so each frame passes a larger offset to drawWordOffset.
		_dialogWordOffset++;

		// Only text-driven steps advance here; timed steps ignore the text and wait for _time.
		if (allShown && !_isTimeFinish)
		{
			caseDataIndex++;
			update();
		}
	}

	private void initLight(int x, int y, int time, boolean isDraw)
	{
		_lightX = x + (dig_r_x - 180);
		_lightY =y + (dig_r_y - 200);
		_lightTime = time;
		_drawLight = isDraw;
	}
	
	private void drawLight(Graphics g)
	{
		if (_drawLight)
		{
			g.setClip(0, 0, 320, 240);
			g.drawImage(_light, _lightX, _lightY, Graphics.LEFT | Graphics.TOP);
			// Decrements after drawing, so a time of n shows the image for n + 1 frames.
			if (--_lightTime < 0)
			{
				_lightTime = 0;
				_drawLight = false;
			}
		}
	}

	private void initCall(int x, int y, int time, boolean isDraw)
	{
		_callX = x + (dig_r_x - 180);
		_callY =y + (dig_r_y - 200);
		_callTime = time;
		_drawCall = isDraw;
	}

	private void drawCall(Graphics g)
	{
		if (_drawCall)
		{
			g.setClip(0, 0, 320, 240);
			g.drawImage(_call, _callX, _callY, Graphics.LEFT | Graphics.TOP);
			// As in drawLight, the 10 passed by step 13 gives 11 frames.
			if (--_callTime < 0)
			{
				_callTime = 0;
				_drawCall = false;
			}
		}
	}

	private void drawSpark(Graphics g, int e)
	{
		if (_isDrawSpark)
		{
			// Flashes on odd counts. From 4, the counts 3 and 1 flash and 2 and 0 do not. Below 0
			// the remainder is never positive, so the flashing stops.
			if (--_sparkTime % 2 > 0)
			{
				g.setClip(0, 0, 320, 240);
				g.setColor(0x00ffffff);
				g.fillRect(0, 40, 320, 150);
			}
		}
	}

	private void drawDoor(Graphics g)
	{
		int offsetX=24;
		int offsetY=1;
		
		g.setClip(0, 0, 320, 240);
		// With posX 20 and posY -42, door1 goes to (99, 49); door3 sits 40 pixels left of the
		// others.
		drawImageRGB(g, _door1, _alphadoor1, 55+posX+offsetX, 90+posY+offsetY);
		drawImageRGB(g, _door2, _alphadoor2, 55+posX+offsetX, 80+posY+offsetY);
		drawImageRGB(g, _door3, _alphadoor3, 15+posX+offsetX, 80+posY+offsetY);
	}

	private void drawOldMan(Graphics g)
	{
		g.setClip(0, 0, 320, 240);
		if (_drawOldMan)
		{
			g.drawImage(_oldMan, 50+posX, 80+posY, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**填充颜色*/
	private void cgTwo(Graphics g)
	{
		// Fills a grey band from y 50 to 190 and draws 20 random brown line pairs across it, so
		// the pattern changes every frame.
		int startX = 0, lineStartY = 50;
		int lineHeight = 240 - lineStartY * 2;
		int w = 0;
		int n = 10;
		Function.fillScreen(g, 0, 0, 320, 240, 0);
		g.setColor(0x009b9b9b);
		g.fillRect(startX, lineStartY, 320, 240 - lineStartY * 2);
		g.setColor(0x00735928);
		
		int count = 20;
		for (int i = 0; i < count; i++)
		{
			w = Function.Random(280, true);
			// Each pair starts at x = w + 10 on the top and bottom edges of the band. The lines
			// end at the left and right screen edges at height 50 + x * 5 / 12; for w 110 both end
			// at y 100.
			g.drawLine(startX + w + n, lineStartY, startX, lineStartY
					+ (startX + w + n) * 5 / 12);
			g.drawLine(startX + w + n, lineStartY + lineHeight,
					startX + 320, lineStartY
							+ (startX + w + n) * 5 / 12);
		}
		g.drawImage(_arrow, 160, 130, Graphics.HCENTER
				| Graphics.TOP);
		timeCount();
		if (_time <= 0 && _isTimeFinish)
		{
			caseDataIndex++;
			update();
		}
	}

	/**人对话*/
	private void cgThree(Graphics g)
	{
		g.drawImage(_bk, 0, 240 - _bk.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
		drawDialog(g);
		drawLight(g);
		drawCall(g);
		drawSpark(g, 160);
		timeCount();
		if (_time <= 0 && _isTimeFinish)
		{
			caseDataIndex++;
			update();
		}
	}

	/**静态动画*/
	private void cgFour(Graphics g)
	{
		Function.fillScreen(g, 0, 0, 320, 240, 0);
		g.drawImage(_bk, 0, 80+posY, Graphics.LEFT | Graphics.TOP);
		drawDoor(g);
		drawOldMan(g);
		drawSpark(g, 146);
		drawDialogWord(g);
		timeCount();
		if (_time <= 0 && _isTimeFinish)
		{
			caseDataIndex++;
			update();
		}
	}

	/**静态动画*/
	private void cgFive(Graphics g)
	{
		Function.fillScreen(g, 0, 0, 320, 240, 0);
		// With posMouth 30 the background sits at y 105 and the mouth at (140, 122), fading in
		// over steps 33-36.
		g.drawImage(_bk, 0, 135 - posMouth, Graphics.LEFT | Graphics.TOP);
		drawMouth(g);
		timeCount();
		if (_time <= 0 && _isTimeFinish)
		{
			caseDataIndex++;
			update();
		}
	}

	/**图片按透明度绘制*/
	private void drawMouth(Graphics g)
	{
		drawImageRGB(g, _mouth, _alphamouth, 140, 152 - posMouth);
	}

	/** 透明 */
	private void drawImageRGB(Graphics g, Image img,int alpha, int x, int y)
	{
		// Draws img with one opacity by rewriting a copy of its pixels on every call.
		g.setClip(0, 0, 320, 240);
		int width = img.getWidth();
		int height = img.getHeight();
		int data[] = new int[width * height];
		int destData[] = new int[width * height];
		img.getRGB(data, 0, width, 0, 0, width, height);
		for (int i = 0; i < data.length; i++)
		{
			// Magenta and black pixels become fully transparent.
			if ((data[i] & 0x00ffffff) == 0x00ff00ff
					|| (data[i] & 0x00ffffff) == 0)
			{
				data[i] = 0x00ffffff;
			}
			else
			{
				// ANDs alpha into the existing alpha byte, so an opaque pixel drawn with alpha 170
				// ends with alpha 0xAA.
				data[i] = data[i] & (0x00ffffff | (alpha << 24));
			}
		}
		System.arraycopy(data, 0, destData, 0, destData.length);
		GameFunction.drawRGB(g, destData, 0, width, x, y, width, height, true);
	}

}
