/*
 * Holds a sprite set: a table of rectangles cut from one sheet image, with one Image per palette,
 * plus a static cache of sets and keep states indexed by block id. createSptSetMaxBuff must size
 * the cache before load runs; load reads the rectangle table and palette images through readData
 * and stores the set under its block id. empty and disposeRole release sets, and disposeRole skips
 * any slot whose state is not 0. The draw methods turn a packed sprite id (index, rotation, flip
 * and mirror bits) into a drawRegion transform, while drawSptRGB copies pixels from the first
 * palette image to draw wobble, tinted, inverted or faded versions.
 */
package module.ekernel.sptset.midp2image;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.utils.R;

import pzg.extend.game.GameInterface;
import pzg.extend.game.GameMainLogic;
import pzg.extend.gameUtil.GameFunction;
import pzg.extend.gameUtil.ImageUtil;

public class SptSet
{
	public int _id;
	// / <summary>
	// / 每张原始图拥有的调色板数目
	// / </summary>
	protected int _paletteNum;

	// / <summary>
	// / 图宽
	// / </summary>
	protected int _imgw;

	// / <summary>
	// / 图高
	// / </summary>
	protected int _imgh;

	// / <summary>
	// / SprNum
	// / </summary>
	protected short _sptNum;

	/**
	 * Source rectangle of each sprite in the sheet, indexed by sprite number; _w and _h hold 0 to
	 * 255.
	 */
	protected short[] _x;

	protected short[] _y;

	protected short[] _w;

	protected short[] _h;

	/**
	 * Both static arrays stay null until createSptSetMaxBuff runs, so every static accessor needs
	 * that call first.
	 */
	protected static SptSet[] _sets;

	/**
	 * Keep state per block id: 0 lets disposeRole free the set, and 1 is sticky under
	 * setLoadedState.
	 */
	protected static int[] _loaded;

	// / <summary>
	// / 旋转变换表, 行为旋转 R0-R3, 列为 X/Y 翻转组合
	// / sptFlag翻转信息 2个字节 XF-YF-11- 11-13
	// / -00 R0
	// / -90 R1
	// / -180 R2
	// / -270 R3
	// / XF-YF-01 XF,翻x轴
	// / -11 YF,翻Y轴
	// / </summary>
	public static final int[][] FLAG = { { 0, 2, 1, 3 }, // R0
			{ 5, 4, 7, 6 }, // R1
			{ 3, 1, 2, 0 }, // R2
			{ 6, 7, 4, 5 }, // R3
	};

	// 此套精灵使用的图片编号
	private short _imgIdx;

	/**
	 * One sheet per palette, picked by the palette argument of draw and drawClipPart; the RGB
	 * effect methods read only index 0.
	 */
	private Image[] _imgs;

	// / <summary>
	// / 图片背景色，精灵合成为一张大图时用的背景色
	// / 用以取出图中的点，进行处理
	// / </summary>
	private static int _backgroundColor;

	public static void createSptSetMaxBuff(int count)
	{
		_sets = new SptSet[count];
		_loaded = new int[count];
	}

	protected SptSet(DataInputStream stream, int id) throws Exception
	{
		readData(stream, id);
	}

	// 取得单个spr 图宽
	public final int getSptWidth(int pid)
	{
		return _w[pid];
	}

	// 取得单个spr 图高
	public final int getSptHeight(int pid)
	{
		return _h[pid];
	}

	// 取得调色板数目
	public final int getPaletteNum()
	{
		return _paletteNum;
	}

	// 释放
	public static final void empty(int id)
	{
		// Expects a set at id; the state returns to 0 even if it was the sticky 1.
		_sets[id].dispose();
		_sets[id] = null;
		_loaded[id] = 0;
	}

	// / <summary>
	// / 取得id号精灵集
	// / </summary>
	public static final SptSet getBaseSptSet(int id)
	{
		return _sets[id];
	}

	public static void setBaseSptSetNull(int id)
	{
		_sets[id] = null;

	}

	// / <summary>
	// / 去除内存中的角色精灵集数据,只有0状态才需要清空
	// / </summary>
	public static final void disposeRole()
	{
		// Scans only block ids 50 to 64; sets there with a non-zero state stay loaded.
		for (int i = 50; i < 65; i++)
		{
			if (_loaded[i] == 0 && _sets[i] != null)
			{
				_sets[i].dispose();
				_sets[i] = null;
			}
		}
	}

	// / <summary>
	// / 设置精灵集加载状态,不是0的话就不会被释放
	// / </summary>
	public static final void setLoadedState(int id, int state)
	{
		// Once a slot holds 1 it keeps it until empty resets it, so requests for any other state
		// are ignored.
		if (_loaded[id] == 1)
		{
			return;
		}
		
		_loaded[id] = state;
	}

	// / <summary>
	// / 画一个精灵
	// / </summary>
	// / <param name="g">画布对象</param>
	// / <param name="x">X</param>
	// / <param name="y">Y</param>
	// / <param name="pid">SprID</param>
	// / <param name="palette">调色板</param>
	// / <param name="anchor">锚点</param>
	public void draw(Graphics g, int x, int y, int pid, int palette, int anchor)
	{
		try
		{
			// iflag ends as xflip + 2 * yflip, the FLAG column; X flip is bit 31 XOR bit 15 and Y
			// flip is bit 30 XOR bit 14, so a mirror bit cancels the sprite's own flip.
			int iflag = 0;
			int xflag = (pid >> 31) & 1;
			int yflag = (pid >> 15) & 1;

			if ((xflag ^ yflag) != 0)
			{
				iflag = 1;
			}

			xflag = (pid >> 30) & 1;
			yflag = (pid >> 14) & 1;
			if ((xflag ^ yflag) != 0)
			{
				iflag = (iflag > 0) ? 3 : 2;
			}

			int sflag = pid;

			// The low 12 bits pick the sprite (0 to 4095); bits 12-13 pick the FLAG row below.
			pid = pid & 0xFFF;

			int w = _w[pid];
			int h = _h[pid];
			int trans;
			// Codes 0x1000 and 0x3000 turn the sprite a quarter, so on-screen width and height
			// swap. FLAG entries are the MIDP Sprite TRANS_ constants drawRegion takes; e.g. pid
			// 0x80001005 gives sprite 5, xflip only, iflag 1, row 3, transform 7
			// (TRANS_MIRROR_ROT90), and x moves left by the sprite's height.
			switch (sflag & 0x3000)
			{
				case 0x1000:
					w = _h[pid];
					h = _w[pid];
					trans = FLAG[3][iflag];
					break;
				case 0x2000:
					trans = FLAG[2][iflag];
					break;
				case 0x3000:
					w = _h[pid];
					h = _w[pid];
					trans = FLAG[1][iflag];
					break;
				case 0x0000:
				default:
					trans = FLAG[0][iflag];
					break;
			}

			// 如果ID < 0 , 为镜像 , 默认在右侧的未开翻转模式下,左移PID.W
			if ((sflag & 0x80000000) != 0)
			{
				// Uses the rotated width, so with a TOP|LEFT anchor the given x becomes the right
				// edge.
				x -= w;
			}
			// 如果ID < 0 , 为镜像 , 默认在右侧的未开翻转模式下,左移PID.H
			if ((sflag & 0x40000000) != 0)
			{
				y -= h;
			}

			g.drawRegion(_imgs[palette],
					_x[pid], _y[pid], _w[pid], _h[pid], trans, x, y, anchor);
		}
		catch (Exception e)
		{
			// An out-of-range pid or palette, or a null image, ends here: the trace is printed and
			// nothing is drawn.
			e.printStackTrace();
		}
	}
	
	// / <summary>
	// / 画一个精灵 简易封装(锚点使用 TOP|LEFT 4|16)
	// / </summary>
	// / <param name="g">画布对象</param>
	// / <param name="x">X</param>
	// / <param name="y">Y</param>
	// / <param name="pid">SprID</param>
	// / <param name="palette">调色板</param>
	public void draw(Graphics g, int x, int y, int pid, int palette)
	{
		this.draw(g, x, y, pid, palette, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 在裁剪区域内画一个精灵(锚点固定使用 TOP|LEFT 4|16)
	 * 
	 * @param g
	 *            画布对象
	 * @param x
	 *            X
	 * @param y
	 *            Y
	 * @param pid
	 *            SprID
	 * @param palette
	 *            当前画的调色板
	 * @param anchor
	 *            锚点(未使用)
	 * @param clipX
	 *            裁剪区域X
	 * @param clipY
	 *            裁剪区域Y
	 * @param clipW
	 *            裁剪区域宽
	 * @param clipH
	 *            裁剪区域高
	 * 
	 * @return void
	 */
	public void drawClipPart(Graphics g, int x, int y, int pid, int palette, int anchor, int clipX, int clipY, int clipW,
			int clipH)
	{
		try
		{
			// Decodes pid the same way as draw.
			int iflag = 0;
			int xflag = (pid >> 31) & 1;
			int yflag = (pid >> 15) & 1;
			if ((xflag ^ yflag) != 0)
			{
				iflag = 1;
			}

			xflag = (pid >> 30) & 1;
			yflag = (pid >> 14) & 1;
			if ((xflag ^ yflag) != 0)
			{
				iflag = (iflag > 0) ? 3 : 2;
			}

			int sflag = pid;
			pid = pid & 0xFFF;

			int trans;
			int w = _w[pid];
			int h = _h[pid];
			switch (sflag & 0x3000)
			{
				case 0x1000:
					w = _h[pid];
					h = _w[pid];
					trans = FLAG[3][iflag];
					break;
				case 0x2000:
					trans = FLAG[2][iflag];
					break;
				case 0x3000:
					w = _h[pid];
					h = _w[pid];
					trans = FLAG[1][iflag];
					break;
				case 0x0000:
				default:
					trans = FLAG[0][iflag];
					break;
			}

			// 如果ID < 0 , 为镜像 , 默认在右侧的未开翻转模式下,左移PID.W
			if ((sflag & 0x80000000) != 0)
			{
				x -= w;
			}

			// 如果ID < 0 , 为镜像 , 默认在右侧的未开翻转模式下,左移PID.H
			if ((sflag & 0x40000000) != 0)
			{
				y -= h;
			}

			int clipNewX = x;
			int clipNewY = y;
			int clipNewW = w;
			int clipNewH = h;

			// Nothing is drawn when the placed sprite misses the clip rectangle.
			if (x + w <= clipX || x >= clipX + clipW || y + h <= clipY || y >= clipY + clipH)
			{
				return;
			}

			// Intersects the sprite box with the clip; e.g. x 10, w 20 against clipX 15, clipW 10
			// gives clipNewX 15 and width 15, then the right-edge test trims the width to 10.
			if (clipNewX < clipX)
			{
				clipNewX = clipX;
				clipNewW = w - (clipX - x);
			}

			if (x + w > clipX + clipW)
			{
				clipNewW = clipX + clipW - clipNewX;
			}

			if (clipNewY < clipY)
			{
				clipNewY = clipY;
				clipNewH = h - (clipY - y);
			}

			if (y + h > clipY + clipH)
			{
				clipNewH = clipY + clipH - clipNewY;
			}

			// The narrowed clip stays on g after return, and the anchor argument is never used.
			g.setClip(clipNewX, clipNewY, clipNewW, clipNewH);

			g.drawRegion(_imgs[palette],
					_x[pid], _y[pid], _w[pid], _h[pid], trans, x, y, Graphics.TOP | Graphics.LEFT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// / <summary>
	// / 立即销毁图片资源,不等GC
	// / </summary>
	public void dispose()
	{
		// Any later draw call on this set meets null arrays.
		_x = null;
		_y = null;
		_w = null;
		_h = null;
		for (int i = 0; i < _imgs.length; i++){
			_imgs[i] = null;
		}
		_imgs = null;
	}

	private void readData(DataInputStream stream, int id) throws Exception
	{
		// Record layout: image index and sprite count as shorts, then per sprite x and y as shorts
		// and width and height as unsigned bytes.
		_imgIdx = stream.readShort();
		_sptNum = stream.readShort();

		_x = new short[_sptNum];
		_y = new short[_sptNum];
		_w = new short[_sptNum];
		_h = new short[_sptNum];

		for (int i = 0; i < _sptNum; i++)
		{
			_x[i] = stream.readShort();
			_y[i] = stream.readShort();
			_w[i] = stream.readByte();
			// readByte is signed, so 256 is added back; a stored 0xC8 reads as -56 and becomes
			// 200.
			if (_w[i] < 0)
			{
				_w[i] += 256;
			}
			_h[i] = stream.readByte();
			if (_h[i] < 0)
			{
				_h[i] += 256;
			}
		}

		// 调色板数目
		_paletteNum = stream.readByte();

		// 图片资源
		short w = 0;
		short endW = 0;

		byte[]	binData = null;
		byte[] binTempData = null;
		_imgs = new Image[_paletteNum];
		// Only records with more than one palette carry the patch offset w and length endW.
		if (_paletteNum > 1)
		{
			w = stream.readShort();
			endW = stream.readShort();
		}
		 
		if (GameInterface.C_HANDSET_KIND == 2)
		{
			// Handset kind 2 reads the base PNG bytes from bank id / 10, entry id % 10; id 53
			// reads entry 3 of /res/sptpng5.bin.
			binData = R.readInputData("/res/sptpng" + (id / 10) + ".bin",
			id % 10);
		}
		for (int i = 0; i < _paletteNum; i++)
		{
			if (GameInterface.C_HANDSET_KIND == 2)
			{
				if (i > 0)
				{
					if (binTempData == null)
					{
						binTempData = new byte[endW];
					}

					// 后续调色板数据覆盖到原图数据的指定位置
					stream.readFully(binTempData);

					// Each later palette overwrites the same endW bytes at offset w, so image i is
					// the base with patch i in place, decoded again each pass.
					System.arraycopy(binTempData, 0, binData, w, endW);
				}

				_imgs[i] = Image.createImage(binData, 0, binData.length);
			}
			if (GameInterface.C_HANDSET_KIND == 1)
			{
				// Kind 1 loads one PNG per id, so every palette slot gets the same picture.
				_imgs[i] = R.loadPng("/res/" + id + ".png", -1);
			}

			// The black-and-white pass skips id 4 and also sets GameMainLogic.CMD_ONLY_ONE.
			if (GameMainLogic.BLACK_WHITE_FLAG && (id != 4) && GameInterface.C_HANDSET_KIND == 2)
			{
				_imgs[i] = ImageUtil.getInstance().effect_black_white(_imgs[i]);
				GameMainLogic.CMD_ONLY_ONE = true;
			}
		}
	
		if (GameInterface.C_HANDSET_KIND == 2)
		{
			binData = null;
		}
		binTempData = null;
		
		// Sheet size comes from the first palette image, so at least one palette is needed.
		_imgw = _imgs[0].getWidth();
		_imgh = _imgs[0].getHeight();
	}

	public static SptSet load(String filename, int blockID, int loadedState)
	{
		// A cached set is returned without reading filename; only its keep state changes, subject
		// to the sticky 1.
		if (_sets[blockID] != null)
		{
			setLoadedState(blockID, loadedState);
			return _sets[blockID];
		}

		try
		{
			DataInputStream stream = R.openDataInputStream(filename, blockID);
			// Skips the block's first byte before the set record.
			stream.read();

			_sets[blockID] = new SptSet(stream, blockID);

			stream.close();

			_sets[blockID]._id = blockID;
			_loaded[blockID] = loadedState;

		}
		catch (Exception ex)
		{
			// If the constructor throws, the slot stays null and null is returned.
			ex.printStackTrace();
		}

		return _sets[blockID];
	}

	// / <summary>
	// / 精灵RGB效果 /剑气
	// / </summary>
	// / <param name="g">画布</param>
	// / <param name="x">X</param>
	// / <param name="y">Y</param>
	// / <param name="sptid">精灵id</param>
	// / <param name="reserved">未使用</param>
	// / <param name="offsetX">水平偏位量,大于0时使用水平偏位效果</param>
	// / <param name="offsetY">垂直偏位量,大于0时使用垂直偏位效果</param>
	// / <param name="value">偏位周期</param>
	// / <param name="alpha">0-255</param>
	public void drawSptRGB(Graphics g, int x, int y, int sptid, int reserved, int offsetX, int offsetY, int value, int alpha,
			boolean isgray, boolean isAlpha, int color)
	{
		int reserveX = 0;
		int reserveY = 0;
		// Only flip bits 15 and 14 are read; rotation bits 12-13 are ignored, and bits 31 and 30
		// toggle the flips while shifting the origin by the unrotated size.
		int xflag = sptid & 0x8000;

		int yflag = sptid & 0x4000;
		int flag = sptid;
		int spr = sptid & 0xFFF;
		int w, h, srcx, srcy;
		h = _h[spr];
		w = _w[spr];
		srcx = _x[spr];
		srcy = _y[spr];
		// 如果ID < 0 , 为镜像 , 默认在右侧的未开翻转模式下,左移PID.W
		if ((flag & 0x80000000) != 0)
		{
			x -= w;
			if (xflag != 0)
			{
				xflag = 0x0;
			}
			else
			{
				xflag |= 0x8000;
			}
		}

		// 如果ID < 0 , 为镜像 , 默认在右侧的未开翻转模式下,左移PID.H
		if ((flag & 0x40000000) != 0)
		{
			y -= h;
			if (yflag != 0)
			{
				yflag = 0x0;
			}
			else
			{
				yflag |= 0x4000;
			}
		}

		// offsetX wins over offsetY; alpha, isgray, isAlpha and color reach only the plain drawRGB
		// path.
		if (offsetX > 0)
		{
			drawXoffsetEffect(g, w, h, xflag, yflag, reserveX, srcx, srcy, x, y, value, offsetX);
			return;
		}

		if (offsetY > 0)
		{
			drawOffsetYEffect(g, w, h, xflag, yflag, reserveY, reserveX, srcx, srcy, x, y, value, offsetY);
			return;
		}

		drawRGB(g, w, h, srcx, srcy, xflag, yflag, x, y, alpha, isgray,isAlpha,color);
	}

	/// 水平偏位
	private void drawXoffsetEffect(Graphics g, int w, int h, int xflag, int yflag, int offsetY, int srcx, int srcy, int x, int y,
			int value, int num)
	{
		// Draws one screen row at a time, reading source rows bottom-up when yflag is set and
		// turning magenta pixels fully transparent.
		int[] imagepx = new int[w];
		int[] imagepxnew = new int[w];
		int lasty = -1;
		int hFly;

		for (int i = 0; i < h; i++)
		{
		// 取原内存中Y位置
			hFly = (yflag != 0) ? srcy + h - i - 1 : srcy + i;
			if (lasty != hFly)
			{
			// 从原内存中读取到一行的数据
				_imgs[0].getRGB(imagepx, 0, w, srcx, hFly, w, 1);
				for (int p = 0; p < imagepx.length; p++)
				{
				// 把品红色写为透明色
					if ((imagepx[p] & 0x00FFFFFF) == 0xFF00FF)
					{
						imagepx[p] &= 0x00FFFFFF;
					}
				}
			}

		// 根据节点响应的翻转方式, 获取原数据中读取到的图片内容
			if (xflag != 0)
			{
				for (int p = 0; p < w; p++)
				{
					imagepxnew[p] = imagepx[imagepx.length - 1 - p];
				}
			}
			else
			{
				for (int p = 0; p < w; p++)
				{
					imagepxnew[p] = imagepx[p];
				}
			}

			lasty = hFly;
			// value must be non-zero; with value 8, rows where (y + i) % 8 is 4 to 7 shift right
			// by num and rows at 0 to 3 shift left.
			if ((y + i) % value >= value / 2)
			{
				g.drawRGB(imagepxnew, 0, w, x + num, y + i, w, 1, true);
			}
			else
			{
				g.drawRGB(imagepxnew, 0, w, x - num, y + i, w, 1, true);
			}
		}
	}

	// 垂直偏位
	private void drawOffsetYEffect(Graphics g, int w, int h, int xflag, int yflag, int offsetY, int offsetX, int srcx, int srcy, int x, int y,
			int value, int num)
	{
		// Column form of the row wobble: getRGB with scan length 1 reads one source column, walked
		// right-to-left when xflag is set and reversed when yflag is set.
		int[] imagepx = new int[h];
		int[] imagepxnew = new int[h];
		int lastx = -1;
		int wFlx;

		for (int i = 0; i < w; i++)
		{
		// 取原内存中X位置
			wFlx = (xflag != 0) ? srcx + w - i - 1 : srcx + i;
			if (lastx != wFlx)
			{
			// 从原内存中读取到一列的数据
				_imgs[0].getRGB(imagepx, 0, 1, wFlx, srcy, 1, h);
				for (int p = 0; p < imagepx.length; p++)
				{
				// 把品红色写为透明色
					if ((imagepx[p] & 0x00FFFFFF) == 0xFF00FF)
					{
						imagepx[p] &= 0x00FFFFFF;
					}
				}
			}

		// 根据节点响应的翻转方式, 获取原数据中读取到的图片内容
			if (yflag != 0)
			{
				for (int p = 0; p < h; p++)
				{
					imagepxnew[p] = imagepx[imagepx.length - 1 - p];
				}
			}
			else
			{
				for (int p = 0; p < h; p++)
				{
					imagepxnew[p] = imagepx[p];
				}
			}

			lastx = wFlx;
			// Columns band by (x + i) % value and move down or up by num; value must be non-zero.
			if ((x + i) % value >= value / 2)
			{
				g.drawRGB(imagepxnew, 0, 1, x + i, y + num, 1, h, true);
			}
			else
			{
				g.drawRGB(imagepxnew, 0, 1, x + i, y - num, 1, h, true);
			}
		}
	}

	/**
	 * Reads the whole sprite rectangle, recolours each pixel, then mirrors by xflag and yflag
	 * before drawing through GameFunction.drawRGB.
	 */
	private void drawRGB(Graphics g, int w, int h, int srcx, int srcy, int xflag, int yflag, int x, int y, int alpha, boolean isgray,
			boolean isAlpha, int color)
	{
		int[] imagepx = new int[w * h];
		int[] imagepxnew = new int[imagepx.length];

		_imgs[0].getRGB(imagepx, 0, w, srcx, srcy, w, h);
		int newcolor = 0;
		for (int i = 0; i < imagepx.length; i++)
		{
			// Low 24 bits equal to _backgroundColor give alpha 0; else isAlpha paints the
			// silhouette in color, isgray inverts RGB with full alpha (0x336699 becomes
			// 0xFFCC9966), and the default ANDs the alpha byte, so an opaque pixel with alpha 0x80
			// turns half transparent.
			newcolor = imagepx[i];

			// 背景色写为透明色
			if ((newcolor & 0x00FFFFFF) == _backgroundColor)
			{
				newcolor &= 0x00FFFFFF;
			}
		// 染色
			else if (isAlpha)
			{
		// alpha << 24有点疑问 应该 为 (alpha & 0xFF) << 24
				newcolor = (alpha << 24) | color;
			}
			else if (isgray)
			{
		// 取反色
				newcolor = ~(newcolor & 0x00FFFFFF);
			}
		// 原色
			else
			{
		// 保留A通道值
				newcolor = newcolor & (0x00FFFFFF | (alpha << 24));
			}
			imagepx[i] = newcolor;
		}

		// The copy keeps unflipped pixels when neither flag is set; with both flags set the X pass
		// is copied back into imagepx, so the Y pass flips the mirrored pixels.
		System.arraycopy(imagepx, 0, imagepxnew, 0, imagepxnew.length);
		if (xflag != 0)
		{
			for (int i = 0; i < h; i++)
			{
				for (int p = 0; p < w; p++)
				{
					imagepxnew[i * w + p] = imagepx[i * w + w - p - 1];
				}
			}
			System.arraycopy(imagepxnew, 0, imagepx, 0, imagepx.length);
		}
		if (yflag != 0)
		{
			for (int i = 0; i < w; i++)
			{
				for (int p = 0; p < h; p++)
				{
					imagepxnew[i + p * w] = imagepx[i + (h - p - 1) * w];
				}
			}
		}

		GameFunction.drawRGB(g, imagepxnew, 0, w, x, y, w, h, true);
	}

	// / <summary>
	// / 设置背景色,用来在改良后恢复大图
	// / </summary>
	public static void setImageBackgroundColor(int color)
	{
		// Shared by all sets; only drawRGB compares against it, while the wobble effects clear
		// magenta instead.
		_backgroundColor = color;
	}
}
