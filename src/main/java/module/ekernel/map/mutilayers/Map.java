/*
 * Loads map geometry, tile sheets, unit patterns and layers from one stream, then draws through a
 * wraparound off-screen buffer that is aligned to tiles and at least one tile larger than the view
 * in each direction. setPositionInMap moves the buffer origin and repaints only the strips that
 * become visible; drawToGraphics copies the view out of the buffer in up to four pieces. Geometry
 * and view position are static and shared by every Map. loadData must run before positioning, and
 * the shelter methods reuse the shake offset of the last drawToGraphics call.
 */
package module.ekernel.map.mutilayers;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 多层地图, 带回绕缓冲区.
 */
public class Map {

    /**
     * tile的宽和高(像素), 地图的宽和高(tile数)
     */
    public static int _bktw, _bkth, _bkw, _bkh;
    /**
     * 当前视窗左上角的地图绝对坐标
     */
    public static int _mapx, _mapy;
    /**
     * 视窗的宽和高
     */
    public int _cw, _ch;
    /**
     * tile底板图, 按 tile 值的 12-15 位索引
     */
    public Image[] _tileKitImg;
    /**
     * 单位图案, 按 uid & 0xfff 索引
     */
    public Pattern[] _pattern;

    /**
     * The loader fills _shelter, _oy and _img in that order from the stream.
     */
    public static class Pattern {
        public Image _img;
        /**
         * 0 不遮挡, 1 动态遮挡, 2 最后画出
         */
        public int _shelter;
        /**
         * 底边线相对图顶的偏移
         */
        public int _oy;
    }

    /**
     * 由下到上的层
     */
    private BaseLayer[] _layers;
    /**
     * 回绕缓冲区, 宽高为tile的整数倍
     */
    private Image _buf;
    private Graphics _bufG;
    private int _bufW, _bufH;
    /**
     * 缓冲区内容的左上角绝对坐标(按tile对齐), _ready 为 false 时需全部重画
     */
    private int _bufX, _bufY;
    private boolean _ready;
    /**
     * 本帧的震屏偏移
     */
    private int _offX, _offY;


    public Map(int viewW, int viewH) {
        _cw = viewW;
        _ch = viewH;
    }

    /**
     * 加载地图数据
     */
    public void loadData(DataInputStream dis) throws IOException {
        // Tile sizes are unsigned bytes; the map size in tiles is a signed short.
        _bktw = dis.readUnsignedByte();
        _bkth = dis.readUnsignedByte();
        _bkw = dis.readShort();
        _bkh = dis.readShort();

        _tileKitImg = new Image[dis.readByte()];
        for (int i = 0; i < _tileKitImg.length; i++) {
            _tileKitImg[i] = readPng(dis);
        }

        _pattern = new Pattern[dis.readShort()];
        for (int i = 0; i < _pattern.length; i++) {
            _pattern[i] = new Pattern();
            _pattern[i]._shelter = dis.readByte();
            _pattern[i]._oy = dis.readShort();
            _pattern[i]._img = readPng(dis);
        }

        // 层数据依赖上面的几何信息和图案
        _layers = new BaseLayer[dis.readByte()];
        for (int i = 0; i < _layers.length; i++) {
            // Layer type 0 is a tile layer; any other value makes a units layer.
            if (dis.readByte() == 0) {
                _layers[i] = new TiledLayer(this);
            } else {
                _layers[i] = new UnitsLayer(this);
            }
            _layers[i].loadData(dis);
        }

        // 缓冲区至少比视窗大一块tile
        _bufW = (_cw + _bktw - 1) / _bktw * _bktw + _bktw;
        _bufH = (_ch + _bkth - 1) / _bkth * _bkth + _bkth;
        _buf = Image.createImage(_bufW, _bufH);
        _bufG = _buf.getGraphics();
        init();
    }

    private static Image readPng(DataInputStream dis) throws IOException {
        // Each image is a length-prefixed block; readFully waits for all of its bytes even on a
        // stream that returns short reads.
        byte[] data = new byte[dis.readInt()];
        dis.readFully(data);
        return Image.createImage(data, 0, data.length);
    }

    public int getMapWidth() {
        return _bkw * _bktw;
    }

    public int getMapHeight() {
        return _bkh * _bkth;
    }

    /**
     * 使缓冲区失效, 下次定位时全部重画
     */
    public void init() {
        _ready = false;
    }

    /**
     * 设置视窗位置, 只重画新露出的tile列/行
     */
    public void setPositionInMap(int x, int y) {
        _mapx = x;
        _mapy = y;
        int nx = x / _bktw * _bktw;
        int ny = y / _bkth * _bkth;

        // A first call, or a move of a whole buffer width or height or more, repaints everything,
        // because no old content could be reused.
        if (!_ready || Math.abs(nx - _bufX) >= _bufW || Math.abs(ny - _bufY) >= _bufH) {
            _ready = true;
            _bufX = nx;
            _bufY = ny;
            fillBuffer(nx, ny, _bufW, _bufH);
            return;
        }

        // Moving right exposes the columns just past the old right edge. For example, with _bufX
        // 0, nx 16 and _bufW 336, it fills x 336 to 352, which wraps into buffer columns 0 to 16.
        if (nx > _bufX) {
            fillBuffer(_bufX + _bufW, _bufY, nx - _bufX, _bufH);
        } else if (nx < _bufX) {
            fillBuffer(nx, _bufY, _bufX - nx, _bufH);
        }
        // _bufX is updated first so the row strip below covers the new column range.
        _bufX = nx;

        if (ny > _bufY) {
            fillBuffer(_bufX, _bufY + _bufH, _bufW, ny - _bufY);
        } else if (ny < _bufY) {
            fillBuffer(_bufX, ny, _bufW, _bufY - ny);
        }
        _bufY = ny;
    }

    /**
     * 清除并重画缓冲区中 [x, x+w) x [y, y+h) 的绝对区域(回绕)
     */
    private void fillBuffer(int x, int y, int w, int h) {
        int sx = x % _bufW;
        int sy = y % _bufH;

        _bufG.setColor(0);
        // Clears at (sx, sy) and at copies shifted back by one buffer width and/or height, so a
        // strip that runs past the buffer edge is also cleared where it wraps to 0.
        for (int i = 0; i < 4; i++) {
            _bufG.fillRect(sx - (i & 1) * _bufW, sy - (i >> 1) * _bufH, w, h);
        }

        for (int i = 0; i < _layers.length; i++) {
            // maxx and maxy are the top-left corners of the last tile in the strip, not its far
            // edges.
            _layers[i].drawToBuffer(_bufG, x, y, x + w - _bktw, y + h - _bkth, _bufW, _bufH);
        }
    }

    /**
     * 画出视窗, 地图按 (-offX, -offY) 偏移
     */
    public void drawToGraphics(Graphics g, int offX, int offY) {
        // Resets each layer's per-frame state for last-drawn shelters before the frame is drawn.
        for (int i = 0; i < _layers.length; i++) {
            _layers[i].initLastDrawShelter();
        }
        _offX = offX;
        _offY = offY;

        // The double modulo keeps sx in [0, _bufW) for negative positions; for example, -5 with
        // 336 gives 331.
        int sx = ((_mapx + offX) % _bufW + _bufW) % _bufW;
        int sy = ((_mapy + offY) % _bufH + _bufH) % _bufH;
        // w is the part of the view that fits before the buffer's right edge; the rest comes from
        // column 0.
        int w = Math.min(_cw, _bufW - sx);
        int h = Math.min(_ch, _bufH - sy);

        g.drawRegion(_buf, sx, sy, w, h, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (w < _cw) {
            g.drawRegion(_buf, 0, sy, _cw - w, h, Sprite.TRANS_NONE, w, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (h < _ch) {
            g.drawRegion(_buf, sx, 0, w, _ch - h, Sprite.TRANS_NONE, 0, h, Graphics.TOP | Graphics.LEFT);
        }
        if (w < _cw && h < _ch) {
            g.drawRegion(_buf, 0, 0, _cw - w, _ch - h, Sprite.TRANS_NONE, w, h, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * 物理块属性, (px, py) 为像素坐标; 取第一个不为-1的层
     */
    public int getPhyBlock(int px, int py) {
        // Negative pixels map to tile -1, because -5 / 16 would round to tile 0.
        int x = px < 0 ? -1 : px / _bktw;
        int y = py < 0 ? -1 : py / _bkth;

        for (int i = 0; i < _layers.length; i++) {
            int phy = _layers[i].getPhyBlock(x, y);
            if (phy != -1) {
                return phy;
            }
        }
        return -1;
    }

    /**
     * 画出遮挡 (l, t, r, b) 区域的单位, 区域为地图绝对坐标
     */
    public void directDrawShelter(Graphics g, int l, int t, int r, int b) {
        // The shake offset from drawToGraphics is applied while the layers draw and then undone.
        g.translate(-_offX, -_offY);
        for (int i = 0; i < _layers.length; i++) {
            _layers[i].drawShelter(g, _mapx, _mapy, _cw, _ch, l, t, r, b);
        }
        g.translate(_offX, _offY);
    }

    public void lastDrawShlter(Graphics g) {
        g.translate(-_offX, -_offY);
        for (int i = 0; i < _layers.length; i++) {
            _layers[i].lastDrawShelter(g, _mapx, _mapy, _cw, _ch);
        }
        g.translate(_offX, _offY);
    }

    /**
     * Frees each layer before dropping the references; the map needs loadData again before it can
     * be positioned or drawn.
     */
    public void dispose() {
        for (int i = 0; i < _layers.length; i++) {
            _layers[i].dispose();
        }
        _layers = null;
        _tileKitImg = null;
        _pattern = null;
        _bufG = null;
        _buf = null;
    }
}
