/*
 * Loads animations from a binary stream into a static cache indexed by id, and draws them as lists
 * of sprite parts taken from the sprite set that has the same id. createAnimationMaxBuff must run
 * first, because load, getAnimation and disposeRole index straight into the arrays it creates.
 * Each action has a collision box, an attack box and its frames. The action argument of every draw
 * method carries the action in its low 16 bits, a horizontal mirror in bit 31 and a vertical
 * mirror in bit 30.
 */
package module.ekernel.animation;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import module.ekernel.sptset.midp2image.SptSet;
import module.utils.R;

public class Animation
{
	/**
	 * Set by load after the constructor returns, so it is always the cache slot the animation
	 * lives in.
	 */
	public int _id;

	/**
	 * Taken from bits 0 and 1 of the flags byte; when a flag is clear, that box's arrays stay all
	 * zero.
	 */
	public boolean _isHaveCbox, _isHaveAbox;

	// 每个动作的碰撞框 / 攻击框
	public short[] _l, _r, _t, _b, _al, _ar, _at, _ab;

	// 整个动画的可视框
	public short _vl, _vr, _vt, _vb;

	// [动作][帧] = {spt, dx, dy, spt, dx, dy, ...}
	private short[][][] _frames;

	/**
	 * Replaced on every load call, including calls that find the animation already cached, so it
	 * follows the latest loadedState.
	 */
	private SptSet _spt;

	/**
	 * Sized by createAnimationMaxBuff; an id outside that size makes load and getAnimation throw.
	 */
	protected static Animation[] _anis;

	/**
	 * Holds the loadedState given to load for each id; disposeRole only frees ids whose state is
	 * 0.
	 */
	protected static int[] _loaded;

	public static void createAnimationMaxBuff(int count)
	{
		_anis = new Animation[count];
		_loaded = new int[count];
	}

	private Animation(DataInputStream stream) throws Exception
	{
		// The first byte is skipped and not used.
		stream.read();
		// Action count, read as an unsigned byte, so from 0 to 255.
		int n = stream.readUnsignedByte();
		_vl = stream.readShort();
		_vt = stream.readShort();
		_vr = stream.readShort();
		_vb = stream.readShort();
		int flags = stream.readByte();
		_isHaveCbox = (flags & 1) != 0;
		_isHaveAbox = (flags & 2) != 0;
		// All eight box arrays are allocated for every action, whether or not the flags say the
		// stream holds boxes.
		_l = new short[n];
		_t = new short[n];
		_r = new short[n];
		_b = new short[n];
		_al = new short[n];
		_at = new short[n];
		_ar = new short[n];
		_ab = new short[n];
		_frames = new short[n][][];
		for (int a = 0; a < n; a++)
		{
			if (_isHaveCbox)
			{
				_l[a] = stream.readShort();
				_t[a] = stream.readShort();
				_r[a] = stream.readShort();
				_b[a] = stream.readShort();
			}
			if (_isHaveAbox)
			{
				_al[a] = stream.readShort();
				_at[a] = stream.readShort();
				_ar[a] = stream.readShort();
				_ab[a] = stream.readShort();
			}
			// Frame count per action, also an unsigned byte.
			_frames[a] = new short[stream.readUnsignedByte()][];
			for (int f = 0; f < _frames[a].length; f++)
			{
				// Each part takes three shorts (sprite, dx, dy), so a frame with 2 parts reads 6
				// shorts.
				short[] p = new short[stream.readUnsignedByte() * 3];
				for (int i = 0; i < p.length; i++)
				{
					p[i] = stream.readShort();
				}
				_frames[a][f] = p;
			}
		}
	}

	/**
	 * Returns the cached animation when one exists; otherwise it reads it from filename at index
	 * id. In both cases it reloads the matching sprite set. For example, load(f, 3, 0) after
	 * load(f, 3, 1) leaves state 1.
	 */
	public static Animation load(String filename, int id, int loadedState)
	{
		if (_anis[id] != null)
		{
			// 与 SptSet.setLoadedState 相同: 状态1不再降低
			if (_loaded[id] != 1)
			{
				_loaded[id] = loadedState;
			}
		}
		else
		{
			try
			{
				DataInputStream stream = R.openDataInputStream(filename, id);
				_anis[id] = new Animation(stream);
				stream.close();
				_anis[id]._id = id;
				_loaded[id] = loadedState;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// Any failure while reading returns null and leaves the slot empty, so a later
				// call tries again.
				return null;
			}
		}
		// 动画 id 使用同号精灵集
		_anis[id]._spt = SptSet.load("/res/spt.bin", id, loadedState);
		return _anis[id];
	}

	public static Animation getAnimation(int id)
	{
		return _anis[id];
	}

	public static void setAnimationNull(int id)
	{
		_anis[id] = null;
	}

	public static void disposeRole()
	{
		// Covers ids 50 to 64 (15 slots); ids holding any state other than 0 stay cached.
		for (int i = 50; i < 65; i++)
		{
			if (_loaded[i] == 0)
			{
				_anis[i] = null;
			}
		}
		SptSet.disposeRole();
	}

	public int getActionNum()
	{
		return _frames.length;
	}

	public short getActFrmNum(int action)
	{
		return (short) _frames[action].length;
	}

	public int getSkinNum()
	{
		return _spt.getPaletteNum();
	}

	// 翻转时部件偏移取反, 翻转位交给 SptSet (它按精灵宽高左移/上移)
	private static int partX(int x, int dx, int action)
	{
		// With x 32 and dx 3, the part goes to 35, or to 29 when bit 31 is set.
		return (action & 0x80000000) != 0 ? x - dx : x + dx;
	}

	private static int partY(int y, int dy, int action)
	{
		return (action & 0x40000000) != 0 ? y - dy : y + dy;
	}

	private static int partId(short spt, int action)
	{
		// Keeps the 16-bit sprite number and adds the two mirror bits; for example, sprite 5 with
		// action 0x80000001 gives 0x80000005.
		return (spt & 0xFFFF) | (action & 0xC0000000);
	}

	public void draw(Graphics g, int x, int y, int action, int frame, int palette)
	{
		// Masking drops the mirror bits before indexing; the frame is not checked against
		// getActFrmNum.
		short[] p = _frames[action & 0xFFFF][frame];
		for (int i = 0; i < p.length; i += 3)
		{
			_spt.draw(g, partX(x, p[i + 1], action), partY(y, p[i + 2], action), partId(p[i], action), palette);
		}
	}

	public void drawClip(Graphics g, int x, int y, int action, int frame, int palette, int clipX, int clipY, int clipW,
			int clipH)
	{
		short[] p = _frames[action & 0xFFFF][frame];
		for (int i = 0; i < p.length; i += 3)
		{
			_spt.drawClipPart(g, partX(x, p[i + 1], action), partY(y, p[i + 2], action), partId(p[i], action), palette,
					Graphics.TOP | Graphics.LEFT, clipX, clipY, clipW, clipH);
		}
	}

	public void drawDisActorEffect(Graphics g, int x, int y, int action, int frame, int palette, int offsetX, int offsetY,
			int value, int alpha, boolean isGray)
	{
		short[] p = _frames[action & 0xFFFF][frame];
		for (int i = 0; i < p.length; i += 3)
		{
			// Passes the caller's offset, value, alpha and gray flag, with the silhouette switch
			// off and colour 0.
			_spt.drawSptRGB(g, partX(x, p[i + 1], action), partY(y, p[i + 2], action), partId(p[i], action), palette,
					offsetX, offsetY, value, alpha, isGray, false, 0);
		}
	}

	// 剪影: 不透明点画为 (alpha<<24)|color; p8, p11 未使用
	public void drawAlphaGraphicsLikeAni(Graphics g, int x, int y, int action, int frame, int palette, int color, int p8,
			int alpha, boolean isAlpha, int p11)
	{
		short[] p = _frames[action & 0xFFFF][frame];
		for (int i = 0; i < p.length; i += 3)
		{
			// The offsets, value and gray flag are fixed at zero or false; only alpha, the alpha
			// switch and the colour reach the sprite set.
			_spt.drawSptRGB(g, partX(x, p[i + 1], action), partY(y, p[i + 2], action), partId(p[i], action), palette,
					0, 0, 0, alpha, false, isAlpha, color);
		}
	}
}
