/*
 * Reads exactly size strings in sequence into spaker_str; the count comes from the caller, not
 * from the stream.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文字列表
 *
 */
public final class TextList {

	//当前语言包 包含的记录数
	public int _size;
	//文字说明内容
	public String[] spaker_str;
	
	public TextList(InputStream is, int size) throws IOException {
		this._size = size;
		spaker_str = new String[_size];
		for (int j = 0; j < _size; j++) {
			spaker_str[j] = PzgAnalyzeUtil.readStr(is);
		}
	}
}
