/*
 * Reads little-endian bytes, shorts and UTF-16 strings through shared static buffers, so calls
 * from several threads would overwrite one another. openDataFile opens a packed resource
 * containing a 4-byte section count, then one 4-byte offset per section, then the section data. It
 * returns the stream positioned at the chosen section.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;

import module.utils.R;

/**
 * @def	：PzgAnalyzeUtil.java
 * @brief	: pzg 解析工具
 */

public class PzgAnalyzeUtil {
 
	private static byte[] onebyte = new byte[1];
	private static byte[] twobytes = new byte[2];
	private static byte[] fourbytes = new byte[4];

	public static byte readByte(InputStream stream) throws IOException {
		stream.read(onebyte);
		return onebyte[0];
	}

	public static short readShort(InputStream stream) throws IOException {
		stream.read(twobytes);
		// The low byte comes first, so bytes 0x34, 0x12 read as 0x1234.
		return (short) (((twobytes[1] << 8) | ((twobytes[0]) & 0xff)));
	}

	public static String readStr(InputStream stream) throws IOException {
		// The length prefix counts bytes at two per character, so 6 gives 3 characters.
		int i = readShort(stream) / 2;
		char[] chs = new char[i];
		for (int j = 0; j < i; j++)
			chs[j] = (char) readShort(stream);

		String str = new String(chs);
		chs = null;

		return str;
	}

	public static InputStream openDataFile(String fileName, int index) {
		try {
			InputStream stream = fileName.getClass().getResourceAsStream(fileName);

			int pos = 0;
			stream.read(fourbytes);
			int cnt = R.readInt(fourbytes, 0, 4);
			// The whole offset table is read even after the wanted entry, so the skip below
			// measures from the end of the table. An index outside the table leaves pos 0, which
			// opens the first section.
			for (int i = 0; i < cnt; i++) {
				stream.read(fourbytes);
				if (i == index)
					pos = R.readInt(fourbytes, 0, 4);
			}
			stream.skip(pos);

			return stream;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
