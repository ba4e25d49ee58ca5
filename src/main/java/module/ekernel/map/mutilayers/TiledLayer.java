/*
 * Holds one grid of tile ids and a per-row physics table for a map layer, both filled by loadData
 * from a stream, and draws tiles from the map's tile sheets. drawToBuffer walks a world-coordinate
 * rectangle tile by tile into a buffer whose coordinates wrap. drawShelter redraws over an entity
 * rectangle only the tiles whose physics type is 2 or 19. getPhyBlock decodes the physics rows,
 * which may be stored run-length encoded. loadData must run before any draw or lookup, since each
 * of them reads _ids or _axPhys.
 */
package module.ekernel.map.mutilayers;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 基于tile的Layer.
 */
public class TiledLayer extends BaseLayer {

    /**
     * 存储tileds的内存
     */
    private short[] _ids;
    /**
     * tiled中每块的宽和高
     */
    private int _phytw, _phyth;
    /**
     * tiled中块的宽和高
     */
    private int _phyw, _phyh;
    /**
     * tiled块状信息
     */
    private byte[][] _axPhys;


    /**
     * 构造函数
     */
    public TiledLayer(Map map) {
        super(map);
    }


    /**
     * 释放图素自己使用的内存
     */
    public void dispose() {
        /**
         *释放_ids
         */
        _ids = null;

        /**
         * 释放 _axPhys
         */
        for (int i = 0; i < _phyh; i++) {
            // Only the first _phyh rows exist, matching the row count that loadData allocated.
            _axPhys[i] = null;
        }
        _axPhys = null;
    }


    /**
     * 基于绝对坐标点关系，画一个有延展关系负责层次划分的模块,
     * 用于支持 layers 的抽象化
     *
     * @param g 绘图句柄
     * @param (px, py) 画的基准点绝对坐标
     * @param (maxx, maxy) 画的终点绝对坐标
     * @param (bufwidth, bufheight) 缓冲区的宽和高，超出后回绕
     */
    public void drawToBuffer(Graphics g, int px, int py, int maxx, int maxy, int bufwidth, int bufheight) {
        int screenx, screeny; // 世界坐标转换到缓冲区坐标
        int ex, ey; // 当前坐标
        short value; // 当前ids

        /**
         * 起始的缓冲区Y坐标
         */
        screeny = py % bufheight;

        // Rows advance one tile height in world space while screeny follows in buffer space; both
        // start aligned because screeny is py reduced modulo bufheight.
        for (ey = py; ey <= maxy; ey += Map._bkth) {
            /**
             * 每一行起始的缓冲区X坐标
             */
            screenx = px % bufwidth;

            for (ex = px; ex <= maxx; ex += Map._bktw) {
               // The grid is row-major with Map._bkw tiles per row: with 16-pixel tiles and _bkw
               // 20, ex 35 and ey 48 give 48/16*20 + 35/16 = 62. Indices past the array are
               // skipped rather than read, and -1 marks an empty cell.
               if((ey/Map._bkth*Map._bkw + ex/Map._bktw) < _ids.length) {
                    value = _ids[ey / Map._bkth * Map._bkw + ex / Map._bktw]; // 按照(y, x)格式
                if (-1 != value)
                    drawTile(g, value, screenx, screeny);
               }
                    // screenx moves on even for skipped or empty cells, so later columns still
                    // land at their own buffer position.
                    screenx += Map._bktw; // 屏幕X轴增长
                    // Resetting to 0 rather than subtracting assumes bufwidth is a multiple of
                    // Map._bktw, so the cursor lands exactly on the edge.
                    if (screenx >= bufwidth) { // 重新开始
                        screenx = 0;
                    }
                }

            // The vertical axis wraps the same way, resetting to 0 when the buffer height is
            // reached.
            screeny += Map._bkth; // 屏幕Y轴增长
            if (screeny >= bufheight) { // 重新开始
                screeny =0;
            }
        }
    }


    protected void initLastDrawShelter() {
    }


    /**
     *判断布局是否进入蔽阴区域，并画出遮挡的tile
     * @param g 画笔
     * @param entityX 区域左上角绝对坐标
     * @param entityY 区域左上角绝对坐标
     * @param entityW 区域宽度
     * @param entityH 区域高度
     * @param windowPx 窗口左上角绝对坐标
     * @param windowPy 窗口左上角绝对坐标
     * @param windowMaxx 窗口右下角绝对坐标
     * @param windowMaxy 窗口右下角绝对坐标
     */
    public void drawShelter(Graphics g, int entityX, int entityY, int entityW, int entityH, int windowPx, int windowPy, int windowMaxx, int windowMaxy) {
        // The entity rectangle becomes an inclusive tile range; the right and bottom ends use x+w
        // and y+h, so a rectangle ending exactly on a tile edge also takes in the next tile.
        int sx = entityX / Map._bktw; //起始x坐标
        int sy = entityY / Map._bkth; //起始y坐标
        int ex = (entityX + entityW) / Map._bktw; //结束x坐标
        int ey = (entityY + entityH) / Map._bkth; //结束y坐标

        /**
         * 遍历有数据的位置
         */
        for (int y = sy; y <= ey; y++) {
            for (int x = sx; x <= ex; x++) {
				// Leaving at the first index past the grid ends the whole scan: cells are visited
				// in increasing index order, so every later cell would also be out of range.
				if (y * Map._bkw + x >= _ids.length) return;
                short value = _ids[y * Map._bkw + x];
                if (value != -1) {
                    /**
                     * 如果有 tile 且是蔽阴属性
                     */
                    int phy = getPhyBlock(x, y); // 检查物理块属性
                    if ((phy == 2) || (phy == 19)) {
                        // The tile must lie inside the window's tile range, and its vertical run
                        // of the same type must reach below the window. It is drawn at its world
                        // position minus the entity origin, so it lands relative to the entity.
                        if ( (x >= windowPx / Map._bktw)
                                && (x <= windowMaxx / Map._bktw)
                                && (y >= windowPy / Map._bkth)
                                && (y <= windowMaxy / Map._bkth)
                                && checkRegionShelter(x, y, phy, windowPx, windowPy, windowMaxx, windowMaxy)) {
                            drawTile(g, value, x * Map._bktw - entityX, y * Map._bkth - entityY); // 画出这个tile
                        }
                    }
                }
            }
        }
    }


    /**
     * 画最后蔽阴的物件，如果有需要
     * @param g 画笔
     * @param mapx 地图绝对坐标
     * @param mapy 地图绝对坐标
     */
    public void lastDrawShelter(Graphics g, int mapx, int mapy, int mapwidth, int mapheight) {
    }


    /**
          * 加载地图数据
          */
    public void loadData(DataInputStream datadis) throws IOException {
        // The grid size comes from Map._bkw and Map._bkh, not from the stream, so the stream must
        // hold exactly that many shorts in row-major order.
        int mapsize = Map._bkw * Map._bkh; //内存大小

        _ids = new short[mapsize]; // tiled 指定数组大小

        /**
        * 读入地图的tile数据
        */

        for (int i = 0; i < mapsize; i++) {
            _ids[i] = datadis.readShort();
        }

        /**
             * 读入tiled块状物理大小信息
             */
            _phytw = datadis.readByte();
            _phyth = datadis.readByte();
            _phyw = datadis.readShort();
            _phyh = datadis.readShort();

            _axPhys = new byte[_phyh][];

            /**
             * 读入地图的物理信息总量，_axPhys
             */
        for (int i = 0; i < _phyh; i++) {
            // Each row starts with a type byte, and that type is kept at index 0 of the stored row
            // for getPhyBlock. Type 0 stores nothing else. Type 1 keeps _phyw raw values from
            // index 1, so column x sits at x+1. Any other type reads an unsigned pair count and
            // stores value/length pairs from index 2.
            byte type = datadis.readByte();
            if (type == 0) {
                _axPhys[i] = new byte[1];
                _axPhys[i][0] = 0;
            } else if (type == 1) {
                _axPhys[i] = new byte[_phyw + 1];
                datadis.readFully(_axPhys[i], 1, _phyw);
                _axPhys[i][0] = 1;
            } else {
                int num = datadis.readByte();
                // Converts the signed byte to the range 0..255, so a count byte of 0xC8 gives 200
                // pairs.
                if (num < 0) num += 256;
                // (num + 1) << 1 reserves index 0 for the type and index 1, which the pair walk
                // skips, plus two bytes per pair.
                _axPhys[i] = new byte[(num + 1) << 1];
                datadis.readFully(_axPhys[i], 2, num << 1);
                _axPhys[i][0] = 2;
            }
        }
    }


    /**
     * 返回tiled的物理特性，超出地图或出错时返回阻挡类型1
     *
     * @param x tiled的X轴方向block序号
     * @param y tiled的Y轴方向block序号
     */
    public int getPhyBlock(int x, int y) {
        /**
         * 在这个区域里面
         */
        if ((x >= 0) && (y >= 0) && (x < Map._bkw) && (y < Map._bkh)) {
            /**
             * 超出了目前一块Tile的物理映像描述，返回阻挡物理类型
             */
            if (y >= _axPhys.length) {
                // Rows past the stored physics table count as blocking, type 1.
                return 1;
            }

            /**
             * 如果为0表示为全部相同的值
             */
            if (_axPhys[y][0] == 0) {
                return 0;
            }
            /**
             * 不是全部相同的值: 类型1按列直接取值, 否则按(值, 长度)对累计长度寻找 x
             */

            try {
                // Raw rows are indexed directly, shifted by one for the type slot.
                if (_axPhys[y][0] == 1) {
                    return _axPhys[y][x + 1];
                }
                // For run rows, lengths are unsigned and summed from the first pair at index 2
                // until the total covers column x. For pairs (3,4),(0,10) and x 5, the first total
                // 4 is below 6; the next pair raises it to 14, and the value 0 at index 4 is
                // returned.
                int count = 0;
                int k = 2;
                count += _axPhys[y][k + 1];
                if (_axPhys[y][k + 1] < 0)
                    count += 256;
                while (count < x + 1) {
                    k += 2;
                    count += _axPhys[y][k + 1];
                    if (_axPhys[y][k + 1] < 0)
                        count += 256;
                }

                return _axPhys[y][k];
            }
            catch (Exception e) {
            	e.printStackTrace();
                return 1;
            }
        }
        /**
         * 地图的外围为阻挡类型
         */
        else {
            return 1;
        }
    }


    /**
     * 检查对于这个特定的tiled块是否有挡景区域
     */
    private boolean checkRegionShelter(int x, int y, int phy, int windowPx, int windowPy, int windowMaxx, int windowMaxy) {
        // Walks down column x while the tiles keep the same physics type, then steps one row
        // further if still inside the map. The result is true only when that row starts below the
        // window's bottom edge. With 16-pixel tiles, a run on rows 10..12 and windowMaxy 200: y
        // stops at 13, becomes 14, and 224 > 200 gives true.
        while ((y < Map._bkh) && (getPhyBlock(x, y) == phy)) {
            y++;
        }

        if (y < Map._bkh) {
            y++;
        }

        return (y * Map._bkth > windowMaxy);
    }


    /**
     * 画一个tile
     *
     * @param g 画笔
     * @param value tile块编号:flip|tilemap|tileindex
     * @param px 目标左上角x坐标
     * @param py 目标左上角y坐标
     */
    private final void drawTile(Graphics g, int value, int px, int py) {
        // Bits 12-15 pick the tile sheet, bits 8-9 the mirror flags and the low byte the tile
        // within the sheet; masking after the shift also clears the short's sign extension. For
        // 0x2305 that is sheet 2, both flags set, tile 5.
        int tilemap = value >> 12 & 0x0f; // 底板序号
        int flip = value & 0xf00; // 翻转指针
        int index = value & 0xff; // tile序号

        // Tiles are laid out row by row across the sheet with len per row: on a 128-pixel-wide
        // sheet with 16-pixel tiles, tile 11 sits in column 3, row 1.
        Image img = _map._tileKitImg[tilemap];
        /**
         * 每行的tiled块数
         */
        int len = img.getWidth() / Map._bktw;

        // Maps the mirror bits to MIDP Sprite transforms.
        if (((flip & 0x100) != 0) && ((flip & 0x200) != 0)) {
            // Both mirror flags together equal a half turn.
            flip = Sprite.TRANS_ROT180;
        }
        else if ((flip & 0x100) != 0) {
            flip = Sprite.TRANS_MIRROR;
        }
        else if ((flip & 0x200) != 0) {
            // Flag 0x200 alone is a vertical flip, which MIDP expresses as a mirror plus a
            // 180-degree rotation.
            flip = Sprite.TRANS_MIRROR_ROT180;
        }
        else {
            flip = Sprite.TRANS_NONE;
        }

        g.drawRegion(img,
                index % len * Map._bktw,
                index / len * Map._bkth,
                Map._bktw, Map._bkth,
                flip, px, py,
                (Graphics.LEFT
                        | Graphics.TOP));
    }
}
