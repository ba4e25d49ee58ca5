/*
 * Text helpers built on MIDP Graphics. They split a string on full-width commas, draw text with a
 * one-pixel outline, and wrap text to a pixel width measured with the shared small system font.
 */
package pzg.basic.puzzle;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PuzzleFunction {

	public static Font _font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	public static String[] _curTextListData;

	/**
	 * Splits on full-width commas, one slot per field: with commas at 2 and 6 it allocates 3.
	 */
	public static String[] readCurTextListData(String data) {

		char split = '，';
		int i;
		int length = 1;
		// Counts commas; each one adds a field, so "a，b" gives 2 and an empty string gives 1.
		for (i = data.indexOf(split); i != -1; i = data.indexOf(split, i + 1)) {
			length++;
		}

		_curTextListData = new String[length];
		int index1 = 0;
		int start = 0;
		for (i = 0; i < length; i++) {
			index1 = data.indexOf(split, start);
			if (index1 == -1) {
				_curTextListData[i] = data.substring(start);
			} else {
				_curTextListData[i] = data.substring(start, index1);
			}
			// After the last field index1 is -1, so start becomes 0, but the loop has already run
			// out.
			start = index1 + 1;
		}
		return _curTextListData;
	}

	/**
	 * Skips the outline when color1 is 0, so black outlines cannot be drawn. It uses the Graphics
	 * object's current font, not _font.
	 */
	public static void drawName(Graphics g, String title, int x, int y,
			int color1, int color2, int anchor) {
		if (color1 != 0) {

			g.setColor(color1);

			g.drawString(title, x, y - 1, anchor);
			g.drawString(title, x + 1, y, anchor);
			g.drawString(title, x, y + 1, anchor);
			g.drawString(title, x - 1, y, anchor);
		}
		g.setColor(color2);
		g.drawString(title, x, y, anchor);
	}

	/**
	 * Unlike drawName, it always draws the outline and switches the Graphics font to _font first.
	 */
	public static void drawNameClue(Graphics g, String title, int x, int y,
			int color1, int color2, int anchor) {

		g.setColor(color1);
		g.setFont(_font);

		g.drawString(title, x, y - 1, anchor);
		g.drawString(title, x + 1, y, anchor);
		g.drawString(title, x, y + 1, anchor);
		g.drawString(title, x - 1, y, anchor);

		g.setColor(color2);
		g.drawString(title, x, y, anchor);
	}
	
	/**
	 * *@des:将带对话的字段分割成以width长度进行分割
	 * @param str:要分割的字段
	 * @param width:要分割的长度
	 * @return：返回的是分割好的字段数组
	 */
	public static String[] divDialogStr(String str, int width){
		if(str == null)return null;
		String[] des = null;

		int i = 0;
		int j = i;
		int strLen = str.length();
		// Room for one line per character plus one, which bounds how many lines can come out.
		String[] buf = new String[strLen + 1];

		int k = 0;
		while( j <= strLen ){
			int w;
			// Grows the candidate line one character at a time until its width reaches width or
			// the text ends. On exit j is two past the last measured end.
			do{
				w = _font.substringWidth(str, i, j - i);
				j += 1;
			}while( w < width && j <= strLen );
			// The character that made the line wider than width starts the next line.
			if( w > width && j - 2 > i ) j -= 1;
			buf[k] = str.substring(i, j - 1);
			i = j - 1;
			k += 1;
		}
		
		// Shrinks the result to the k lines produced. An empty string yields one empty line.
		if(k < buf.length){
		des = new String[k];
		for(int l = 0; l < k; l++){
			des[l] = buf[l];
		}
		return des;
		}
		return buf;
	}
}
