/*
 * Plays a startup splash one frame per paint call, stepping the _status state by the _ticks
 * counter. The first paint loads images. From tick 30 a sound prompt polls the listener's key
 * until a soft key sets sound on or off and jumps _ticks to 60. At 65 the static logo gives way to
 * an effect drawn one logoInfo row per paint. Five blank paints follow, then the images are
 * released and getIfFinish turns true.
 */
package pzg.extend.glogo;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.utils.R;

import pzg.extend.game.GameInterface;
import pzg.extend.game.PzgGameMidlet;

import rpg.basic.gameUtil.Function;

public class Logo {

	/**
	 * 该类内部处理logo的显示
	 */
	private int _status;// 状态
	private LogoListener _listener;
	private int _gameRank;// 游戏品牌,大于0时绘制品牌图标
	private int screenWidth, screenHeight;

	private Image title;
	private Image cmcc, star0, star1, soundask;
	private Image transImg1 = null, transImg2 = null;// 透明图片

	private Image[] logo;// logo图片

	private Image bg = null;

	private int _soundModel;
	PzgGameMidlet _mid;

	boolean _isFinish = false;

	String _path = "/res";

	public static Logo createLogos(int gameRank, LogoListener listener,
			int soundModel, int screenwidth, int screenheight,
			PzgGameMidlet midlet) {
		return new Logo(gameRank, listener, soundModel, screenwidth,
				screenheight, midlet);
	}

	private Logo(int gameRank, LogoListener listener, int soundModel,
			int screenwidth, int screenheight, PzgGameMidlet midlet) {
		_gameRank = gameRank;
		_listener = listener;
		_status = 0;// iLogoShowStateInit
		screenWidth = screenwidth;
		screenHeight = screenheight;
		_soundModel = soundModel;
		_mid = midlet;
	}

	/**
	 * Keys other than the two soft keys are ignored, so state 2 repeats next frame. On the left
	 * key startupSound has already turned the sound flag on, so setSoundValue(40, 2) only sets the
	 * volume and does not toggle it. Both keys set _ticks to 60 for the state 3 countdown.
	 */
	private void processSoundKey(int keyStatus) {
		switch (keyStatus) {
		case 0x00010000:// LEFT SOFT
			Function.startupSound(true, 2);
			GameInterface._soundNum = 2;
			Function.setSoundValue(40, 2);
			GameInterface.openSound();
			_status = 3;// iLogoShowStateJustIn
			_ticks = 60;

			break;
		case 0x00020000:// RIGHT SOFT
			Function.startupSound(false, 2);
			GameInterface._soundNum = 0;
			GameInterface.closeSound();
			_status = 3;// iLogoShowStateJustIn
			_ticks = 60;
			break;
		}
	}

	private void draw(Graphics g) {
		switch (_status) {
		case 0:// iLogoShowStateInit:
			paintGameLogo(g);
			break;

		case 1:// iLogoShowStateGrdIn:
			paintGameLogo(g);
			break;

		case 2:// iLogoShowStateWaitSound:
			paintSound(g);
			// 根据按键处理
			int key = _listener.getKeyStatus();
			processSoundKey(key);
			break;

		case 3:// iLogoShowStateJustIn:
			paintLogo(g);
			// A key set _ticks to 60, so this is the fifth paint after it; sound 7 starts once
			// here.
			if (_ticks == 65) {
				_status = 4;// iLogoShowStateEffectPrepare
				Function.playSound(7, 1);
			}
			break;

		case 4:// iLogoShowStateEffectPrepare:
			// index is incremented before drawing, so row 0 is skipped; the paint after the last
			// row switches to state 5 and draws nothing.
			if (++index >= logoInfo.length) {
				_status = 5;// iLogoShowStateGrdOut
				// paint and state 5 each add 1 per frame, so 100 reaches 110 on the fifth paint
				// (102, 104, 106, 108, 110).
				_ticks = 100;
				return;
			}
			paintEffect(g);

			break;

		case 5:// iLogoShowStateGrdOut:
			_ticks++;
			if (_ticks == 110) {
				setFinish();
			}
			break;
		}

	}

	public void clearUp() {
		title = null;
		cmcc = null;
		star0 = null;
		star1 = null;
		soundask = null;
		transImg1 = null;
		transImg2 = null;
		bg = null;
		logo = null;
	}

	private void setFinish() {
		_isFinish = true;
		clearUp();
	}

	public boolean getIfFinish() {
		return _isFinish;
	}

	/**
	 * logo[i] is entry 5+i of the packed file; entries 3 and 4 are not loaded. An IOException is
	 * swallowed and leaves that image and every later one null.
	 */
	private void init() {
		try {

			cmcc = R.loadPng("/res/logoPng.bin", 0);
			soundask = R.loadPng("/res/logoPng.bin", 1);
			bg = R.loadPng("/res/logoPng.bin", 2);

			logo = new Image[6];
			for (int i = 0; i < 6; i++) {
				logo[i] = R.loadPng("/res/logoPng.bin", 5 + i);
			}
			transImg1 = R.loadPng("/res/logoPng.bin", 11);
			transImg2 = R.loadPng("/res/logoPng.bin", 12);

			title = R.loadPng("/res/logoPng.bin", 13);

		} catch (IOException e) {
		}
	}

	/**
	 * Widths other than 240, 176, 208 and 320 use the 176 positions; logo[2] is centred
	 * horizontally 10 pixels below cmcc.
	 */
	private void paintRank(Graphics g) {
		int xx, yy, diaoXiang_x = 0;

		if (screenWidth == 240)
		{
			xx = 30;
			yy = 67;
			diaoXiang_x = 6;
		} else if (screenWidth == 176)
		{
			xx = 22;
			yy = 108;
			diaoXiang_x = 2;
		} else if (screenWidth == 208)
		{
			xx = 28;
			yy = 108;
			diaoXiang_x = 4;
		}
		else if (screenWidth == 320)
		{
			xx = 75;
			yy = 30;
			diaoXiang_x = 4;
		}
		else
		{
			xx = 22;
			yy = 108;
			diaoXiang_x = 2;
		}

		g.drawImage(cmcc, xx, yy, Graphics.LEFT | Graphics.TOP);
		g.drawImage(logo[2], screenWidth / 2, yy + cmcc.getHeight() + 10, Graphics.HCENTER | Graphics.TOP);
	}
	
	/*
	 * 游戏图标
	 */

	private void paintGameLogo(Graphics g) {
		g.setColor(14, 18, 11);
		g.fillRect(0, 0, screenWidth, screenHeight);

		if (_gameRank > 0) {
			paintRank(g);
		}
	}

	/*
	 * 声音开关图标
	 */

	private void paintSound(Graphics g) {
		paintGameLogo(g);
		// Subtraction binds before >>, so this is half the spare width: a 100-pixel image on a 240
		// screen starts at x 70, resting on the bottom edge.
		int dx = screenWidth - soundask.getWidth() >> 1;
		int hei = screenHeight;
		g.drawImage(soundask, dx, hei, Graphics.BOTTOM | Graphics.LEFT);

	}

	/**
	 * 绘制背景
	 */
	private void paintBkGrd(Graphics g) {
		int yOffset;
		if (screenWidth == 240) {
			yOffset = 55;
		} else if(screenWidth == 320){
			yOffset = 15;
		} else {
			yOffset = 0;
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(14, 18, 11);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.drawImage(bg, screenWidth >> 1, yOffset, Graphics.HCENTER | Graphics.TOP);
	}

	/*
	 * 播放静态logo
	 */
	
	private void paintLogo(Graphics g) {
		paintBkGrd(g);
		g.drawImage(logo[2], screenWidth / 2 - 52, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(logo[0], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		g.drawImage(logo[1], screenWidth / 2 + 50, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/*
	 * 播放动态logo
	 */
	private void paintEffect(Graphics g) {

		paintBkGrd(g);

		drawLogo(g);

	}
	
	  private int index = 0;
	
	  private int[] widoff = {
			                35, 88, 140
			             };//logo 宽偏移
			  private int[] heioff0 = {
			                16, 14,5,1,-3,-2,2
			               };//logo上高偏移
			  private int[] heioff1 = {
			                18, 15,-2,0 
			             };//logo 下高偏移
			  /**
			   * In each logoInfo row below, columns 0 to 5 are (image index, y offset) pairs for
			   * the left, middle and right slots, and column 6 is sleeptime or 1000; image -1
			   * leaves a slot empty.
			   */
			  private static int sleeptime = 40;//每一帧播放时间
			  //logo显示信息  {图片编号；偏移高}
			  private int[][] logoInfo = {
			      { 2, heioff0[2], 0, heioff0[2], 1, heioff0[2], sleeptime},
			      { 2, heioff0[1], 0, heioff0[1], 1, heioff0[1], sleeptime},
			      { 2, heioff0[0], 0, heioff0[0], 1, heioff0[0], sleeptime}, //应该的位置
			      { -1,  heioff1[0], -1,heioff1[0], -1,heioff1[0], sleeptime}, //- 都没有的为透明图片
			      { -1,  heioff1[0], 5, heioff1[0], -1,heioff1[0], sleeptime},//中间为白色透明
			      { -1,  heioff1[0], 5, heioff1[1], -1,heioff1[0], sleeptime},//中间为白色透明
			      { -1,  heioff1[0], 5, heioff1[2], -1,heioff1[0], sleeptime},//中间为白色透明
			      { -1,  heioff1[0], 5, heioff1[3], -1,heioff1[0], sleeptime},//中间为白色透明
			      { -1,  heioff1[0], 5, heioff1[0], -1,heioff1[0], sleeptime},//中间为白色透明 
			      { -1,  heioff1[0], 5, heioff1[1], 5, heioff1[0], sleeptime}, //两边白色中间白色透明
			      { -1,  heioff1[0], 5, heioff1[2], 5, heioff1[1], sleeptime},
			      { 5,  heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime},
			      { 5,  heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime},
			      { 5,  heioff1[2], 5, heioff1[1], 5, heioff1[0], sleeptime},
			      { 5,  heioff1[3], 5, heioff1[2], 5, heioff1[1], sleeptime},
			      { 5,  heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime}, //两边白色中间白色透明
			      { 5,  heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime},
			      { 5,  heioff1[2], 2, heioff0[0], 5, heioff1[0], sleeptime},
			      { 5,  heioff1[3], 2, heioff0[1], 5, heioff1[1], sleeptime},
			      { 5,  heioff1[0], 2, heioff0[2], 5, heioff1[2], sleeptime},
			      { 5,  heioff1[1], 2, heioff0[3], 5, heioff1[3], sleeptime},
			      { 5,  heioff1[2], 2, heioff0[4], 5, heioff1[0], sleeptime},
			      { 5,  heioff1[3], 2, heioff0[5], 5, heioff1[1], sleeptime}, //左白色
			      { 3,  heioff0[0], 2, heioff0[6], 5, heioff1[2], sleeptime},
			      { 3,  heioff0[1], 2, heioff0[6], 5, heioff1[3], sleeptime},
			      { 3,  heioff0[2], 2, heioff0[6], 5, heioff1[0], sleeptime},
			      { 3,  heioff0[3], 2, heioff0[6], 5, heioff1[1], sleeptime},
			      { 3,  heioff0[4], 2, heioff0[6], 5, heioff1[2], sleeptime},
			      { 3,  heioff0[5], 2, heioff0[6], 5, heioff1[3], sleeptime}, //右白色
			      { 4,  heioff0[0], 2, heioff0[6], 3, heioff0[6], sleeptime},
			      { 4,  heioff0[1], 2, heioff0[6], 3, heioff0[6], sleeptime},
			      { 4,  heioff0[2], 2, heioff0[6], 3, heioff0[6], sleeptime},
			      { 4,  heioff0[6], 2, heioff0[6], 3, heioff0[6], 1000},      //logo停留
			 };
			  
	  /**
	   * lux centres a 176-wide layout, e.g. 32 on a 240 screen. Images 3 and 4 take the slot 0 and
	   * slot 2 x whatever slot holds them, so row {4,16,2,2,3,2} puts image 4 at lux+140 and image
	   * 3 at lux+35. Images other than 5 are centred at y luy+offset+100.
	   */
	  private void drawLogo(Graphics g)
	  {
	    
	    int lux = (screenWidth - 176)>>1;
	    
	    int luy = 0;
	    if(screenWidth == 240){
	      luy = 52;
	    } else if(screenWidth == 320)
	    {
	    	luy = 12;
	    }else{
	      luy = 0;
	    }
	    for(int i = 0; i < 3; i++){
	      if(logoInfo[index][i * 2] != -1){
	        int xx = widoff[i];
	        if(logoInfo[index][i * 2] == 3)  //不同的翻转中心，花的心
	            xx = widoff[0];
	        else if(logoInfo[index][i * 2] == 4)
	            xx = widoff[2];
	        // For image 5 the offset picks the drawing: 18 draws transImg1 with its top at luy+73,
	        // 1 pixel left in slots 1 and 2; 15 draws logo[5] centred at luy+100; -2 draws
	        // transImg2 one pixel higher; 0 draws nothing.
	        if(logoInfo[index][i * 2] == 5)
	        {
	          int hei = 73;
	          int movex[] = {0,-1,-1};
	          if(logoInfo[index][i * 2 + 1] == heioff1[0])//第一排去掉一个像素
	          {
	            g.drawImage(transImg1, lux + xx+movex[i], luy + hei, Graphics.HCENTER | Graphics.TOP);
	          } 
	          else if (logoInfo[index][i * 2 + 1] == heioff1[1]) 
	          {
	            g.drawImage(logo[logoInfo[index][i * 2]], lux + xx, luy+ 100,Graphics.HCENTER | Graphics.VCENTER);
	          } 
	          else if(logoInfo[index][i * 2 + 1] == heioff1[2])//第二排去掉两个像素
	          {
	            g.drawImage(transImg2, lux + xx+movex[i], luy + hei-1, Graphics.HCENTER | Graphics.TOP);
	          }
	        }
	        else
	        {
	          g.drawImage(logo[logoInfo[index][i * 2]], lux + xx, luy + logoInfo[index][i * 2 + 1] + 100, Graphics.HCENTER| Graphics.VCENTER);
	        }
	      }
	    }
	  }

	/**
	 * Call once per frame: _ticks is counted before the checks, so the first call loads images and
	 * enters state 1, and the thirtieth opens the sound prompt.
	 */
	public void paint(Graphics g) {
		_ticks++;
		if (_ticks==1) {
			init();
			_status = 1;// iLogoShowStateGrdIn
		} else if (_ticks==30) {
			_status = 2;// iLogoShowStateWaitSound
		}

		draw(g);

	}

	/**
	 * Shared by paint and draw; processSoundKey and state 4 overwrite it with 60 and 100 so the
	 * later thresholds 65 and 110 line up.
	 */
	private int _ticks = 0;
}
