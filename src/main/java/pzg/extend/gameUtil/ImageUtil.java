/*
 * Grey-scales an image through its ARGB pixel array: getPixels reads all pixels row by row,
 * effect_black_white replaces each colour with its weighted brightness, and drawPixels builds a
 * new alpha-aware image from the array.
 */
package pzg.extend.gameUtil;

import javax.microedition.lcdui.Image;

public class ImageUtil {
	private static ImageUtil _instance;

	public static ImageUtil getInstance() {
		if (_instance == null)
			_instance = new ImageUtil();
		return _instance;
	}

	/** 获取图片中每个点的颜色 */
	public int[] getPixels(Image srcImage) {
		int w = srcImage.getWidth();
		int h = srcImage.getHeight();
		int[] argb = new int[w * h];
		// Fills the array row by row, with scan length equal to the width, so pixel (x, y) is at y
		// * w + x.
		srcImage.getRGB(argb, 0, w, 0, 0, w, h);
		return argb;
	}

	/** 根据rgb生成图片 */
	public Image drawPixels(int[] argb, int w, int h) {
		Image image = Image.createRGBImage(argb, w, h, true);
		argb = null;
		return image;
	}

	/**
	 * 图像置灰效果
	 */
	public Image effect_black_white(Image srcImage) {
		int w = srcImage.getWidth();
		int h = srcImage.getHeight();
		int[] argb = getPixels(srcImage);
		int r = 0, g = 0, b = 0, a = 0;
		for (int i = 0; i < h; i++) { // 扫描所有的像素点
			for (int j = 0; j < w; j++) {
				int pixel = argb[i * w + j];
				// Pure magenta is treated as a colour key: such pixels get alpha 0, and all others
				// keep their own alpha.
				if ((pixel & 0x00ffffff) == 0x00ff00ff) {
					a = ((pixel & 0x00ffffff) >> 24);// 透明
				} else {
					a = ((pixel & 0xff000000) >> 24);// 不透明
				}
				// 下面三行代码将一个数字转换为RGB数字
				r = ((pixel & 0x00ff0000) >> 16);
				g = ((pixel & 0x0000ff00) >> 8);
				b = ((pixel & 0x000000ff));
				// Uses the common luma weights. Example: r 16, g 32, b 48 gives 4.784 + 18.784 +
				// 5.472 = 29.04, which becomes 29.
				int avg = (int) (0.299 * r + 0.587 * g + 0.114 * b);
				argb[i * w + j] = (a << 24) | (avg << 16) | (avg << 8) | avg;
			}
		}
		return drawPixels(argb, w, h);
	}

}
