/*
 * Keeps a list of placed pattern images, each with a pattern id carrying mirror bits plus x and y,
 * and draws them into a wrapping buffer or as overlays that cover entities. loadData fills the
 * arrays and then builds _sector, a per-cell list of the units that touch that cell and the next
 * one on each axis, so a draw scans only one list. drawShelter rebuilds a dynamic list on each
 * call. It also adds shelter type 2 patterns to a static list that grows until initLastDrawShelter
 * resets it, and lastDrawShelter draws that static list. Entries in both lists index into _uid, _x
 * and _y.
 */
package module.ekernel.map.mutilayers;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 由pattern造成的Layer.
 */
public class UnitsLayer extends BaseLayer {

    /**
     * 单位的pattern编号(含翻转标志)及坐标
     */
    private short[] _uid;
    private short[] _x;
    private short[] _y;

    /**
     * 存储分区索引, 根据分区可快速调出列表
     */
    private short[][] _sector;

    /**
     * 用于延式画出顺序，供内部类私有使用
     */
    private int _dynamicDrawNum; // 正在画出的和仍需画出的总计pattern
    /**
     * Both draw lists hold each unit at most once, so loadData sizes them to the unit count; the
     * add methods do not grow them.
     */
    private int _staticDrawNum; // 正在画出的静态区
    private short[][] _dynamicDrawUnits;  // 动态单位的[索引, 区域内序号]
    private short[][] _staticDrawUnits;  // 静态单位的[索引, 区域内序号]


    /**
     * 构造函数
     */
    public UnitsLayer(Map map) {
        // Allocates provisional draw lists of 100 entries; loadData replaces them with lists sized
        // to the unit count.
        super(map);

        /**
         * 初始化合适成员
         */
        initDynamicDraws();
        initStaticDraws();
    }

    /**
     * 释放图素自己使用的内存
     */
    public void dispose() {
        /**
         * 释放 _uid
         */
        _uid = null;
        /**
         * 释放 _x
         */
        _x = null;
        /**
         * 释放 _y
         */
        _y = null;

        /**
         * 释放 _sector
         */
        for (int i = 0; i < _map.getMapHeight() / _map._ch; i++) {
            _sector[i] = null;
        }
        _sector = null;

        /**
         * 释放 _dynamicDrawUnits
         */
        _dynamicDrawUnits = null;

        /**
         * 释放 _staticDrawUnits
         */
        _staticDrawUnits = null;
    }

    /**
     * 基于绝对坐标点关系，画一个有延展关系负责层次划分的模块
     *
     * @param g 绘图句柄
     * @param (px, py) 画的基准点绝对坐标
     * @param (ex, ey) 画的终点绝对坐标
     */
    public void drawToBuffer(Graphics g, int px, int py, int ex, int ey, int bufwidth, int bufheight) {
        /**
         * 预计下一个TILE点的位置
         */
        int maxx = ex + Map._bktw;
        int maxy = ey + Map._bkth;
        int mw = _map.getMapWidth();
        int mh = _map.getMapHeight();
        int cw = _map._cw;
        int ch = _map._ch;
        // Sector lists are row-major with mapWidth/_cw sectors per row, the same layout that
        // calcuFastSector builds.
        int sectorsPerRow = mw / cw;

        /**
         * 先获取区域编号
         */
        int sectorY = py / ch;
        int sectorX = px / cw;

        /**
         * 为了避免边界问题
         */
        if ((sectorY > 0) && (py + ch > mh)) {
            // Each sector list covers two cells on each axis, so when the view would run past the
            // map edge, the previous sector is used and still reaches the edge. With map height
            // 480, cell height 96 and py 400, sectorY 4 becomes 3, whose list spans 288 to 480.
            sectorY--;
        }

        if ((sectorX > 0) && (px + cw > mw)) {
            sectorX--;
        }
        /**
         * 再取区域内的列表
         */
        short[] s = _sector[ sectorY * sectorsPerRow + sectorX ];

        /**
         * 循环获取信息
         */
        for ( short k : s) {
            /**
             * 获取坐标以及命中属性方向
             */
            short u = _uid[k];
            short u_x = _x[k];
            short u_y = _y[k];

            /**
             * 先简单判断是否进入范畴，省去后面的繁琐判断
             */
            Image pttimg = _map._pattern[u & 0xfff]._img;
            int u_maxx = _x[k] + pttimg.getWidth();
            int u_maxy = _y[k] + pttimg.getHeight();

            // A half-open overlap test against the view widened by one tile; only units that pass
            // are clipped and drawn.
            if ( (u_maxx > px) && (u_x < maxx)
                    && (u_maxy > py) && (u_y < maxy)) {
                drawUnitToBuffer(g, px, py, maxx, maxy, bufwidth, bufheight, k);
            }
        }
    }

    /**
     * 基于窗口区域显示蔽阴区域
     * @param px 画的基准点绝对坐标
     * @param py
     * @param ew 区域宽度
     * @param eh 区域高度
     */
    public void drawShelter(Graphics g, int px, int py, int ew, int eh
            , int wpx, int wpy, int wexx, int wexy) {
        // The dynamic list is rebuilt here from scratch, while static entries found along the way
        // join the list that lastDrawShelter draws later.
        findShelterUnits(px, py, ew, eh, wpx, wpy, wexx, wexy);
        drawShelterUnits(g, px, py, _dynamicDrawNum, _dynamicDrawUnits);
    }

    /**
     * 画最后蔽阴的物件，如果有需要
     * @param g 画笔
     * @param px 地图左上角绝对坐标
     * @param py 地图左上角绝对坐标
     */
    public void lastDrawShelter(Graphics g, int px, int py, int mapwidth, int mapheight) {
        // Draws every static shelter unit gathered since the last initLastDrawShelter, placed
        // relative to px and py; mapwidth and mapheight are not read.
        drawShelterUnits(g, px, py, _staticDrawNum, _staticDrawUnits);
    }

    /**
     * 初始化用于执行最后一次画挡景单位的数量,以后每次显示地图都使用这个
     * 而不是重新初始化，节约内存
     */
    protected void initLastDrawShelter() {
        initStaticDraws();
    }

    /**
     * 寻找需要遮挡的物体
     * @param px 地图左上角绝对坐标
     * @param py 地图左上角绝对坐标
     * @param ew 地图预负责的宽度
     * @param eh 地图预负责的高度
     * @param wpx 窗口左上角绝对坐标
     * @param wpy 窗口左上角绝对坐标
     * @param wexx 窗口右下角绝对坐标
     * @param wexy 窗口右下角绝对坐标
     */
    private void findShelterUnits(int px, int py, int ew, int eh
            , int wpx, int wpy, int wexx, int wexy) {
        // Only the dynamic list is reset; the static list keeps entries from earlier calls so
        // lastDrawShelter can draw them all at once.
        initDynamicDraws();

        /**
         * 只取区域，区域大小按传入的宽高计算
         */
        int mw = _map.getMapWidth();
        int mh = _map.getMapHeight();
        int sectorsPerRow = mw / ew;
        int sectorY = py / eh;
        int sectorX = px / ew;

        /**
         * 为了避免边界问题
         */
        if ((sectorY > 0) && (py + eh > mh)) {
            sectorY--;
        }

        if ((sectorX > 0) && (px + ew > mw)) {
            sectorX--;
        }
        /**
         * 该区域特点的单位
         */
        short[] s = _sector[ sectorY * sectorsPerRow + sectorX ];
        int sLen = s.length;

        /**
         * 遍历搜索特定的区域内的拥有挡景属性的单位
         */
        for (int i = 0; i < sLen; i++) {
            short k = s[i];
            int index = _uid[k] & 0xfff;

            /**
             * 属性排除代码（快速排除）
             */
            if (_map._pattern[index]._shelter != 0) {
                Image pttimg = _map._pattern[index]._img;
                short u_x = _x[k];
                short u_y = _y[k];
                int u_maxx = _x[k] + pttimg.getWidth();
                int u_maxy = _y[k] + pttimg.getHeight();

                /**
                 * 单位和地图区域部分重叠，且与窗口部分重叠时
                 */
                if ((u_maxx > px) && (u_x < px + ew)
                        && (u_maxy > py) && (u_y < py + eh)
                        && (u_maxx > wpx) && (u_x < wexx)
                        && (u_maxy > wpy) && (u_y < wexy) ) {
                    /**
                     * 满足要求了,进行处理
                     */
                    if (_map._pattern[index]._shelter == 2) {
                        // Shelter type 2 always joins the static list once it overlaps both the
                        // area and the window.
                        addToStaticDraws(k, i);
                    }
                    else {
                        /**
                         * 单位底边线是否在窗口底边线之下
                         */
                        if (u_y + _map._pattern[index]._oy > wexy) {
                            // Any other nonzero shelter type counts only when y plus the pattern's
                            // _oy lies below the window bottom: y 150, _oy 60 and window bottom
                            // 200 qualify, since 210 > 200.
                            addToDynamicDraws(k, i);
                        }
                    }
                }
            }
        }

        /**
         * 需要搜索递归辅助函数，延伸效果辅助函数
         */
        if (_dynamicDrawNum > 0) {
            // Expansion starts from the first dynamic entry. Both lists are sorted only when at
            // least one dynamic unit was found, so static entries added while the dynamic list is
            // empty stay in insertion order.
            finder(s, 0, px, py, ew, eh);
            sortDrawUnits(_dynamicDrawNum, _dynamicDrawUnits);
            sortDrawUnits(_staticDrawNum, _staticDrawUnits);
        }
    }

    /**
     * 搜索与已找到的动态单位重叠的单位
     * @param s 索引数组
     * @param i 当前判定的动态单位序号
     * @param px 区域位置
     * @param py 区域位置
     * @param ew 区域值
     * @param eh 区域值
     */
    private void finder(short[] s, int i, int px, int py, int ew, int eh ) {
        /**
         * 当前正在判定的单位信息
         */
        short k = _dynamicDrawUnits[i][0];
        short u = _uid[k];
        Image pttimg = _map._pattern[u & 0xfff]._img;
        short u_x = _x[k];
        short u_y = _y[k];
        int u_maxx = _x[k] + pttimg.getWidth();
        int u_maxy = _y[k] + pttimg.getHeight();

        /**
         * 开始expend
         */
        for (int j = _dynamicDrawUnits[i][1] + 1; j < s.length; j++) {
            short k1 = s[j];
            short u1 = _uid[k1];
            Image pttimg1 = _map._pattern[u1 & 0xfff]._img;
            short u1_x = _x[k1];
            short u1_y = _y[k1];
            int u1_maxx = _x[k1] + pttimg1.getWidth();
            int u1_maxy = _y[k1] + pttimg1.getHeight();

            if (_map._pattern[u1 & 0xfff]._shelter == 0) {
                continue;
            }
            // A candidate must overlap both the search area and the current unit's rectangle.
            // Static-type matches join the static list but are never expanded, since only dynamic
            // entries are scanned.
            if (!((u1_maxx > px) && (u1_x < px + ew)
                    && (u1_maxy > py) && (u1_y < py + eh)
                    && (u1_maxx > u_x) && (u1_x < u_maxx)
                    && (u1_maxy > u_y) && (u1_y < u_maxy))) {
                continue;
            }
            if (_map._pattern[u1 & 0xfff]._shelter == 2) {
                addToStaticDraws(k1, j);
            }
            else {
                addToDynamicDraws(k1, j);
            }
        }

        // Recursion goes one level per dynamic entry, including entries added during this call, so
        // every unit reached through a chain of overlaps gets scanned. Each entry scans only the
        // sector positions after its own, recorded in column 1.
        if (i + 1 < _dynamicDrawNum) {
            finder(s, i + 1, px, py, ew, eh);
        }
    }

    /**
     * 画出需要画出的遮盖单位段
     * @param g 画笔
     * @param px 区域绝对位置
     * @param py 区域绝对位置
     * @param drawnum 需要画出的数量
     * @param drawunit 画出的索引
     */
    private void drawShelterUnits(Graphics g, int px, int py, int drawnum,  short[][] drawunit) {
        for (int i = 0; i < drawnum; i++) {
            // Each unit is drawn whole, from its image origin, at its world position minus px and
            // py; the mirror bits in the top nibble are passed on to copyFromUnitImg.
            short k = drawunit[i][0];
            short u = _uid[k];

            Image pttimg = _map._pattern[u & 0xfff]._img;

            short u_x = _x[k];
            short u_y = _y[k];

            copyFromUnitImg(g
                    , 0, 0  // 实际录制范围左上角坐标
                    , pttimg.getWidth(), pttimg.getHeight()  // 实际录制范围长宽
                    , u_x - px, u_y - py
                    , pttimg, u & 0xf000);
        }
    }

    /**
     * 根据索引值排序
     */
    private void sortDrawUnits(int drawnum, short[][] drawunit) {
        // A selection sort on column 0, so units draw in ascending index order, which is their
        // order in the loaded data.
        for (int i = 0; i < drawnum - 1; i++) {
            int min = i;
            for (int j = i + 1; j < drawnum; j++) {
                if (drawunit[j][0] < drawunit[min][0]) {
                    min = j;
                }
            }

            if (i != min) {
                short index = drawunit[i][0];
                drawunit[i][0] = drawunit[min][0];
                drawunit[min][0] = index;
            }
        }
    }

    /**
     * 初始化成员
     */
    private void initDynamicDraws() {
        // Keeps an existing array and only resets the count, so repeated calls allocate nothing.
        if (_dynamicDrawUnits == null) {
            _dynamicDrawUnits = new short[100][2];
        }

        _dynamicDrawNum = 0;
    }

    /**
     * 初始化成员
     */
    private void initStaticDraws() {
        if (_staticDrawUnits == null) {
            _staticDrawUnits = new short[100][2];
        }

        _staticDrawNum = 0;
    }

    /**
     * 增加动态遮挡显示单位
     * @param unit 添加到处理队列，使用队列简单处理
     */
    private void addToDynamicDraws(int unit, int order) {
        // The linear scan keeps each unit index in the list at most once, even when several
        // overlap chains reach it.
        for (int i = 0; i < _dynamicDrawNum; i++) {
            if (_dynamicDrawUnits[i][0] == unit) {
                return;
            }
        }

        _dynamicDrawUnits[_dynamicDrawNum][0] = (short) unit;
        _dynamicDrawUnits[_dynamicDrawNum][1] = (short) order;
        _dynamicDrawNum++;
    }

    /**
     * 增加静态遮挡显示单位
     * @param unit 添加到处理队列，使用队列简单处理
     */
    private void addToStaticDraws(int unit, int order) {
        for (int i = 0; i < _staticDrawNum; i++) {
            if (_staticDrawUnits[i][0] == unit) {
                return;
            }
        }

        _staticDrawUnits[_staticDrawNum][0] = (short) unit;
        _staticDrawUnits[_staticDrawNum][1] = (short) order;
        _staticDrawNum++;
    }

    /**
     * 加载地图数据
     */
    public void loadData(DataInputStream datadis) throws IOException {

        // Each unit record is three shorts: a pattern id with mirror bits, then x, then y.
        short units_num = datadis.readShort(); // 单位个数
        _uid = new short[units_num];
        _x = new short[units_num];
        _y = new short[units_num];

        for (int i = 0; i < units_num; i++) {
            /**
             * 按照读出格式填入数据
             */
            _uid[i] = datadis.readShort();
            _x[i] = datadis.readShort();
            _y[i] = datadis.readShort();
        }
        _dynamicDrawUnits = new short[units_num][2];
        _staticDrawUnits = new short[units_num][2];

        /***
         * 区块加速数据表，计算结果后的 sector
         */
        calcuFastSector();
    }

    /**
     * UnitsLayer 没有物理特性，总是返回-1
     *
     * @param x tiled的X轴方向block序号
     * @param y tiled的Y轴方向block序号
     */
    public int getPhyBlock(int x, int y) {
        return -1;
    }

    /**
     * 画一个单位到回绕的缓冲区
     *
     * @param g 画笔
     * @param px 绘制区域左上角x绝对坐标
     * @param py 绘制区域左上角y绝对坐标
     * @param ex 绘制区域右下角x绝对坐标
     * @param ey 绘制区域右下角y绝对坐标
     * @param mw 缓冲区宽度
     * @param mh 缓冲区高度
     * @param i 单位索引
     */
    private final void drawUnitToBuffer(Graphics g, int px, int py, int ex, int ey, int mw, int mh
            , int i) {

        short u = _uid[i];
        int flip = u & 0xf000; // 翻转指针
        Image pttimg = _map._pattern[u & 0xfff]._img;
        short u_x = _x[i];
        short u_y = _y[i];
        int u_maxx = _x[i] + pttimg.getWidth();
        int u_maxy = _y[i] + pttimg.getHeight();

        // The unit rectangle is clipped to the drawing area; sx and sy mark where the clipped part
        // starts inside the unit image.
        int ncx = (u_x < px ? px : u_x);
        int ncy = (u_y < py ? py : u_y);
        int nex = (u_maxx > ex ? ex : u_maxx);
        int ney = (u_maxy > ey ? ey : u_maxy);
        int nw = nex - ncx;
        int nh = ney - ncy;

        int sx = ncx - u_x; // 单位rect x坐标
        int sy = ncy - u_y;
        // Start and end are reduced modulo the buffer size. If the end lands after the start on an
        // axis, the piece fits; otherwise it crosses the buffer edge and is split. With buffer
        // width 240, ncx 200 and nex 260, tmpsx is 200 and tmpmaxx is 20, so 40 columns go at 200
        // and the remaining 20, taken from sx + 40, go at 0.
        int tmpsx = ncx % mw;
        int tmpsy = ncy % mh;
        int tmpmaxx = nex % mw;
        int tmpmaxy = ney % mh;

        /**
         * 超出缓冲区时分块回绕画出
         */
        if (tmpmaxx > tmpsx) {
            if (tmpmaxy > tmpsy) {
                copyFromUnitImg(g, sx, sy, nw, nh, tmpsx, tmpsy, pttimg, flip);
            }
            else {
                copyFromUnitImg(g, sx, sy, nw, nh - tmpmaxy, tmpsx, tmpsy, pttimg, flip);
                copyFromUnitImg(g, sx, sy + nh - tmpmaxy, nw, tmpmaxy, tmpsx, 0, pttimg, flip);
            }
        }
        else {
            if (tmpmaxy > tmpsy) {
                copyFromUnitImg(g, sx, sy, nw - tmpmaxx, nh, tmpsx, tmpsy, pttimg, flip);
                copyFromUnitImg(g, sx + nw - tmpmaxx, sy, tmpmaxx, nh, 0, tmpsy, pttimg, flip);
            }
            else {
                // Wrapping on both axes splits the piece into the four corners of the buffer.
                copyFromUnitImg(g, sx, sy, nw - tmpmaxx, nh - tmpmaxy, tmpsx, tmpsy, pttimg, flip);
                copyFromUnitImg(g, sx, sy + nh - tmpmaxy, nw - tmpmaxx, tmpmaxy, tmpsx, 0, pttimg, flip);
                copyFromUnitImg(g, sx + nw - tmpmaxx, sy, tmpmaxx, nh - tmpmaxy, 0, tmpsy, pttimg, flip);
                copyFromUnitImg(g, sx + nw - tmpmaxx, sy + nh - tmpmaxy, tmpmaxx, tmpmaxy, 0, 0, pttimg, flip);
            }
        }
    }

    /**
     * Draws the region (sx, sy, nw, nh) as it appears after the unit's mirror flags are applied:
     * bit 0x1000 mirrors horizontally and 0x2000 vertically. A mirrored region is read from the
     * opposite side of the source, so with width 50, sx 10 and nw 20 the source x is 50 - 10 - 20
     * = 20.
     */
    private final void copyFromUnitImg(Graphics g, int sx, int sy, int nw, int nh, int dx, int dy
            , Image pttimg, int flip) {

        int tmp_flip = Sprite.TRANS_NONE;  // 翻转指针
        int tmp_x = sx;
        int tmp_y = sy;
        int width = pttimg.getWidth();
        int height = pttimg.getHeight();

        /**
         * 左右上下翻转指针
         */
        if (((flip & 0x1000) != 0) && ((flip & 0x2000) != 0)) {
            // Both flags together are a half turn, which mirrors both axes, so both source offsets
            // are reflected.
            tmp_flip = Sprite.TRANS_ROT180;  // 翻转指针
            tmp_x = width - sx - nw;
            tmp_y = height - sy - nh;
        }
        else {
            if ((flip & 0x1000) != 0) {
                tmp_flip |= Sprite.TRANS_MIRROR;  // 翻转指针
                tmp_x = width - sx - nw;
            }

            if ((flip & 0x2000) != 0) {
                // A vertical-only flip is a mirror plus a half turn in MIDP terms.
                tmp_flip |= Sprite.TRANS_MIRROR_ROT180;  // 翻转指针
                tmp_y = height - sy - nh;
            }
        }

        g.drawRegion(pttimg, tmp_x, tmp_y
                , nw, nh, tmp_flip
                , dx, dy
                , Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Builds _sector. For each cell of size _cw by _ch, it lists every unit whose bounds touch the
     * area from that cell's corner to two cells beyond it, edges included; with _cw 64, cell
     * column 2 covers x 128 to 256. tmp holds one cell's candidates at a time and is sized to the
     * unit count, since a cell can list every unit. Each list is then copied to an array of exact
     * length.
     */
    private final void calcuFastSector() {
        /**
         * 获取
         */
        int mw = _map.getMapWidth();
        int mh = _map.getMapHeight();
        int cw = _map._cw;
        int ch = _map._ch;
        // Integer division leaves out any partial cell at the right or bottom of the map.
        int sectorsPerRow = mw / cw;
        int sectorsPerCol = mh / ch;

        /**
         * 创建区域
         */
        _sector = new short[sectorsPerRow * sectorsPerCol][]; // 分配区域内存

        /**
         * 计算获取区域内每个方块的序列
         */
        short[] tmp = new short[_uid.length]; //预指定编号序列
        for (int y = 0; y < sectorsPerCol; y++) {
            for (int x = 0; x < sectorsPerRow; x++) {
                int minx = x * cw; // 负责区域最小坐标
                int miny = y * ch;
                int maxx = (x + 2) * cw; // 负责区域最大坐标
                int maxy = (y + 2) * ch;
                int candidatenum = 0;

                int len = _uid.length;
                for (int i = 0; i < len; i++) {
                    short u = _uid[i];
                    Image pttimg = _map._pattern[u & 0xfff]._img;
                    short u_x = _x[i];
                    short u_y = _y[i];
                    int u_maxx = _x[i] + pttimg.getWidth();
                    int u_maxy = _y[i] + pttimg.getHeight();

                    if ((u_maxx >= minx) && (u_x <= maxx)
                            && (u_maxy >= miny) && (u_y <= maxy)) {
                        tmp[candidatenum] = (short) i;
                        candidatenum++;
                    }
                }

                /**
                 * 每个区域保持自己的数组表
                 */
                _sector[y * sectorsPerRow + x] = new short[candidatenum];
                System.arraycopy(tmp, 0, _sector[y * sectorsPerRow + x], 0, candidatenum);
            }
        }
    }
}
