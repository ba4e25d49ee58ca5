package module.utils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class R {
	public static int readInt(byte src[], int offset, int len) {
		int number = 0;
		for (int i = 0; i < len; i++) {
			number = number<<8;
			if (i == 0) {
				number |= src[i + offset];
			} else {
				number |= (src[i + offset] & 0xff);
			}
		}
		return number;
	}
	
	public static Image loadPng(String name, int id) throws IOException {
		Image img = null;
		if (id >= 0) {
			byte data[] = readInputData(name, id);		
			img = Image.createImage(data, 0, data.length);	
			data = null;
		} else {
			img = Image.createImage(name);
		}
		return img;
	}
	
	public static DataInputStream openDataInputStream(String name, int id) throws IOException {
		DataInputStream dis = new DataInputStream(name.getClass().getResourceAsStream(name));
		if (id >= 0) {
			int max = dis.readInt();
			int offset = 0;
			for (int i = 0; i < max; i++) {
				int t = dis.readInt();
				if (i == id) {
					offset = t;
				}
			}
			dis.skipBytes(offset);
		}
		return dis;
	}
	
	public static byte[] readInputData(String name, int id) throws IOException {
		int offset = 0;
		int length = 0;
		DataInputStream dis = new DataInputStream(name.getClass().getResourceAsStream(name));
		if (id >= 0) {
			int max = dis.readInt();
			for (int i = 0; i < max; i++) {
				int t = dis.readInt();
				if (i == id) {
					offset = t;
				} else if (i == id + 1) {
					length = t - offset;
				}
			}
			dis.skipBytes(offset);
		} else {
			length = dis.available();
		}
		byte data[] = new byte[length];
		dis.readFully(data);
		dis.close();
		dis = null;
		return data;
	}
	
}
