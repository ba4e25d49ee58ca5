/*
 * Game sprite that keeps its position and velocity in fixed point, where one pixel is 1024 units,
 * and plays an Animation whose per-action collision, attack and visible boxes are loaded by
 * changeAction and mirrored by the flip bits of the action word. Each tick, isExecuteAI and
 * isExecuteStep are not plain queries: they run path walking (hasAutoPassAI, hasAutoPassStep) or
 * trace movement (hasAutoMoveStep), and step only moves the actor when neither of those has
 * already done so. walkTo gets a tile path from Searcher, and the actor then walks from one tile
 * centre to the next, snapping onto each destination when checkPassDestination sees it has been
 * passed. The wall checks scan map blocks along the pending displacement _dx/_dy, cut it short at
 * the first solid tile and share the one-element _result buffer with checkLineSolid. The static
 * _enableAI flag is shared by every instance.
 */
package rpg.basic.actor;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;
import module.ekernel.input.KeyHandler;
import module.ekernel.map.mutilayers.Map;

import pzg.basic.puzzle.AnalyzePropsList;
import pzg.extend.game.PzgScene;
import pzg.extend.gameUtil.ActorInfo;
import pzg.extend.gameUtil.SceneActorInfo;

import rpg.basic.gameUtil.Function;
import rpg.basic.gameUtil.Searcher;
import rpg.basic.scene.Scene;
import rpg.basic.scene.UnitData;

/**
 * Base sprite; ai, changeToWalk and changeToWait are empty here, so the facing and velocity
 * changes asked for during path walking only take effect in subclasses that override them.
 */
public class Actor {

    public boolean      _active;            // 该精灵是否工作，（激活）

    protected boolean _isFlip;

    /**
     * Static, so openAI, closeAI and enableAI switch AI on or off for every actor at once.
     */
    protected static boolean _enableAI = true;
    
    /**
     * resetData sets this to true, and init(UnitData) then overwrites it with the unit data's
     * value.
     */
    protected boolean   _validFlag;         // 判断当前位置是否处于地图碰撞层的可行走区域（预留）

    public boolean _loopAction;         // 精灵是否循环播放动作

    protected boolean _actionEnd;

    /**
     * Only read when _loopAction is false; nextFrame lowers it by one each time the last frame is
     * passed.
     */
    public int _loopNumber; // 精灵循环播放的次数

    protected int       _type;              // 精灵的类型

    protected int       _actionNum;         // 精灵的动作总数

    /**
     * Bit 31 requests a horizontal flip and bit 30 a vertical one; changeAction takes the low 16
     * bits as the action index.
     */
    public int _curAction;  // 精灵当前的动作, 最高位为翻转标志
    protected int       _action;            // 精灵当前的动作
    protected int       _flipFlag;          // 翻转标志(0l - 正常, Direction.FILP_HORIZONTAL - X轴翻转, Direction.FILP_VERTICAL - Y轴翻转, Direction.FILIP_ALL - 两轴翻转)

    protected int       _curFrame;          // 当前帧

    protected short _actFrmNum;       // 当前动作的帧数
    
    /**
     * Pixel offsets from (_x >> 10, _y >> 10); a box whose left equals its right, or whose top
     * equals its bottom, counts as empty in every collide method.
     */
    public int         _l, _r, _t, _b;         // 精灵的碰撞区域

    protected int     _vl, _vr, _vt, _vb;     // 精灵可视区域
    
    protected int    _al, _ar, _at, _ab;     // 精灵攻击区域
    
    public int            _trace;             // 是否在移动状态
    
    public int            _id;                // 精灵的 ID 号
    
    /**
     * Fixed point shifted by 10 bits, so pixel 100 is stored as 102400.
     */
    public int            _x, _y;             // 精灵的当前坐标
    
    public int            _vx, _vy;           // 精灵在 x, y 轴方向上的速度
    
    public int            _avx, _avy;         // 精灵在 x, y 轴方向上的加速度
    
    public int          _palNo;             // 精灵当前的皮肤编号
    
    /**
     * Pending displacement in fixed point; the wall checks read it and shorten it when a solid
     * tile is in the way.
     */
    public int         _dx;                //下一时刻的位移
    
    public int         _dy;
    
    /**
     * Starting position, copied from _x/_y by both init methods.
     */
    public int         _ox;
    
    public int         _oy;
    
    protected Animation _anim;

    protected Map       _map;

    protected Scene   _scene;           // 精灵所属的场景引用

    protected UnitData _data;         // 精灵的数据引用
    
    /**
     * Set true when the path is used up or resetWalkTo runs, and false when walkTo starts a new
     * path.
     */
    private boolean arriveDesFlagForMove;
    
    /**
     * First-leg offsets in fixed point from calculateOffset; nextOffset uses them up one axis at a
     * time before any later path node is used.
     */
    private int _autoPathOffsetX;
    private int _autoPathOffsetY;
        
    // 当前节点中的行走路径
    protected byte[][] path;
    
    // 每次停留的点
    private int pathIndex;
    
    // 判断是否到达点
    private boolean arriveDesFlag;
    
    // 下一步目的地的物理位置
    private int destinationX;
    private int destinationY;
    
    //地图碰撞检测时，检测点所在位置的地图块的属性
    int[] _result = new int[1];
    /**
     * Step counter of the contort effect; style 1 counts it up to 10 and style 2 counts it down to
     * 0.
     */
    private int _current;
    private int _sum;
    private int _contortStyle;
    private boolean _openContort;
    private boolean _contortEnd;
    /**
     * Action that is set just before the actor is removed at the end of the shrinking contort
     * effect.
     */
    private int _disAction;
    /**
     * actor消失效果的记录
     * 每次行走2个像素点
     */
    public boolean _openSpecialDisActor = false;//是否启用该效果
    /**
     * drawSpecialDisActor moves these offsets 2 pixels per call until one of them passes its
     * maximum.
     */
    public int _offsetX;
    public int _maxOffsetX;
    public int _offsetY;
    public int _maxOffsetY;
    
    /**
     * Start x in pixels and the distance threshold that isArrive compares the current x against.
     */
    private int _tempActorX;
    private int _tempDistanceX;
    
    /**
     * Cached scene record, created or looked up by setActorInfo.
     */
    private ActorInfo _actorInfo;
    
    /*
     * type - 精灵类型
     */
    public Actor(int type, Animation anim) {
        _type = type;
        _anim = anim;
        _actionNum = anim.getActionNum();
        _active = false;
    }

    /**
     * Compares the action index without flip bits (the low byte when flipped) with the last action
     * of the animation registered for this type, which may differ from _anim; e.g. a type whose
     * animation has 8 actions returns false in action 7. Types above 23 always return false.
     */
    public boolean isActor() {
        int tempCurAction;
        if(_isFlip) {
            tempCurAction=_curAction&0x000000ff;
        } else {
            tempCurAction = _curAction;
        }
        if (_type <= 23 && tempCurAction !=  Animation.getAnimation(_type).getActionNum() - 1) {
          return true;
        }
        return false;
    }
    
    /**
     * Per-type check for the action in which draw gives the actor a special shadow (animation 29,
     * action 1); types not listed return false.
     */
    public boolean isXieActor() {
        int tempCurAction;
        if(_isFlip) {
            tempCurAction=_curAction&0x000000ff;
        } else {
            tempCurAction = _curAction;
        }
        switch (_type) {
        case 3:
          return tempCurAction == 0;
        case 11:
          return tempCurAction == 0;
        case 12:
          return tempCurAction == 0;
        case 14:
          return tempCurAction == 0;
        case 15:
          return tempCurAction == 0;
        case 16:
          return tempCurAction == 6;
        case 17:
          return tempCurAction == 0;
        case 18:
          return tempCurAction == 1;
        case 19:
          return tempCurAction == 0;
        case 20:
          return tempCurAction == 0;
        case 22:
          return tempCurAction == 0;
        case 23:
          return tempCurAction == 0;
        }
        return false;
    }

    /**
     * Per-type check for sitting actions, using the same flip-bit stripping as isActor; draw gives
     * no standard shadow to a sitting actor.
     */
    public boolean isSitDownAcotr() {
        int tempCurAction;   
        if(_isFlip) {
            tempCurAction=_curAction&0x000000ff;
        } else {
            tempCurAction = _curAction;
        }
        switch (_type) {
        case 3:
          return tempCurAction == 1;
        case 0:
          return tempCurAction == 10;
        case 13:
          return tempCurAction == 1;
        case 20:
          return tempCurAction == 1;
        case 21:
          return tempCurAction == 0;
        case 22:
          return tempCurAction == 1 || tempCurAction == 2;
        case 23:
          return tempCurAction == 1 || tempCurAction == 2;
        }
        return false;
  }
    
    public int getAniInx(){
        return _type;
    }
    
    /**
     * Order matters: resetData first, then the position and flip bits from the unit data, then any
     * saved scene record, which overrides both action and position.
     */
    public boolean init(UnitData data) {
        _data = data;
        
        resetData();
        
        // 精灵当前格子坐标
        _x = data.getPosX() << 10;
        _y = data.getPosY() << 10;
        _ox = _x;
        _oy = _y;
        
        // 精灵的皮肤编号
        _palNo = 0;
        // 精灵的初始动作
        int act = data.getActionIndex();

        // 根据翻转的标志位来选择动作
        if ((data.isFlipX()))
            act = act | 0x80000000;
        if (data.isFlipY())
            act = act | 0x40000000;

        _validFlag = data.isValidActor();
        changeAction(act);
        
        // The lookup is keyed by _id, which activate sets, so a saved record is found only when
        // activate ran before this call.
        ActorInfo actor = SceneActorInfo.checkIsHaveCurActor(Scene._curSceneID, _id);
        if(actor != null){
            changeAction(actor.getCurAction());
            _x = actor.getCurX();
            _y = actor.getCurY();
        }
        
        return true;
    }

    /*
     * 重置
     */
    public void resetData() {
        _validFlag = true;
        _vy = 0;
        _vx = 0;
        _loopAction = true;
    }

    /**
     * Takes x and y already in fixed point, unlike init(UnitData).
     */
    public void init(int x, int y, int act) {
        _x = x;
        _y = y;
        _ox = x;
        _oy = y;

        changeAction(act);
    }
    
    /**
     * Changes the shared flag for all actors, but only this actor is sent to its wait state.
     */
    public void enableAI(boolean enabled) {
        _enableAI = enabled;
        changeToWait();
    }
    
    /**
     * The map reference is taken from Scene's static field at this moment and is used later by the
     * wall checks and drawShelter.
     */
    public Actor activate(Scene scene, int id) {
        _id = id;
        _active = true;
        _scene = scene;
        _map = Scene._map;
        return this;
    }

    /**
     * Needs _scene from activate; the scene removes the instance by _id.
     */
    public void disActive() {
        _data = null;
        _scene.disActiveInst(_id);

    }

    public void disLife() {
        _data = null;
        _scene.disLifeInst(_id);

    }

    /**
     * The low 16 bits select the per-action boxes. With bit 31 set, left and right are swapped and
     * negated, so _l=-8, _r=12 becomes _l=-12, _r=8; bit 30 does the same for top and bottom. The
     * visible box is shared by all actions. Playback restarts at frame 0.
     */
    public void changeAction(int action) {

        _curAction = action;

        int i = action & 0x0000ffff;
        
        // 如果动作的最高位为1则进行翻转
        if ((_curAction & 0x80000000) == 0) {
            if (_anim._isHaveCbox) {
                _l = _anim._l[i];
                _r = _anim._r[i];
            }
            if (_anim._isHaveAbox) {
                _al = _anim._al[i];
                _ar = _anim._ar[i];
            }
            _vl = _anim._vl;
            _vr = _anim._vr;
        } else {
            if (_anim._isHaveCbox) {
                _l = -_anim._r[i];
                _r = -_anim._l[i];
            }
            if (_anim._isHaveAbox) {
                _al = -_anim._ar[i];
                _ar = -_anim._al[i];
            }
            _vl = -_anim._vr;
            _vr = -_anim._vl;
        }
        if ((_curAction & 0x40000000) == 0) {
            if (_anim._isHaveCbox) {
                _t = _anim._t[i];
                _b = _anim._b[i];
            }
            if (_anim._isHaveAbox) {
                _at = _anim._at[i];
                _ab = _anim._ab[i];
            }

            _vt = _anim._vt;
            _vb = _anim._vb;
        } else {
            if (_anim._isHaveCbox) {
                _t = -_anim._b[i];
                _b = -_anim._t[i];
            }
            if (_anim._isHaveAbox) {
                _at = -_anim._ab[i];
                _ab = -_anim._at[i];
            }
            _vt = -_anim._vb;
            _vb = -_anim._vt;
        }

        _actFrmNum = _anim.getActFrmNum(i);
        _curFrame = 0;
        _action = i;
        _actionEnd = false; // 动作结束标志
        
        // 翻转的标志位
        _flipFlag = _curAction & 0xf0000000;
        
        // Any of the top four bits counts as flipped, which is what the action-checking methods
        // use to mask off the flip bits.
        _isFlip = (_curAction&0xf0000000) != 0;
    }

    /**
     * With 4 frames and looping on, frames run 0,1,2,3,0 and so on. With looping off and
     * _loopNumber 2, passing frame 3 lowers the count to 1 and restarts; the next pass lowers it
     * to 0 and stays on frame 3. _actionEnd is true whenever the last frame is showing.
     */
    public final void nextFrame() {
        _curFrame++;
        
        // 当前帧超出所有帧，则循环播放要除去当前!!!
        if (_curFrame >= _actFrmNum) {
            if (_loopAction) {
                _curFrame = 0;
                _actionEnd = false;
            } else {
                _loopNumber--;
                if (_loopNumber > 0) {
                    _curFrame = 0;
                    _actionEnd = false;
                } else {
                    // 停在最后一帧
                    _curFrame--;
                    // 判断被激活的精灵引用
                    if (_id > 0xfffffff)
                        disActive();
                }
            } 
        }
        if (_curFrame == (_actFrmNum - 1))
            _actionEnd = true;
    }

    /*
     * 每一轮精灵的一系列变化, 只负责数据的计算, 而不包含显示
     */
    public void step() {
        if(isExecuteStep()) {
            nextFrame();
            _vx = _vx + _avx;
            _vy = _vy + _avy;
            _x = _x + _vx;
            _y = _y + _vy;
        }
    }
    
    public void ai() {
        
    }

    public final boolean isValid() {
        return _validFlag;
    }
 

    
    /**
     * hasAutoPassAI runs first and may move on to the next destination; because of
     * short-circuiting, the AI flag is only read when there is no path.
     */
    public final boolean isExecuteAI() {
        return !hasAutoPassAI() && _enableAI;
    }
    
    /**
     * When a path exists, hasAutoPassStep has already moved the actor and hasAutoMoveStep is not
     * called.
     */
    public final boolean isExecuteStep() {
        return !hasAutoPassStep() && ! hasAutoMoveStep();
    }
    
    /*
     * 精灵显示, 每个精灵由其动画的 animation 来画
     */
    public void draw(Graphics g, int ox, int oy, int dx, int dy) {
        
    	/* 需要显示精灵的坐标 */
        int posX = (_x >> 10) - ox - dx;
        int posY = (_y >> 10) - oy - dy;
            if (posX + _vr >= 0 && posX + _vl <= 320 && posY + _vb >= 0 && posY + _vt <= 240) {
        if(isActor()&&!isSitDownAcotr()&&!isXieActor())
        {
                int actId = 1;
                // Type 1 in action 5 draws animation 29 at an offset of (1, 2).
                if (_type == 1 && _curAction == 5){
                    actId = 29;
                    Animation.getAnimation(actId).draw(g, posX + 1, posY + 2, 0, 0, 0);
                    }
                else if(_type==0&&PzgScene.getInstance()._startRun){
                    Animation.getAnimation(32).draw(g, posX, posY-actId, 0, 0, 0);
                }else if (_type == 0 ) {
                    // When prop 9 can be used, type 0 draws animation 28 instead of 29.
                    if (AnalyzePropsList.getInstance().checkIsCanUsePros(9)) {
                        actId = 28;
                        Animation.getAnimation(actId).draw(g, posX, posY + 1, 0, 0, 0);
                    } else {
                        actId = 29;
                        Animation.getAnimation(actId).draw(g, posX + 1, posY + 1, 0, 0, 0);

                    }
                }
                else {
                    actId = 29;
                    Animation.getAnimation(actId).draw(g, posX + 1, posY + 1, 0, 0, 0);
                }

        }
        if(isXieActor()&&!_isFlip)
        {
            Animation.getAnimation(29).draw(g, posX, posY+2, 1, 0, 0);
        }
        else if(isXieActor()&&_isFlip)
        {
            // Same special shadow, with bit 31 set so that it mirrors the flipped body.
            Animation.getAnimation(29).draw(g, posX, posY+2, 1|0x80000000, 0, 0);
        }
        
        // The contort effect takes the visible width and height; the special disappearance path
        // replaces the normal _anim.draw of the body.
        if(_openContort){
            drawEffectProcess(g,posX, posY, _curAction, _curFrame, _palNo, -_vl + _vr, -_vt + _vb);
        }else if(_openSpecialDisActor){
            drawSpecialDisActor(g, posX, posY, _curAction, _curFrame, _palNo);
        }
            else{
            _anim.draw(g, posX, posY, _curAction, _curFrame, _palNo);
            }

            }
        
    }
    
    /**
     * Passes the visible box in world pixels to the map's shelter drawing; does nothing until
     * activate has set _map.
     */
    public void drawShelter(Graphics g) {

        if (_map == null)
            return;
        int posX = _x >> 10;
        int posY = _y >> 10;
        
        /* 需要显示精灵的坐标 */
        int vl = posX + _vl;
        int vr = posX + _vr;
        int vt = posY + _vt;
        int vb = posY + _vb;
        
        _map.directDrawShelter(g, vl, vt, vr, vb);
        _map.lastDrawShlter(g);   
    }
    
    /*
     * 碰撞函数根据两个矩形相交的位置判断 传入的参数为目标的有效区域，也就是相对于地图的坐标
     */
    public boolean collide(int l, int t, int r, int b) {
        if (_l == _r || _t == _b || l == r || t == b)
            return false;
        
        int l_ = (_x >> 10) + _l;
        int r_ = (_x >> 10) + _r;
        int t_ = (_y >> 10) + _t;
        int b_ = (_y >> 10) + _b;


        return (r_ > l && l_ < r && b_ > t && t_ < b);
    }
    
    /*
     * 碰撞函数根据传入的 UnitData 数据判断 传入的数据为地图数据模块的精灵定义数据的引用
     */
    public final boolean collide(UnitData data) {
        short[] area = data.getArea(); // 获得区域 获得的为像素
        int l = area[0];
        int r = area[1];
        int t = area[2];
        int b = area[3];
        return collide(l, t, r, b);
    }
   
    /*
     * 碰撞函数根据两个精灵的区域和坐标判断
     */
    public boolean collide(Actor actor) {
        int r;
        int l;
        int t;
        int b;
        
        // 取得本对象的碰撞区域
        l = _l;
        r = _r;
        t = _t;
        b = _b;
        
        // 两个值相同, 表示无有效区域
        if (l == r || t == b)
            return false;

        // 转换成像素
        l = l + (_x >> 10);
        r = r + (_x >> 10);
        t = t + (_y >> 10);
        b = b + (_y >> 10);

        // 调用已编写的矩形与矩形的碰撞
        return actor.collide(l, t, r, b);
    }
    
    /*
     * 返回对象X方向左边的坐标 w - 精灵当前所要绘制图画的宽度
     */
    public int getXDirLocation(int w) {
        /* 精灵X轴实际坐标 */
        return (_x - (w >> 1));
    }
    
    /*
     * 返回对象Y方向上的坐标 h - 精灵当前所要绘制图画的高度
     */
    public int getYDirLocation(int h) {
        /* 精灵Y轴实际坐标 */
        return (_y - (h >> 1));
    }
    
    /*
     * 返回其他对象X方向左边的坐标 w - 其他精灵当前所要绘制图画的宽度
     */
    public int getXDirOtherActor(int w) {
        /* 精灵X轴实际坐标 */
        return (_x - w );
    }
    
    /*
     * 返回其他对象Y方向上顶端的坐标 h - 其他精灵当前所要绘制图画的高度
     */
    public int getYDirOtherActor(int h) {
        /* 精灵Y轴实际坐标 */
        return (_y - h);
    }
    
    public void paintInfo(Graphics g) {
    }

    /*
     * 皮肤替换
     */
    protected final void setSkin(int skinNo) {
        int skinNum = _anim.getSkinNum();
        if (skinNo < skinNum)
            _palNo = skinNo;
        else
            _palNo = skinNum - 1;
    }
    
    /*
     * 返回当前精灵位于地图的节点坐标
     */
    public final int getCol() {
        return (_x >> 10) / Map._bktw;
    }
    
    /*
     * 返回精灵在地图上所在节点的 Y 坐标
     */
    public final int getRow() {
        return (_y >> 10) / Map._bkth;
    }
    
    protected void changeToWalk(int face) {
        
    }
    
    public final void stop() {
        changeToWait();
    }
    
    public void changeToWait() {

    }
    
    /* 
     *  ====================================
     *  Autopath 自动寻路, 到达目的地后进入等待状态. 
     *  因为静止状态很多, 而行走状态只有一个
     *  ====================================
     */
    
    /**
     * 是否在自动移动状态，在精灵等待状态时会判断该值，true-修改状态为走， false-不进行处理 游戏场景中的
     * _trace表示在自动寻路状态
     * 
     */

    public boolean hasAutoMoveStep() {

        if (_trace == 1) {
            nextFrame();
            _vx = _vx + _avx;
            _vy = _vy + _avy;
            _x = _x + _vx;
            _y = _y + _vy;
            updateForMoveTo();
            return true;
        }
        return false;
    }

    private void updateForMoveTo() {
        if (checkPassDestination()) {
            _vx = 0;
            _vy = 0;
        }
    }

    /**
     * Places the actor at the tile centre; with 16-pixel tiles, column 3 gives 3*16+8 = 56 pixels,
     * which is 57344 in fixed point.
     */
    public void setPosByTile(int col, int row) {
        int x = col * Map._bktw + (Map._bktw >> 1);
        int y = row * Map._bkth + (Map._bkth >> 1);
        _x = x << 10;
        _y = y << 10;
    }
    
    private final boolean hasAutoPathOffset() {
        return _autoPathOffsetX != 0 || _autoPathOffsetY != 0;
    }
    
    /**
     * 是否在指定的线路行走中
     * 
     */

    private boolean hasAutoPassStep() {
        if (path != null) {
            nextFrame();
            _x += _vx;
            _y += _vy;
            checkPassDestination();
            return true;
        }
        return false;
    }

    /**
     * 是否在自动线路移动的状态，true-move, false-not move
     * 
     */
    private boolean hasAutoPassAI() {
        if (path == null) {
            return false;
        } else {
            if (arriveDesFlag) {
                if (hasAutoPathOffset())
                    nextOffset();
                else
                    nextDestination();
                startNextDestination();
            }

            return true;
        }
    }

    /**
     * X is handled first; the Y offset waits for the next arrival. Each offset is used only once.
     */
    private final void nextOffset() {
        if (_autoPathOffsetX != 0) {
            destinationX = _x + _autoPathOffsetX;
            destinationY = _y;
            _autoPathOffsetX = 0;
        } else if (_autoPathOffsetY != 0) {
            destinationX = _x;
            destinationY = _y + _autoPathOffsetY;
            _autoPathOffsetY = 0;
        }
    }
    
    /**
     * 返回当前行走的线路，游戏场景中的_path
     * 
     */
    public final byte[][] getPath() {
        return path;
    }

    /**
     * 是否已完成游戏场景中的行走过程
     * 
     */

    public final boolean isFinishWalk() {
        return path == null;
    }

    /**
     * 走到指定位置
     * 
     */

    public final void walkTo(int col, int row) {
        Searcher searcher = Searcher.getInstance();
        path = searcher.getPath((_x >> 10) / Map._bktw, (_y >> 10) / Map._bkth, col, row, _map);
        // If Searcher returns null, path.length throws, the exception is printed and walking does
        // not start because path stays null.
        try {
            calculateOffset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        arriveDesFlagForMove = false;
        destinationX = _x;
        destinationY = _y;
        arriveDesFlag = true;
        pathIndex = 1;
        
        // Type 31 turns to face left and records its saved state under _id in SceneActorInfo, so
        // that init can restore it later.
        if (_type == 31) {
            changeAction( _curAction &0x000000ff | 0x80000000);
            setActorInfo( _curAction &0x000000ff | 0x80000000, _x-0x4000, _y);//向左偏移16个像素
            SceneActorInfo.recordSceneActorID(_id, getCurActorInfo());
        }
    }
    
    /**
     * For each axis that changes between path[0] and path[1], the offset runs from the current
     * pixel position to the centre of path[1]. With 16-pixel tiles, x at 40 and a step from column
     * 2 to column 3, the offset is 56-40 = 16 pixels, which is 16384 after the shift.
     */
    private final void calculateOffset() {
        if (path.length < 2)
            return;
        int oldX = _x >> 10;
        int oldY = _y >> 10;
        int firstCol = path[0][0];
        int firstRow = path[0][1];
        int secondCol = path[1][0];
        int secondRow = path[1][1];
        int firstX = firstCol * Map._bktw + (Map._bktw >> 1);
        int firstY = firstRow * Map._bkth + (Map._bkth >> 1);
        int secondX = secondCol * Map._bktw + (Map._bktw >> 1);
        int secondY = secondRow * Map._bkth + (Map._bkth >> 1);
      
        if (firstX < secondX)
            _autoPathOffsetX = secondX - oldX;
        else if (firstX > secondX)
            _autoPathOffsetX = secondX - oldX;
        else
            _autoPathOffsetX = 0;
        if (firstY < secondY)
            _autoPathOffsetY = secondY - oldY;
        else if (firstY > secondY)
            _autoPathOffsetY = secondY - oldY;
        else
            _autoPathOffsetY = 0;

        _autoPathOffsetX <<= 10;
        _autoPathOffsetY <<= 10;
    }

    /**
     * 返回当前的行走到达dest的状态，游戏场景中的_destArriveFlag
     * 
     */
    public boolean getArriveDesFlagForMove() {
        return arriveDesFlagForMove;
    }

    /**
     * 指定下一个目的地
     * 
     */

    private final void nextDestination() {
        pathIndex++;
        if (pathIndex >= path.length) {
            // walk end
            changeToWait();
            path = null;
            arriveDesFlagForMove = true;
            return;
        }

        destinationX = path[pathIndex][0] * Map._bktw + (Map._bktw >> 1) << 10;
        destinationY = path[pathIndex][1] * Map._bkth + (Map._bkth >> 1) << 10;

    }

    /**
     * 
     * 判断下一目的地的移动朝向
     * 
     */

    private final void startNextDestination() {
        arriveDesFlag = false;

        if (_x > destinationX) {
            changeToWalk(4 | 0x80000000);
        } else if (_x < destinationX) {
            changeToWalk(4);
        } else if (_y > destinationY) {
            changeToWalk(5);
        } else if (_y < destinationY) {
            changeToWalk(3);
        } else
            changeToWait();
    }

    /**
     * 
     * 检测到达下一目的地
     * 
     */

    private final boolean checkPassDestination() {

        if (_vx > 0) {
            if (_x < destinationX)
                return false;
        } else if (_vx < 0) {
            if (_x > destinationX)
                return false;
        } else if (_vy > 0) {
            if (_y < destinationY)
                return false;
        } else if (_vy < 0) {
            if (_y > destinationY)
                return false;
        } else
            return false;

        _x = destinationX;
        _y = destinationY;
        _trace = 0;

        arriveDesFlag = true;

        return true;
    }

    /**
     * AI矫正完成之后的resetWalkTo路径index重置
     * 
     */

    public void resetWalkTo() {
        // reset walk path
        changeToWait();
        path = null;
        arriveDesFlagForMove = true;
    }

    /*
     * 构造函数定义，返回Actor引用
     */
    protected Actor() {

    }

    /*
     * 一些优化渲染函数接口
     */
    public int getPriority() {
        return 1;
    }

    /* ----------------------------- 用户扩展系统(模块) ----------------------------- */
    public final boolean isPressConfirmKey() {
        return KeyHandler.instance().getCurKey() == 16;
    }
    
    /*
     * 是否与主角碰撞
     */
    public final boolean isCollideMain() {
        if ((_l == 0) && (_r == 0) && (_t == 0) && (_b == 0))
            return false;
        
        /* 与主角碰撞 */
        Actor mainActor = _scene.getMainActor();
        int mainL = (mainActor._x >> 10) + mainActor._l;
        int mainR = (mainActor._x >> 10) + mainActor._r;
        int mainT = (mainActor._y >> 10) + mainActor._t;
        int mainB = (mainActor._y >> 10) + mainActor._b;

        /* 坐标 */
        if ((mainL == mainR) || (mainT == mainB))
            return false;
        
        int l = (_x >> 10) + _l;
        int r = (_x >> 10) + _r;
        int t = (_y >> 10) + _t;
        int b = (_y >> 10) + _b;

        return ((r >= mainL)
         && (l <= mainR) 
         && (b >= mainT) 
         && (t <= mainB));
    }
    
    /* 至少跨越一个格子 */
    public final int conversionTileIndexLeft(int x) {
    	int index = x / Map._bktw;
        if(x < 0) index--;
        
        return index;
    }

    /**
     * Subtracting 1 treats the right edge as exclusive: x=32 with 16-pixel tiles gives tile 1, not
     * 2.
     */
    public final int conversionTileIndexRight(int x) {
        return (x - 1) / Map._bktw;
    }

    public final int conversionTileIndexTop(int y) {
        return (y ) / Map._bkth;
    }

    /**
     * Same exclusive-edge rule as conversionTileIndexRight, applied to the bottom edge.
     */
    public final int conversionTileIndexBottom(int y) {
        return (y - 1) / Map._bkth;
    }

    /**
     * Block attributes 1 and 30 are solid.
     */
    public boolean issolid(int attrid) {
        if (attrid == 1 || attrid == 30)
        {
          return true;
        }
       return false;  
    }
    
    /**
     * Runs only when moving left. For each tile row the box covers, it scans leftward from the
     * tile at the current left edge to the tile at the new left edge. On a hit, _dx is rewritten
     * to (tileX + bktw) << 10 minus (_x + (_l - 1) << 10): with 16-pixel tiles, a solid tile at x
     * 16, _x at 40 pixels and _l = -8, _dx becomes 1024, so the left edge ends at 33, one pixel
     * right of the tile boundary.
     */
    public boolean checkLeftWall()
    {
    	// 未移动
    	if (!(_dx < 0))	return false;
    	int l = _l;
    	int bktw = Map._bktw;
    	int bkth = Map._bkth;

        int x1 = conversionTileIndexLeft(( _x >> 10) + l) * bktw;
        int x2 = conversionTileIndexLeft(( _x + _dx  >> 10) + l) * bktw;
        int y1 = conversionTileIndexTop((_y >> 10) + _t) * bkth;
        int y2 = conversionTileIndexBottom((_y >> 10) + _b) * bkth;    
        for (int y=y1; y<=y2; y+=bkth)
        {
    	 if (checkLineSolid( x1, y, x2, y, -bktw, 0, _result))
    		 {
    		    _vx = 0;
			    _dx = _result[0]+bktw << 10;
			    _dx -= _x + ((_l-1) << 10);  
			     turnUpDown(y1, y2, x2);
    		    return true;
    		  }
    	}
    	return false;
    }
    
    /**
     * Mirror of checkLeftWall. After a hit, the right edge _x + _r ends one pixel left of the
     * solid tile's left boundary, and turnUpDown may then add a vertical slide.
     */
    public boolean checkRightWall()
    {
    	int r = _r;
    	// 未移动
    	if (!(_dx > 0))	return false;
    
    	int bktw = Map._bktw;
    	int bkth = Map._bkth;

        int x1 = conversionTileIndexRight(( _x >> 10) + r) * bktw;
        int x2 = conversionTileIndexRight(( _x + _dx  >> 10) + r) * bktw;
        int y1 = conversionTileIndexTop((_y >> 10) + _t) * bkth;
        int y2 = conversionTileIndexBottom((_y >> 10) + _b) * bkth;      
        
        for (int y=y1; y<=y2; y+=bkth)
        {
    	 if (checkLineSolid( x1, y, x2, y, bktw, 0, _result))
    		 {
    		  _vx = 0;
    		  _dx = _result[0] << 10;
    		  _dx -= _x + ((_r+1)<< 10);
    		  turnUpDown(y1, y2, x2);
    		  return true;
    		}
    	 
    	}
    	return false;
    }
    
    /**
     * Vertical version of checkLeftWall for upward motion; it scans each tile column from x1 to
     * x2, and turnLeftRight may then add a horizontal slide.
     */
    public boolean checkUpWall()
    {
    	int l = _l;
    	int r = _r;
    	// 未移动
    	if (!(_dy < 0))	return false;
    
    	int bktw = Map._bktw;
    	int bkth = Map._bkth;
	
    	int y1 = conversionTileIndexTop(( _y >> 10) + _t) * bkth;
    	int y2 = conversionTileIndexTop(( _y + _dy  >> 10) + _t) * bkth;
    	int x1 = conversionTileIndexLeft((_x >> 10) + l) * bktw;
    	int x2 = conversionTileIndexRight((_x >> 10) + r) * bktw;      
	    for (int x=x1; x<=x2; x+=bktw)
		 {
		    if (checkLineSolid( x, y1, x, y2, 0, -bkth, _result))
			 {
			    _vy = 0;
			    _dy = _result[0]+bkth << 10;
			    _dy -= _y + ((_t-1) << 10);
			    turnLeftRight(x1, x2, y2);
			    return true;
			}  
		}
    	return false;
    }

    /**
     * For downward motion, the bottom edge ends one pixel above the solid tile's top boundary.
     */
    public boolean checkBottomWall()
    {
    	int l = _l;
    	int r = _r;
    	// 未移动
    	if (!(_dy > 0))	return false;
    
    	int bktw = Map._bktw;
    	int bkth = Map._bkth;
	
    	int y1 = conversionTileIndexBottom(( _y >> 10) + _b) * bkth;
    	int y2 = conversionTileIndexBottom(( _y + _dy  >> 10) + _b) * bkth;
    	int x1 = conversionTileIndexLeft((_x >> 10) + l) * bktw;
    	int x2 = conversionTileIndexRight((_x >> 10) + r) * bktw;      
	    for (int x=x1; x<=x2; x+=bktw)
		 {
		    if (checkLineSolid( x, y1, x, y2, 0, bkth, _result))
			 {
			    _vy = 0;
			    _dy = _result[0] << 10;
			    _dy -= _y + ((_b+1) << 10);
			    turnLeftRight(x1, x2, y2);
			    return true;
			}   
		}
    	return false;
    }
    
    /**
     * Runs after a vertical stop when _vx is 0. If the tile beside the blocked span is free and
     * the half-width point lies past the tile boundary, _dx is set to move the edge onto that
     * boundary so the actor can slide round the corner. The second test overwrites _dx from the
     * first one when both match.
     */
    public void turnLeftRight(int x1, int x2, int y)
    {
        int l = (_x >> 10) + (_l/2);
        int r = (_x >> 10) + (_r/2);
	    if (_vx == 0)
		 {
		    if (!checkLineSolid( x1, y, x1 - Map._bktw, y, -Map._bktw, 0, _result))
			    if (l < ((((_x >> 10) + _r)/Map._bktw) * Map._bktw))
			    {
			    	_dx = -(((_x >> 10) + _r) - ((((_x >> 10) + _r)/Map._bktw) * Map._bktw))<< 10;
			    }
		    	
		    if (!checkLineSolid( x2, y, x2 + Map._bktw, y, Map._bktw, 0, _result))
			    if (r > (((((_x >> 10) + _l)/Map._bktw) * Map._bktw)  + Map._bktw))
			    {
			    	_dx = -(((_x >> 10) + _l) - (((((_x >> 10) + _l)/Map._bktw) * Map._bktw) + Map._bktw)) << 10;
			    }
		    	
		}
     
    }
    
    public void turnUpDown(int y1, int y2, int x)
    {
        // Vertical counterpart of turnLeftRight, run after a horizontal wall stop. It divides by
        // Map._bktw, so it matches the tile grid only when tiles are square.
        int t = (_y >> 10) + (_t/2);
        int b = (_y >> 10) + (_b)-1;
	    if (_vy == 0)
		 {
		   if (!checkLineSolid( x, y1, x, y1 - Map._bkth, 0, -Map._bkth, _result))
			    if (t < (((_y >> 10) + _b)/Map._bktw) * Map._bktw)
			    {
			    	_dy = -(((_y >> 10) + _b) - ((((_y >> 10) + _b)/Map._bktw) * Map._bktw))<< 10;
			    }
			if (!checkLineSolid( x, y2, x, y2 + Map._bkth, 0, Map._bkth, _result))	    
			    if (b > (((((_y >> 10) + _t)/Map._bktw) * Map._bktw)  + Map._bktw))
			    {
			    	_dy = -(((_y >> 10) + _t) - (((((_y >> 10) + _t)/Map._bktw) * Map._bktw) + Map._bktw)) << 10;
			    }
		     	
		}
    }
    
    /**
     * A nonzero bktw means a horizontal scan, and bkth is then ignored. The sign of the step sets
     * the direction, and both ends are inclusive. If the start already lies past the end, nothing
     * is scanned and the result is false. Only the first solid coordinate is written to out.
     */
    public boolean checkLineSolid( int x1, int y1, int x2, int y2, int bktw, int bkth, int[] out)
    {
    	Map map = _map;
    	int i;
    	if (bktw != 0)
    	{
    		if (bktw < 0) { // 从右向左
    			for (i = x1; i >= x2; i+=bktw) {
    				if (issolid( map.getPhyBlock(i, y1))) {
    		    	    out[0] = i;	
    		    	    return true;
    				}
    			}		
    		}
    		else { // 从左向右
    			for (i = x1; i <= x2; i+=bktw) {
    				if (issolid( map.getPhyBlock(i, y1))) {
    		    	    out[0] = i;	
    		    		return true;
    				}
    			}	
    		}
    	}
    	else
    	{
    		if (bkth < 0) { // 从下向上
    			for (i = y1; i >= y2; i+=bkth) {
    				if (issolid( map.getPhyBlock(x1, i))) {
    		    	    out[0] = i;	
    		    		return true;
    				}
    			}	    	    
    		}
    		else { // 从上向下
    			for (i = y1; i <= y2; i+=bkth) {
    				if (issolid( map.getPhyBlock(x1, i))) {
    		    	    out[0] = i;	
    		    		return true;	
    				}
    			}	    	    
    		}
    	}
    	return false;
    }
    
    public int getCurAction(){
        return _curAction;
    }
    
    /**
     * actor消失效果
     * @param g
     * @param x 人物x坐标
     * @param y 人物y坐标
     * @param act 动作
     * @param frame 渲染帧
     * @param palNo 色彩
     * @param vrl 可视区域的 - vl + vr
     * @param vrt 可视区域的 - vt + vb
     */
    public void drawEffectProcess(Graphics g, int x, int y, int act, int frame, int palNo, int vrl, int vrt) {
        switch (_contortStyle){
        case 1:
            if (_current < 10) {
                ++_current;
                drawEffect(g, _current, _sum, 0, _anim, act, frame, palNo, x, y, vrl, vrt, 5);
            } else {
                _contortEnd = true;
            }
            break;
        case 2:
            if (_current > 0) {
                --_current;
                drawEffect(g, _current, _sum, 0, _anim, act, frame, palNo, x, y, vrl, vrt, 5);
            } else {
                _contortEnd = true;
                changeAction(_disAction);
                _scene.disActiveInst(_id);//消失
            }
            break;
        default:
            break;
        }
        if (_contortEnd) {
            _contortEnd = false;
            _openContort = false;
        }
    }

    /**
     * For type 0, the sprite is drawn as one-pixel rows, each clipped to a centred width Prel that
     * grows with now/sum and shifted sideways by a cosine wave whose amplitude Op shrinks as now
     * nears sum. With width 40, sum 10 and now 5, Prel is 20, Op is 5 and the phase starts at 180.
     */
    public void drawEffect(Graphics g, int now, int sum, int type,
            Animation anim, int act, int frame, int palNo,
            int posX, int posY, int vl, int vt, int pixel) {
        int width, height;
        if (type == 0) {
            width = vl;
            height = vt;
        } else {
            height = vt;
            width = vl;
        }
        int offsetSt = width / 2;
        int count = height / 1;

        int Prel = now * width / sum;
        int Op = (sum - now) * width / (sum * 4);
        int tal = (360 * now / sum);
        int DelAl = 360 * pixel / count;
        for (int l = 0; l < count; ++l) { // ，遍历所有纵坐标后返回
            // The cosine product is shifted right 10 bits before it is used as a pixel offset.
            int delX = Op * Function.cos(tal) >> 10; // 真实的横坐标
            if (type == 0) {
                anim.drawClip(g, posX + delX, posY, act, frame, palNo,
                        posX + _vl + offsetSt - Prel / 2 + delX, posY + _vt + l
                                * 1, Prel, 1);
            } else {
                anim.drawClip(g, posX, posY + delX, act, frame, palNo, posX
                        + _vl + l * 1, posY + _vt + offsetSt - Prel / 2 + delX,
                        1, Prel);
            }
            tal = tal + DelAl;
        }
    }
    
    /**
     * Advances only the X offset when _maxOffsetX is positive, and the Y offset otherwise; the
     * actor is removed as soon as either offset exceeds its maximum.
     */
    public void drawSpecialDisActor(Graphics g,int x, int y, int act, int frame, int palNo){
        //每次移动2个像素
        if(_maxOffsetX>0){
            _offsetX+=2;
        }else if(_maxOffsetY>0){
            _offsetY+=2;
        }
        
        if(_offsetX>_maxOffsetX||_offsetY>_maxOffsetY){
            _openSpecialDisActor = false;
            disActive();
        }
        
    }
    
    /**
     * 判断npc是否到达目标
     * @return
     */
    public boolean isArrive(){
        int disX = _tempDistanceX;
        int temX = _tempActorX;
        int curX = _x >> 10;
        if(disX > 0){
            int factX = Math.abs(curX - temX);
            if(factX > disX || checkRightWall() || checkLeftWall() || curX-temX==0&&_vx==0){
                return true;
            }
            return false;
        }
        return false;
    }
    
    public static void openAI() {
        _enableAI = true;
    }
    
    /**
     * Besides clearing the shared flag, sends the scene's focus actor to wait.
     */
    public static void closeAI() {
        _enableAI = false;
        PzgScene actorMgr = PzgScene.getInstance();
        Actor mainActor = actorMgr.getFocusActor();
        mainActor.changeToWait();
    }
    
    public ActorInfo getCurActorInfo(){
        return _actorInfo;
    }
    
    /**
     * Reuses the scene's saved record for this scene and _id, or creates a new one; a new record
     * is not registered here, which walkTo does for type 31.
     */
    public void setActorInfo(int act, int x, int y){
        if(_actorInfo == null){
            _actorInfo = SceneActorInfo.checkIsHaveCurActor(Scene._curSceneID, _id);
            if(_actorInfo == null) {
                _actorInfo = new ActorInfo();
            }
        }
        _actorInfo.setCurAction(act);
        _actorInfo.setCurCoordinate(x, y);
    }
    

}
