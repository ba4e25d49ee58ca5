/*
 * Static drawing helpers for a 320×240 screen. Two preallocated translucent pixel buffers are
 * filled with one colour and stamped in horizontal strips to shade rectangles; frames, menu items,
 * a pulsing arrow pair and clock readouts are drawn on top of them. The text path works in two
 * steps that share static state: initWordOffset strips marker characters and records which output
 * positions get which highlight type in colorInx and colorType, and drawWordOffset later looks
 * positions up there while drawing a character grid. readTextFile and readInt decode a
 * little-endian text record whose header fills a caller's layout array.
 */
package pzg.extend.gameUtil;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.utils.R;

import pzg.basic.puzzle.PuzzleFunction;
import pzg.extend.game.GameInterface;

import rpg.basic.gameUtil.Function;

public class GameFunction {
	/**
	 * Buffer 1 is 320 pixels wide and 30 rows high (240 >> 3); buffer 2 is 320 wide and 10 rows
	 * high (240 / 24). Every pixel in a buffer holds the same value, so a taller area is covered
	 * by repeating the buffer in strips.
	 */
	public static int _alphaArrayHeight1 = 240 >> 3;
	public static int _alphaArrayHeight2 = 240 / 24;
	/**
	 * Last colour and percent passed to initAlphaArray, kept with _alphaArrayIndex as a one-entry
	 * cache so an unchanged request skips the refill loops.
	 */
	public static int _color,_percent;
	public static int[] _alphaArray1 = new int[320*_alphaArrayHeight1];
	public static int[] _alphaArray2 = new int[320*_alphaArrayHeight2];
	private static int _alphaArrayIndex;
	private static int _fram=0;
	private static final String[] ARROW = {"<",">"};
	public static boolean flag=false;
	/**
	 * Parallel vectors of decimal strings filled by initWordOffset and read by drawWordOffset:
	 * entry k of colorInx is a character index in the stripped text, entry k of colorType its
	 * highlight type 0 to 3.
	 */
	public static Vector colorInx = new Vector();
	public static Vector colorType = new Vector();
	private static int _type;
	

	public static int getPercentNumber(int percent) {
		// Shift binds looser than the arithmetic, so this is ((255 << 10) * percent / 100) >> 10,
		// mapping 0–100 to an alpha of 0–255. For example, 50 gives 13056000 / 100 = 130560, and
		// 130560 >> 10 = 127; 85 gives 216.
		return (255 << 10) * percent / 100 >> 10;
	}
	
	public static void initAlphaArray(int color, int percent,int bufferIndex) {
		// Only the buffer named by bufferIndex (1 or 2) is refilled. Its first pixel is checked
		// too, so switching back to a buffer that already holds this colour skips the loop.
		if(_color != color || _percent != percent ||_alphaArrayIndex != bufferIndex) {
			_alphaArrayIndex = bufferIndex;
			_color = color;
			_percent = percent;
			// color is taken as 0xRRGGBB; any bits it has in the top byte are ORed into the alpha.
			int alpha = color | (getPercentNumber(percent) << 24);
			if(_alphaArray1[0] != alpha && _alphaArrayIndex ==1) {
				for(int i = 0; i < _alphaArray1.length; i++) {
					_alphaArray1[i]=alpha;
				}
			}
			if(_alphaArray2[0] != alpha && _alphaArrayIndex ==2) {
				for(int i = 0; i < _alphaArray2.length; i++) {
					_alphaArray2[i]=alpha;
				}
			}
		}
	}
	
	public static void drawAlpha1(Graphics g, int x, int y, int width, int height) {
		// The clip is replaced, not intersected, and it is left set after the call, so later
		// drawing is confined to this rectangle until the caller resets it.
		g.setClip(x,y,width,height);
		drawAlpha(g, 0, 320, x, y, width, height, true, 1);
	}
	
	public static void drawAlpha2(Graphics g, int x, int y, int width, int height) {
		g.setClip(x,y,width,height);
		drawAlpha(g, 0, 320, x, y, width, height, true, 2);
	}
	
	public static void drawAlpha(Graphics g, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha, int bufferIndex) {
		// Rectangles that are empty or lie wholly above or left of the screen draw nothing.
		// Negative x or y is trimmed by shrinking the size; the right and bottom edges are left to
		// the clip.
		if(width <= 0 || height <= 0 || x + width <= 0 || y + height <= 0) {
			return;
		}
		if(x < 0) {
			width = x + width;
			x = 0;
		}
		if(y < 0) {
			height = y + height;
			y = 0;
		}
		if(bufferIndex ==1) {
			drawDifferentAlpha(g, offset, scanlength, x, y, width, height, processAlpha, _alphaArrayHeight1, _alphaArray1);
		}else if(bufferIndex == 2){
			drawDifferentAlpha(g, offset, scanlength, x, y, width, height, processAlpha, _alphaArrayHeight2, _alphaArray2);
		}
	}
	
	// drawRGB through an RGB image, which MicroEmulator blends and keeps to the clip; its own drawRGB
	// copies the alpha unblended and throws for any part off-screen
	public static void drawRGB(Graphics g, int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha) {
		// arraycopy reads w values from each row start off + i * scan. The last row needs off + (h
		// - 1) * scan + w within rgb, which with the 320-wide buffers limits w to 320.
		int[] px = new int[w * h];
		for (int i = 0; i < h; i++) System.arraycopy(rgb, off + i * scan, px, i * w, w);
		g.drawImage(Image.createRGBImage(px, w, h, alpha), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawDifferentAlpha(Graphics g, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha, int alphaArrayHeight, int[] alphaArray) {
		// Draws strips of alphaArrayHeight rows, and the last strip takes whatever rows remain.
		// For example, height 25 with buffer 2 (10 rows) draws strips at i = 0, 10 and 20 with
		// heights 10, 10 and 5.
		if (height >= alphaArrayHeight) {
			for (int i = 0; i < height; i += alphaArrayHeight) {
				if (i + alphaArrayHeight > height) {
					drawRGB(g, alphaArray, offset, scanlength, x, y + i, width, height - i, processAlpha);
				} else {
					drawRGB(g, alphaArray, offset, scanlength, x, y + i, width, alphaArrayHeight, processAlpha);
				}
			}
		} else {
			drawRGB(g, alphaArray, offset, scanlength, x, y, width, height, processAlpha);
		}
	}
	
	
	/**
	 * 底面背景初始值
	 */
	public static void initDrawItemsBack() {
		// Buffer 1 gets colour 0x1A3A19 at alpha 127 (50 percent through getPercentNumber), which
		// drawAlpha1 then stamps.
		initAlphaArray(0x1A3A19,50,1);
	}

	public static void drawFrame(Graphics g, int y, int h) {
		// The full-width band uses whatever colour buffer 2 was last given by initAlphaArray. The
		// two white lines fall on its first and last rows, which lie inside the clip drawAlpha2
		// just set.
		GameFunction.drawAlpha2(g, 0, y, 320, h);
		g.setColor(0x00ffffff);
		g.drawLine(0, y, 320, y);
		g.setColor(0x00ffffff);
		g.drawLine(0, y + h - 1, 320, y + h - 1);
	}
	
	public static void drawItem(Graphics g, int x, int y, String[] item, int space,int chooseItem, int anchor) {
		for(int i=0;i<item.length;i++) {
			if(i==chooseItem) {
				g.setColor(0xffe880);
				// The highlight panel is drawn before the text so the text sits on top. Its x is
				// centred on the 320-pixel screen from the item's character count times C_WORD_W,
				// less 15, independent of the x argument.
				GameInterface.C_GAME_PANEL.draw(g,(320-(item[i].length()*Function.C_WORD_W))/2-15,y+2+i*space,66, 0, Graphics.TOP|Graphics.LEFT);
			}else{
				g.setColor(0x00ffffff);
			}
			g.drawString(item[i], x, y+i*space, anchor);
		}
	}
	
	public static void drawFrameBox(Graphics g, int y,int h) {
		GameFunction.drawAlpha2(g, 0, y, 320, h);
		g.setColor(0x00A49498);
		g.drawLine(0, y, 320, y);
		g.setColor(0x00A49498);
		g.drawLine(0, y + h - 1, 320, y + h - 1);
	}
	
	public static void drawArrowLeftRight(Graphics graphics,int x, int y, int value) {
		// _fram counts calls, and on every fifth call (_fram reaches 5, so 5 / 5 == 1) the gap
		// widens by 4 for that call and the counter restarts, making the arrows pulse. With value
		// 40 the arrows sit 20 pixels either side of x, or 22 on the pulse call.
		_fram ++;
		if(_fram / 5 == 1) {
			value += 4;
			_fram = 0;
		}
		graphics.setColor(0Xffffff);
		graphics.drawString(ARROW[0], x-value / 2, y, Graphics.TOP|Graphics.RIGHT);
		graphics.drawString(ARROW[1], x+value / 2, y, Graphics.TOP|Graphics.LEFT);
	}
	
	public static String initWordOffset(String temp) {
		StringBuffer w = new StringBuffer();
		int markCount=0;
		// Both vectors are cleared, but flag and _type are static and are not reset here, so an
		// opening mark left unclosed by the previous call still colours this call's text from its
		// first character.
		colorInx.removeAllElements();
		colorType.removeAllElements();
		// Each of the eight marks is dropped from the output: an opening mark turns recording on
		// with a type (‘ is 0, （ is 1, 《 is 2, “ is 3) and any closing mark turns it off. For
		// example, "a‘bc’d" returns "abcd" with colorInx ["1","2"] and colorType ["0","0"].
		for(int i=0;i<temp.length();i++) {
			char word = temp.charAt(i);
			if("‘".equals(String.valueOf(word))) {
				// markCount counts removed marks, so i - markCount is the character's index in the
				// returned string.
				markCount++;
				flag=true;
				_type=0;
			}else if("’".equals(String.valueOf(word))) {
				markCount++;
				flag=false;
			}else if("（".equals(String.valueOf(word))) {
				flag=true;
				markCount++;
				_type=1;
			}else if("）".equals(String.valueOf(word))) {
				markCount++;
				flag=false;
			}else if("《".equals(String.valueOf(word))) {
				flag=true;
				markCount++;
				_type=2;
			}else if("》".equals(String.valueOf(word))) {
				markCount++;
				flag=false;
			}else if("“".equals(String.valueOf(word))) {
				markCount++;
				flag=true;
				_type=3;
			}else if("”".equals(String.valueOf(word))){
				markCount++;
				flag=false;
				_type=-1;
			}else {
				w.append(word);
				if(flag == true) {
					colorInx.addElement(i-markCount+"");
					colorType.addElement(_type+"");
				}
			}
		}
		return w.toString();
	}
	
	public static String readTextFile(String dataBaseName, int wordId, int[] model) {
		byte[] data = null;
		try {
			// On IOException the trace is printed, data stays null, the method returns null and
			// model is left untouched.
			data = R.readInputData(dataBaseName, wordId);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String temp=null;
		if(data != null) {
			//文本区域宽
			model[0] = readInt(data, 0, 2);
			//文本区域行
			model[1] = readInt(data, 2, 1);
			//文本区域列
			model[2] = readInt(data, 3, 1);
			//余白
			model[3] = readInt(data, 4, 1);
			model[4] = readInt(data, 5, 1);
			// The length is in bytes, so it is halved to a character count. For example, bytes
			// 0x0A 0x00 mean 10 bytes, or 5 characters.
			int size = readInt(data, 6, 2) / 2;
			char[] chars = new char[size];
			
			for (int i = 0; i < size; i++) {
				chars[i] = (char) readInt(data, i * 2 + 8, 2);
			}
			data=null;
			temp = new String(chars);
			chars=null;
		}

		return temp;
	}
	
	public static int readInt(byte[] data, int start, int length) {
		int num = 0;
		// Little-endian: the last byte is most significant and is the only one not masked, so its
		// sign extends into the result. For example, {0x40, 0x01} gives 0x0140 = 320, and a single
		// byte 0xFF gives -1. The (char) cast in readTextFile keeps only the low 16 bits, so
		// two-byte characters are unaffected.
		for(int i=length-1;i>=0;i--) {
			num <<= 8;
			if(i == length-1) {
				num |= data[i+start];
			}else {
				num |= (data[i+start])&0xff;
			}
		}
		return num;
	}
	public static final boolean drawWordOffset(Graphics g, int x, int y, int charWidth, int charHeight, String message, int loop,int col,int color,int index) {
		// Maps grid position i back to an index in the text initWordOffset processed, taking
		// message to start index * col * 2 characters in, one index step per two rows. For
		// example, col 12 and index 1 make the first drawn character look up "24".
		int offset = index*col*2;
		g.setClip(0,0,320,240);
		g.setColor(color);
        int temp = message.length();
        // Draws only the first loop characters, so a growing loop reveals the text gradually. The
        // result is true once loop covers the whole message.
        int temp2 = Math.min(temp, loop);
        int xtemp = x;
        int ytemp = y;
        for (int i = 0; i < temp2; i++) {
			// Each lookup scans the string vectors linearly, and a match sets the colour for its
			// type; unmatched characters revert to the caller's colour.
			if (colorInx.contains(String.valueOf(i+offset))) {
				if (colorType.elementAt(colorInx.indexOf(String.valueOf(i+offset))).equals("0")) {
					g.setColor(0xffff);
				}else if(colorType.elementAt(colorInx.indexOf(String.valueOf(i+offset))).equals("1")){
					g.setColor(0x7CB8D8);
				}else if(colorType.elementAt(colorInx.indexOf(String.valueOf(i+offset))).equals("2")){
					g.setColor(0x208B);
				}else if(colorType.elementAt(colorInx.indexOf(String.valueOf(i+offset))).equals("3")){
					g.setColor(0x5FF46D);
				}
			}else {
				g.setColor(color);
			}
			char a =  message.charAt(i);
        	// Each character is centred in a charWidth cell by halving the spare width. After
        	// every col characters the row wraps down by charHeight.
        	g.drawChar(a, xtemp+((charWidth-g.getFont().charWidth(a))>>1), ytemp,
					Graphics.TOP | Graphics.LEFT);
        	if((i+1)%col == 0) {
        		xtemp = x;
        		ytemp += charHeight;
        	}else {
        		xtemp += charWidth;
        	}
        }
        if (temp2 < temp) {
            return false;
        }
        return true;
    } 
	
	public static void drawTime(Graphics graphics,int minute, int second, int x, int y) {
		// Each digit gets its own slot wordW apart, so the readout keeps a fixed width. This
		// assumes 0–99 for both values: minute 7 and second 5 draw "0", "7", " :", "0", "5".
		int secondBit=second%10;
		int secondTenBit=second/10;
		int minuteBit=minute%10;
		int minuteTenBit=minute/10;
		int wordW=Function.C_WORD_W/2+2;
		graphics.drawString(Integer.toString(minuteTenBit), x, y, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(Integer.toString(minuteBit), x+wordW, y, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(" :", x+(wordW*2), y, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(Integer.toString(secondTenBit), x+(wordW*3), y, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(Integer.toString(secondBit), x+(wordW*4), y, Graphics.TOP | Graphics.LEFT);
	}
	
	public static int index;
	/**
	 * index is shared across calls and advances once per drawTimeNew call, so the last field
	 * cycles through these five strings regardless of the time passed in.
	 */
	public static String[] millisScond = new String[]{"51","39","24","17","00"};
	public static void drawTimeNew(Graphics graphics,int minute, int second, int x, int y,int color,int font) {
		int secondBit=second%10;
		int secondTenBit=second/10;
		int minuteBit=minute%10;
		int minuteTenBit=minute/10;
		index++;
		if(index > millisScond.length-1) {
			index = 0;
		}
		int wordW=Function.BIG_C_WORD_W/2+2;
		PuzzleFunction.drawName(graphics, Integer.toString(minuteTenBit), x, y, font, color, Graphics.TOP | Graphics.LEFT);
		PuzzleFunction.drawName(graphics, Integer.toString(minuteBit), x+wordW, y, font, color, Graphics.TOP | Graphics.LEFT);
		PuzzleFunction.drawName(graphics, " : ", x+(wordW*2), y, font, color, Graphics.TOP | Graphics.LEFT);
		PuzzleFunction.drawName(graphics, Integer.toString(secondTenBit), x+(wordW*3), y, font, color, Graphics.TOP | Graphics.LEFT);
		PuzzleFunction.drawName(graphics, Integer.toString(secondBit), x+(wordW*4), y, font, color, Graphics.TOP | Graphics.LEFT);
		PuzzleFunction.drawName(graphics, " : "+millisScond[index], x+(wordW*5), y, font, color, Graphics.TOP | Graphics.LEFT);
	}
}
