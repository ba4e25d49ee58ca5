package rpg.basic.gameUtil;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import module.sound.EngineSound;

public final class Function
{
	
	private static Random rand = new Random(); // 随机数
	
	public static final Font C_GAME_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * 大字体
	 */
	public static final Font BIG_C_GAME_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	/**
	 * 小字体的宽
	 */
	public static final int C_WORD_W = C_GAME_FONT.charWidth('仙');
	/**
	 * 大字体中仙的宽
	 */
	public static final int BIG_C_WORD_W = BIG_C_GAME_FONT.charWidth('仙');
	
	/**
	 * 小字体的高
	 */
	public static final int C_WORD_H = C_GAME_FONT.getHeight() + 1;
	
	/**
	 * 外部绘制需要绘制的颜色的值
	 */
	public static int DRAW_RGB_NUMBER = 0;

	// 0-90度的正弦值，放大1024倍
	private static final int[] SIN_ANGLE = {0,  17,  35,  53,  71,  89, 107, 124,
			       142, 160, 177, 195, 212, 230, 247, 265, 282, 299, 316, 333,
			       350, 366, 383, 400, 416, 432, 448, 464, 480, 496, 511, 527,
			       542, 557, 572, 587, 601, 616, 630, 644, 658, 671, 685, 698,
			       711, 724, 736, 748, 760, 772, 784, 795, 806, 817, 828, 838, 
			       848, 858, 868, 877, 886, 895, 904, 912, 920, 928, 935, 942,
			       949, 955, 962, 968, 973, 979, 984, 989, 993, 997, 1001, 1005, 1008, 
			       1011, 1014, 1016, 1018, 1020, 1021, 1022, 1023, 1023, 1024};

	/**
	 * 填充矩形
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param dwRGB
	 */
	public static void fillScreen(Graphics g, int x, int y, int w, int h, int dwRGB)
	{
		// The clip stays at this rectangle after return until the caller resets it.
		g.setClip(x, y, w, h);
		g.setColor(dwRGB);
		g.fillRect(x, y, w, h);
	}

	/**
	 * 取随机数，test为true时结果不为负
	 * 
	 * @param pcnMaxNumber
	 * @return
	 */
	public static final int Random(int pcnMaxNumber, boolean test)
	{
		// With test true the sign bit is cleared, so the result is 0 to pcnMaxNumber - 1. With
		// test false, % keeps the sign, so the result can be as low as -(pcnMaxNumber - 1). A
		// pcnMaxNumber of 0 throws ArithmeticException.
		int result = rand.nextInt();
		if(test)result = result & (0x7FFFFFFF);
		result = result%pcnMaxNumber;
		
		return result;

	}

	/**
	 * 正弦值，结果放大1024倍
	 * @param angle 角度
	 */
	public static final int sin(int angle)
	{
		// Java % keeps the sign of the angle, so negative angles are moved into 0..359. For
		// example, -30 becomes 330 and returns -SIN_ANGLE[30] = -511. The table covers 0 to 90 and
		// the other quadrants mirror it.
		int deg = angle % 360;
		if (deg < 0)
		{
			deg = 360 + deg;
		}
		if (deg <= 90)
		{
			return SIN_ANGLE[deg];
		}
		if (deg <= 180)
		{
			return SIN_ANGLE[180 - deg];
		}
		if (deg <= 270)
		{
			return -SIN_ANGLE[deg - 180];
		}
		return -SIN_ANGLE[360 - deg];
	}

	/**
	 * 余弦值，结果放大1024倍
	 * @param angle 角度
	 */
	public static final int cos(int angle)
	{
		// For example, cos(0) = sin(90) = 1024.
		return sin(90 + angle);
	}

	private Function(){}
	
    public static final int getSoundKind() {
        return 7;
    }
    
    private static EngineSound _sound;
    private static boolean _isSound;

    private static int _curSoundId = 0;
 
	/**
	 * 加载音乐/音效
	 * @param arr 音乐配置名称列表
	 */
    public static final void loadSound(String[] arr) {
	    // This must run before any other sound call here, since they all use _sound.
	    _sound = EngineSound.createEngineSound(getSoundKind(),arr);
	}

    public static final boolean isSound() {
        return _isSound;
    }

	/**
	 * 播放/停止音乐音效
	 * @param flag 是否播放
	 * @param musicid 音乐编号
	 */
    public static final void startupSound(boolean flag, int musicid) {
        _isSound = flag;
        _sound.enablePlaySound(flag, musicid);
    }

	/**
	 * 切换声音开关
	 * @param musicid 音乐编号
	 */
    public static final void changeSound(int musicid) {
        // Flips the switch and then reapplies the last sound id with time -1, so switching on
        // resumes it and switching off stops it.
        _isSound = !_isSound;
        _sound.enablePlaySound(_isSound, musicid);
        changeSoundState(_curSoundId, -1);
    }

	public static final void changeSoundState(int soundId, int time) {
		_curSoundId = soundId;
		if (_isSound) {
			playSound(soundId, time);
		} else {
			stopSound();
		}
	}

	public static final void playSound(int soundId, int time) {
		// Any current sound stops first; a negative soundId only stops.
		_sound.stopSound();
		if (soundId >= 0) {
			_isContinue = false;
			_sound.playSound(soundId, time);
		}
	}

	public static final void stopSound() {
		_sound.stopSound();
	}

	/**
	 * 设置音乐音量
	 * @param value
	 * @param pos
	 */
    public static final void setSoundValue(int value,int pos){
        _sound.changeSoundVolume(value);
         // 音量与声音开关状态不一致时切换开关
         if(value > 0 && !Function.isSound() || value <= 0 && Function.isSound() ){
             Function.changeSound(pos);
         }
     }
    
  //背景音乐是否在显示的时候播放
    public static boolean _isContinue = false;
    
    public static final void continuePlaySound()
    {
    		changeSoundState(_curSoundId, -1);
    }

	private static StringBuffer info = new StringBuffer();

	/**
	 * 按\r\n分行绘制字符串
	 * 
	 * @param str
	 *            原始字符串
	 * @return 是否已绘制到最后一行
	 */
	public static boolean drawHelpAboutString(Graphics g, String str,
			int rollIndex, int maxRollInfoH, int left, int top, int wordH,
			int anchor)
	{
		// Text is split at '\r' and the following character is skipped as '\n'. The first
		// rollIndex lines are skipped and at most maxRollInfoH are drawn. For example,
		// "a\r\nb\r\nc" with rollIndex 1 draws b and c.
		int sys = 0, end = 0;
		while (true)
		{
			end = str.indexOf('\r', sys);
			rollIndex--;
			if (rollIndex < 0)
			{
				maxRollInfoH--;
				if (end == -1)
					g.drawString(str.substring(sys), left, top, anchor);
				else
					g.drawString(str.substring(sys, end), left, top, anchor);
				top += wordH;

			}
			// sys: 为相对于整个str的起始位置,一定为‘\r’后的位置或者为str的起始位置
			sys = end + 2;// 跳过\r\n
			if (end < 0 || maxRollInfoH <= 0)
			{
				break;
			}
		}
		// True once the last line is reached, including when rollIndex skipped every line.
		return end < 0;
	}

	public static String[] subString(String str, int size)
	{
		int len = 0, i = 0;
		
		// Ceiling division: for example, length 10 and size 4 give pieces of 4, 4 and 2. An empty
		// string gives an empty array, and size 0 throws ArithmeticException.
		if((str.length()%size)==0)
			len = str.length()/size;
		else
			len = str.length()/size+1;
		String strs[] = new String[len];
		
		for(i=0;i<len;i++)
		{
			if((i+1)*size > str.length())
				strs[i] = str.substring(i*size, str.length());
			else
				strs[i] = str.substring(i*size, (i+1)*size);
		}
		
		return strs;
	}

	// 描边文字
	 public static final void draw3DString(Graphics g, String str, int x, int y, int anchor, int color1, int color2) 
	{
		// Draws the eight one-pixel neighbours in color1, then the text itself in color2 on top.
		g.setClip(0, 0, 320, 240);
		g.setColor(color1);
		g.drawString(str, x, y - 1, anchor);
		g.drawString(str, x - 1, y - 1, anchor);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x - 1, y + 1, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.drawString(str, x + 1, y + 1, anchor);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x + 1, y - 1, anchor);
		g.setColor(color2);
		g.drawString(str, x, y, anchor);
	}

	static int time = 0;

	/**
	 * Both roll methods share _rollOffset and time, and the values persist between calls.
	 */
	public static int _rollOffset = C_WORD_H;

	public static boolean drawRollStrings(Graphics g, String str, int left,
			int top, int heigth, int color)
	{
		int wordH = C_WORD_H + 1;

		// Characters per line = (240 - 2*left) / C_WORD_W. For example, left 20 with 12-pixel
		// glyphs gives 16.
		String strs[] = subString(str, (240 - (left << 1))
				/ C_WORD_W);

		int len = strs.length, hs = heigth / wordH;

		// Text that fits stays pinned with its first line at top, and _rollOffset keeps this value
		// afterwards.
		if (len <= hs)
			_rollOffset = heigth;

		g.setClip(left - 5, top, 240 - (left << 1) + 10, heigth);
		for (int i = 0; i < len; i++)
		{
			g.setColor(color);
			// Lines start just below the window and move up by _rollOffset pixels.
			g.drawString(strs[i], left, top + heigth + i * wordH - _rollOffset,
					Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(0, 0, 320, 240);

		if (len > hs)
		{
			if (time % 3 == 0)
			{
				_rollOffset++;
				time = 0;
			}
			// Once _rollOffset passes the window height plus all lines, the text has left the top.
			// _rollOffset restarts at 1 and true marks one full pass.
			if (_rollOffset > wordH * len + heigth)
			{
				_rollOffset = 1;
				return true;
			}
			time += 3;
		}
		return false;
	}

	/**
	 * 用于滚动的文字的解析的
	 * @param {Graphics} g
	 * @param {String} str
	 * @param {int} left
	 * @param {int} top
	 * @param {int} heigth
	 * @param {int} color
	 * @return {boolean}
	 */
	public static boolean drawRollStringAnalyze(Graphics g, String str, int left,
			int top, int heigth, int color){
		int wordH = Function.C_WORD_H + 1;
		
		String strs[] = subString(str, (240 - (left << 1))
				/ C_WORD_W);
		
		int len = strs.length; 
		
		g.setClip(left - 5, top, 240 - (left << 1) + 10, heigth);
		for (int i = 0; i < len; i++)
		{
			g.setColor(color);
			g.drawString(strs[i], left, top + heigth + i * wordH - _rollOffset,
					Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(0, 0, 320, 240);
		
		if (time % 3 == 0)
		{
			time = 0;
			_rollOffset++;
		}
		
		if (_rollOffset > wordH * len + heigth) {
			_rollOffset = 1;
			return true;
		}else {
			time += 3;
			return false;
		}
	}


 
}
