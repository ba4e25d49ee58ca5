/*
 * Manages one scene. It loads the scene in stages from a resource stream (map, sectors, unit data,
 * actor pools), then each frame moves a camera toward a focus actor, swaps actors in and out as
 * the camera crosses sector boundaries, and steps the active actors. Actors come from per-picture
 * pools. Activating one puts it in a hashtable keyed by the id string and marks the cached execute
 * list stale, so updateInsts rebuilds it. produceScene must be called repeatedly until it returns
 * true, because the stream opened by produceStream is read in order by produceMap, produceSector
 * and produceUnit, which closes it.
 */
package rpg.basic.scene;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import module.ekernel.animation.Animation;
import module.ekernel.container.GamePage;
import module.ekernel.map.mutilayers.Map;
import module.utils.R;

import pzg.extend.game.CaptorValid;
import pzg.extend.game.GameInterface;

import rpg.basic.actor.Actor;
import rpg.basic.actor.CreatActorInterface;
import rpg.basic.gameUtil.MessageBoxHandler;

/**
 * 管理一个场景的类
 */
public class Scene implements MessageBoxHandler, CreatActorInterface {
  public static Scene _scene = null;
  public static DataInputStream _is = null;
  public static int produceProcess = 0;
  /**
   * Keys are String.valueOf(id); the actor with a given id replaces any earlier entry under that
   * key.
   */
  public static Hashtable _activeContainer = new Hashtable(120);
  /**
   * getDynamicID pre-increments this, so the first dynamic id after a reset is 268435456.
   */
  public int _dynamicIdCounter = 268435455;

  /**
   * The first index is a picture id; the second holds the instances pooled for that picture,
   * created once by createActorPool.
   */
  public Actor[][] _actorPool;// _actorPool用于存储角色

  /**
   * Only the first _executeNum entries are current; updateInsts fills them, up to 60.
   */
  public Actor[] _executeInsts;
  public int _executeNum;
  /**
   * Scratch list of ids that updateSector must spawn on a sector change; it has 40 slots.
   */
  public int[] _newIds;

  /**
   * Filled by produceSector: [0] is the picture id made unsigned, [1] is the pool size.
   */
  public int[][] _typesLoad;// [有那几种图片][大小]

  public int _sectorNum;
  public int _sectorWidth;
  public int _sectorHeight;
  public int _curSector;

  /**
   * One list per sector, null where a sector has none; the merge in updateSector walks each actor
   * list as if sorted ascending.
   */
  public int[][] _sectorCaptorId;
  public int[][] _sectorActorId;

  public int _types = 0;

  public static int _curSceneID;
  public static int _nextSceneID;
  public int _state;

  public static int _globalActorNum;
  public static int[] _globalActorId;

  public static GamePage _gamePage;
  public static Map _map;

  public Actor _focus;
  public Actor _mainActor;// main Actor
  public Actor _followActor;// 寻探的或是跟随的
  /**
   * Camera position in fixed point; shifting right by 10 gives the whole part used for the map and
   * sector lookups.
   */
  public int _camx;
  public int _camy;
  public int _camw;
  public int _camh;
  public int _camvx;
  public int _camvy;
  public int _lockCx;
  public int _lockCy;
  public boolean _isLock;
  public int _shakeTime;
  public int _shakeRange;
  public int _cameraOffsetX;
  public int _cameraOffsetY;
  Actor _trapActor;

  public boolean _isValidInsts;

  public static Hashtable _captorContent = new Hashtable(30);

  public void updateCaptors() {
    if (_sectorCaptorId[_curSector] == null)
      return;
    int CaptorIds[] = _sectorCaptorId[_curSector];
    for (int num : CaptorIds) {
      checkCaptor(num);
    }
  }

  /**
   * The camera moves first, so the shake offset and the sector choice both use this frame's
   * position.
   */
  public void updateZone() {
    updateCamera(getFocusActor(), getWidth(), getHeight());
    if (isOpenShake())
      updateCameraOffset();
    updateSector();
  }

  public void updateSector() {
    int mapCol = _camx >> 10;
    int mapRow = _camy >> 10;
    // Set before the early return so that the map follows the camera even when the sector is
    // unchanged.
    _map.setPositionInMap(mapCol, mapRow);
    int col = mapCol / _sectorWidth;
    int row = mapRow / _sectorHeight;
    int widthnum = _map.getMapWidth() / _sectorWidth;
    int index = row * widthnum + col;
    if (index == _curSector) {
      return;
    }
    int numi = 0;
    int numj = 0;
    int numNew = 0;
    // Merge of the old and new sector lists. For old [3,5,8] and new [5,9]: 3 is disposed, 5 is
    // kept, 8 is disposed, and 9 is left for the tail loop and spawned. If either list is null,
    // this loop is skipped and the tails handle everything.
    while (_sectorActorId[_curSector] != null && _sectorActorId[index] != null && numi < _sectorActorId[_curSector].length
        && numj < _sectorActorId[index].length) {
      int nowId = _sectorActorId[_curSector][numi];
      int newId = _sectorActorId[index][numj];
      if (nowId < newId) {
        disposeActor(nowId);
        numi++;
      } else if (nowId > newId) {
        _newIds[numNew++] = _sectorActorId[index][numj];
        numj++;
      } else {
        numi++;
        numj++;
      }
    }
    while (_sectorActorId[_curSector] != null && numi < _sectorActorId[_curSector].length) {
      disposeActor(_sectorActorId[_curSector][numi]);
      numi++;
    }
    while (_sectorActorId[index] != null && numj < _sectorActorId[index].length) {
      // Zero ids are skipped only here, in the tail of the new list.
      if (_sectorActorId[index][numj] != 0)
        _newIds[numNew++] = _sectorActorId[index][numj];
      numj++;
    }
    for (int a = 0; a < numNew; a++) {
      fetchActorFromPool(-1, _newIds[a]);
    }
    _curSector = index;
  }

  /**
   * 每次只从角色池中取一个，回收利用，减少new 的开销
   */
  public Actor fetchActorFromPool(int picId, int id) {
    int size = 0;
    Actor inst = null;
    UnitData unitData = null;
    int tag;
    Actor[][] Pool = _actorPool;
    // A negative picId means the picture comes from the unit data of id.
    if (picId < 0) {
      unitData = getUnitData(id);
      if (unitData == null)
        return null;
      picId = unitData.getPicId();
    }
    try {
      size = Pool[picId].length;
      for (tag = 0; tag < size; ++tag) {
        inst = Pool[picId][tag];
        if (!inst._active)
          break;
      }
      // tag equals size when every pooled instance is active, and then null is returned.
      if (tag < size) {
        if (id >= 0) {
          // Claims the unit by marking it invalid, so the same unit cannot be spawned twice.
          // unitData is only looked up when picId was negative; otherwise the exception here is
          // caught and null is returned.
          if (unitData.isValid()) {
            unitData.setInvalid();
          } else
            return null;
          inst.activate(this, id);
          inst.init(unitData);
          addActorToActiveContainer(inst, id);
          return inst;
        } else if (id == -1) {
          int dyId = getDynamicID();
          inst.activate(this, dyId);
          inst.resetData();
          addActorToActiveContainer(inst, dyId);
          return inst;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public Actor fetchActorFromPool_Sms(int picId, int id) {
    int size = 0;
    Actor inst = null;
    UnitData unitData = null;
    int tag;
    Actor[][] Pool = _actorPool;
    if (picId < 0) {
      unitData = getUnitData(id);
      if (unitData == null)
        return null;
      picId = unitData.getPicId();
    }
    try {
      size = Pool[picId].length;
      for (tag = 0; tag < size; ++tag) {
        inst = Pool[picId][tag];
        if (!inst._active)
          break;
      }
      // The only difference from fetchActorFromPool: it refuses when the chosen instance has
      // animation index 0. When no instance is free, this tests the last one in the pool.
      if (inst.getAniInx() == 0) {
        return null;
      }
      if (tag < size) {
        if (id >= 0) {
          if (unitData.isValid()) {
            unitData.setInvalid();
          } else
            return null;
          inst.activate(this, id);
          inst.init(unitData);
          addActorToActiveContainer(inst, id);
          return inst;
        } else if (id == -1) {
          int dyId = getDynamicID();
          inst.activate(this, dyId);
          inst.resetData();
          addActorToActiveContainer(inst, dyId);
          return inst;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public void checkCaptor(int num) {
    UnitData unitData = getUnitData(num);
    if (unitData == null)
      return;
    // A captor fires only while its unit is valid and the focus actor overlaps it.
    if (unitData.isValid() && (_focus.collide(unitData))) {
      triggerCaptor(unitData);
    }
  }

  public void triggerCaptor(UnitData unitData) {
  }

  public void lockCamera(int lockCx, int lockCy) {
    _lockCx = lockCx;
    _lockCy = lockCy;
    _isLock = true;
  }

  public void unlockCamera() {
    _isLock = false;
  }

  /**
   * Snaps straight to the actor, unlike updateCamera, which limits the step per frame.
   */
  public void initCamera(Actor actor, int iw, int ih) {
    _isLock = false;
    _camx = actor.getXDirLocation(_camw);
    _camy = actor.getYDirLocation(_camh);
    _camvy = 0;
    _camvx = 0;
    validityCheckCamera(iw, ih);
  }

  /**
   * 根据cx，cy缓慢的改变、、配合vy，vx实现镜头的移动
   */
  public void updateCamera(Actor actor, int iw, int ih) {
    int x, y;
    if (_isLock) {
      x = _lockCx;
      y = _lockCy;
    } else {
      x = actor.getXDirLocation(_camw);
      y = actor.getYDirLocation(_camh);
    }

    _camvy = 0;
    _camvx = 0;

    // A target more than 10240 away is approached by 10240 per call; a closer one is snapped to.
    // For example, with camx 0 and x 30000 the camera goes to 10240, then 20480; the gap is then
    // 9520, so it snaps to 30000.
    if (_camx < x) {
      if ((x - _camx) > 10240)
        _camvx = 10240;
      else
        _camx = x;
    } else if (_camx > x) {
      if ((_camx - x) > 10240)
        _camvx = -10240;
      else
        _camx = x;
    }

    if (_camy < y) {
      if ((y - _camy) > 10240)
        _camvy = 10240;
      else
        _camy = y;
    } else if (_camy > y) {
      if ((_camy - y) > 10240)
        _camvy = -10240;
      else
        _camy = y;
    }
    _camx += _camvx;
    _camy += _camvy;
    validityCheckCamera(iw, ih);
  }

  public void validityCheckCamera(int iw, int ih) {
    // Drops the fraction, then clamps the whole part to [0, iw-321] and [0, ih-241]; 320 and 240
    // match the viewport passed to Map. For example, with iw 1000 and rx 900 the result is 679. A
    // map no wider than 320 clamps to 0.
    int rx = _camx >> 10;
    int ry = _camy >> 10;

    // 约束判断，防止屏幕画出屏外..
    int gh = iw - 320;
    int gv = ih - 240;

    int nrx = Math.max(Math.min(rx, gh - 1), 0);
    int nry = Math.max(Math.min(ry, gv - 1), 0);

    _camx = nrx << 10;
    _camy = nry << 10;
  }

  public void startUpShake(int range, int time) {
    _shakeRange = range;
    _shakeTime = time;
  }

  public void clearShake() {
    // -1 is the off value for isOpenShake. The field starts at 0, so updateZone calls
    // updateCameraOffset until this runs.
    _shakeTime = -1;
    _cameraOffsetX = _cameraOffsetY = 0;
  }

  public void updateCameraOffset() {
  }

  public boolean isOpenShake() {
    return _shakeTime != -1;
  }

  /**
   * Also clears the static map and the global actor ids shared by every scene, so produceScene is
   * needed again before the next update.
   */
  public void dispose() {
    _map.dispose();
    _map = null;
    clearActiveContainer();
    for (int i = 0; i < _executeInsts.length; i++) {
      _executeInsts[i] = null;
    }
    _executeInsts = null;
    for (int i = 0; i < _actorPool.length; i++) {
      if (_actorPool[i] != null) {
        for (int j = 0; j < _actorPool[i].length; j++) {
          _actorPool[i][j] = null;
        }
        _actorPool[i] = null;
      }
    }
    for (int i = 0; i < _sectorCaptorId.length; i++) {
      _sectorCaptorId[i] = null;
    }
    _sectorCaptorId = null;
    for (int i = 0; i < _sectorActorId.length; i++) {
      _sectorActorId[i] = null;
    }
    _sectorActorId = null;
    _globalActorId = null;
    System.gc();
  }

  public Actor getFocusActor() {
    return _focus;
  }

  public Actor getMainActor() {
    return _mainActor;
  }

  public Actor getFollowActor() {
    return _followActor;
  }

  public void setMainActor(Actor _mainActor) {
    this._mainActor = _mainActor;
  }

  public void setFollowActor(Actor _followActor) {
    this._followActor = _followActor;
  }

  public void setTrapActor(Actor _trapActor) {
    this._trapActor = _trapActor;
  }

  public int getWidth() {
    return _map.getMapWidth();
  }

  public int getHeight() {
    return _map.getMapHeight();
  }

  public Map getBackground() {
    return _map;
  }

  public void setFocusActor(Actor actor) {
    _focus = actor;
  }

  public void resetDynamicCounter() {
    _dynamicIdCounter = 268435455;
  }

  public int getDynamicID() {
    // isDynamicID also counts the base value 268435455 itself as dynamic.
    return ++_dynamicIdCounter;
  }

  public boolean isDynamicID(int id) {
    return id >= 268435455;
  }

  public void addActorToActiveContainer(Actor fa, int id) {
    setInstsInvalid();
    _activeContainer.put(String.valueOf(id), fa);
  }

  public void setInstsInvalid() {
    _isValidInsts = false;
  }

  /*
   * 角色更新，先进行步进更新，然后是AI决策
   */
  public void updateActors() {
    updateInsts();
    int size = _executeNum;
    Actor[] Insts = _executeInsts;
    // Each actor steps and then decides before the next actor runs, so later actors see earlier
    // actors' new positions.
    for (int i = 0; i < size; ++i) {
      Insts[i].step();
      Insts[i].ai();
    }
  }

  /*
   * _executeInsts:记录活动的Actor
   */
  public void updateInsts() {
    // Rebuilt only after an activation or deactivation has marked it stale; only actors whose
    // isValid is true are kept.
    if (_isValidInsts)
      return;
    _isValidInsts = true;
    Actor[] insts = _executeInsts;
    int len = 0;
    Enumeration eas = _activeContainer.elements();
    Actor act;
    while (eas.hasMoreElements()) {
      act = (Actor) eas.nextElement();
      if (act.isValid())
        insts[len++] = act;
    }
    _executeNum = len;
  }

  /*
   * 使角色deactive，返回池中
   */
  public void disActiveInst(int id) {
    setInstsInvalid();
    Actor act = (Actor) _activeContainer.remove(String.valueOf(id));
    if (act != null) {
      act._active = false;
    }
    // Makes the unit valid again so a later fetch can respawn it; dynamic ids have no unit data.
    if (!isDynamicID(id))
      getUnitData(id).setValid();
  }

  /*
   * 使角色deactive，但不恢复其单元数据
   */
  public void disLifeInst(int id) {
    // The unit stays invalid, so re-entering its sector will not spawn it again.
    setInstsInvalid();
    Actor act = (Actor) _activeContainer.remove(String.valueOf(id));
    if (act != null) {
      act._active = false;
    }
  }

  public Actor getActiveActor(int id) {
    Actor actor;
    // Ids from the base upward are not looked up by key: the difference is an animation index. For
    // example, 268435460 finds the first valid actor with getAniInx() 5, so dynamic ids are also
    // resolved this way.
    if (id >= 268435455)
      actor = getActorByComplex(id);
    else
      actor = (Actor) _activeContainer.get(String.valueOf(id));
    return actor;
  }

  public Actor getActorByComplex(int id) {
    id -= 268435455;
    Enumeration eas = _activeContainer.elements();
    Actor actor;
    while (eas.hasMoreElements()) {
      actor = (Actor) eas.nextElement();
      if (actor.isValid() && actor.getAniInx() == id)
        return actor;
    }
    return null;
  }

  public Actor[] getActiveInsts(int[] c) {
    // The count goes out through c[0]; the returned array is longer than the count.
    c[0] = _executeNum;
    return _executeInsts;
  }

  public void disposeActor(int id) {
    Actor act = (Actor) _activeContainer.get(String.valueOf(id));
    if (act != null) {
      // Container removal is left to the actor's disActive.
      act.disActive();
    }
  }

  /*
   * 清空活动角色容器
   */
  public void clearActiveContainer() {
    _activeContainer.clear();
  }

  /*
   * 分步骤一次完成
   */
  public boolean produceScene(GamePage gp) {
    try {
      // One stage per call spreads loading over several frames. produceProcess is static, and an
      // exception leaves it unchanged, so that stage is retried on the next call.
      switch (produceProcess) {
        case 0:
          produceStream(gp);
          produceProcess = 1;
          break;
        case 1:
          produceMap();
          produceProcess = 2;
          break;
        case 2:
          produceSector();
          produceProcess = 3;
          break;
        case 3:
          produceUnit();
          produceProcess = 4;
          break;
        case 4:
          produceActor();
          produceNeedActor();
          produceProcess = 5;
          break;
        case 5:
          // Reset before the final step so the next scene starts again from stage 0.
          produceProcess = 0;
          produceInitParameter();
          return true;
        default:
          break;
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static void produceStream(GamePage gp) {
    _curSceneID = _nextSceneID;
    if (GameInterface._isZuoBi) {
      if (!GameInterface._closePartInfo) {
        if (GameInterface._paraValue[0] >= 0) {
          _curSceneID = GameInterface._paraValue[0];
          GameInterface._closePartInfo = true;
        }
      }
    }
    _map = new Map(320, 240);
    _gamePage = gp;
    // The tens digit picks the file and the units digit picks the entry; scene 23 reads entry 3 of
    // /res/scene2.bin.
    int fil = _curSceneID / 10;
    int loc = _curSceneID % 10;
    try {
      _is = R.openDataInputStream("/res/scene" + fil + ".bin", loc);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void produceMap() throws IOException {
    // Sector size in map units; the fields after it are read only to advance the stream to the map
    // id.
    _sectorWidth = _is.readShort();
    _sectorHeight = _is.readShort();
    _is.readUTF();
    _is.read();
    _is.readByte();
    int mapId = _is.readByte();
    DataInputStream ms = R.openDataInputStream(
        "/res/m" + mapId + ".tlmbin", -1);
    _map.loadData(ms);
    ms.close();
  }

  public void saveCaptorFromPool(int id, CaptorValid valid) {
    // Keyed by scene id; checkIsSave looks up the current scene's entry.
    _captorContent.put(new Integer(id), valid);
  }

  public CaptorValid checkIsSave() {
    Integer index = new Integer(_curSceneID);
    return (CaptorValid) _captorContent.get(index);
  }

  public static void saveCaptorAction(DataOutputStream out) {
    try {
      if (_captorContent == null) {
        out.writeByte(0);
        return;
      } else {
        out.writeByte(1);
      }
      // Layout: a flag byte, a count byte, then per entry a key byte and three ints. Keys and
      // count are single bytes, and loadCptorAction reads them back signed.
      out.writeByte(_captorContent.size());
      Enumeration key = _captorContent.keys();
      while (key.hasMoreElements()) {
        Integer index = (Integer) key.nextElement();
        out.writeByte(index.byteValue());
        CaptorValid c = (CaptorValid) _captorContent.get(index);
        out.writeInt(c._id[0]);
        out.writeInt(c._id[1]);
        out.writeInt(c._id[2]);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void loadCptorAction(DataInputStream in) {
    try {
      // A 0 flag leaves any table already in memory untouched.
      if (in.readByte() == 0)
        return;
      if (_captorContent == null) {
        _captorContent = new Hashtable();
      } else {
        _captorContent.clear();
      }
      int contentNum = in.readByte();
      for (int i = 0; i < contentNum; i++) {
        int index = in.readByte();
        CaptorValid valid = new CaptorValid();
        for (int j = 0; j < 3; j++) {
          valid.add(j, in.readInt());
        }
        _captorContent.put((new Integer(index)), valid);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void produceSector() throws IOException {
    _types = _is.read();
    for (int j = 0; j < _types; j++) {
      _typesLoad[j][0] = _is.readByte();
      // Makes the byte unsigned: -56 becomes 200.
      if (_typesLoad[j][0] < 0)
        _typesLoad[j][0] += 256;
      // The pool size is the sum of two signed bytes.
      _typesLoad[j][1] = _is.readByte() + _is.readByte();
    }
    _executeInsts = new Actor[60];

    // For a map of 100 by 60 with 20 by 15 sectors this gives 4 * 5 = 20 sectors, indexed row by
    // row as updateSector expects.
    _sectorNum = (_map.getMapHeight() / _sectorHeight) *
        (_map.getMapWidth() / _sectorWidth);
    _sectorCaptorId = new int[_sectorNum][];
    for (int i = 0; i < _sectorNum; i++) {
      // The captor count is a signed byte, so values of 0 or less mean no captors; the actor count
      // below uses read() and is unsigned.
      int v = _is.readByte();
      if (v > 0) {
        _sectorCaptorId[i] = new int[v];
        for (int j = 0; j < v; j++) {
          _sectorCaptorId[i][j] = _is.readInt();
          if (checkIsSave() != null) {
            for (int k = 0; k < 3; k++) {
              // Captor ids saved for this scene become -1, so getUnitData finds them only if a
              // unit has id -1.
              if (checkIsSave()._id[k] == _sectorCaptorId[i][j])
                _sectorCaptorId[i][j] = -1;
            }
          }
        }
      }
    }
    _globalActorNum = _is.readByte();
    _globalActorId = new int[_globalActorNum];
    for (int i = 0; i < _globalActorNum; i++) {
      _globalActorId[i] = _is.readInt();
    }

    _sectorActorId = new int[_sectorNum][];
    for (int i = 0; i < _sectorNum; i++) {
      int v = _is.read();
      if (v > 0) {
        _sectorActorId[i] = new int[v];
        for (int j = 0; j < v; j++) {
          _sectorActorId[i][j] = _is.readInt();
        }
      }
    }
  }

  public void produceUnit() throws IOException {
    loadUnitData(_is);
    // The last stage that reads the scene stream, so it closes it here.
    _is.close();
    _is = null;
  }

  public void produceActor() {
    for (int i = 0; i < _types; i++) {
      Animation.load("/res/ani.bin", _typesLoad[i][0], 2);
      createActorPool(_typesLoad[i][0], _typesLoad[i][1]);
    }
  }

  public void produceInitParameter() {
  }

  public void createActorPool(int picId, int size) {
    int tag;
    if (picId < 0)
      picId += 256;
    // An existing pool for this picture is kept as is; a requested size of 50 becomes 10.
    if (_actorPool[picId] != null)
      return;
    if (size == 50)
      size = size - 40;
    _actorPool[picId] = new Actor[size];
    for (tag = 0; tag < size; ++tag) {
      // _creatInstance is this scene, set in the constructor; this class's creatActor returns
      // null.
      _actorPool[picId][tag] = _creatInstance.creatActor(picId, Animation.getAnimation(picId));
    }
  }

  public void produceNeedActor() {
  }

  public Scene() {
    _curSceneID = -1;
    _actorPool = new Actor[100][];

    _typesLoad = new int[100][2];
    _newIds = new int[40];
    _executeInsts = new Actor[60];
    // 20 << 14 equals 320 << 10, the viewport width in the camera's fixed point; the height
    // likewise equals 240 << 10.
    _camw = 20 << 14;
    _camh = 15 << 14;
    _creatInstance = this;
  }

  CreatActorInterface _creatInstance;

  public Actor creatActor(int picId, Animation an) {
    return null;
  }

  public void finishHandle() {

  }

  public UnitData[] _unitData;

  public void loadUnitData(DataInputStream dis) {
    try {
      // The count is read from _is while entries come from dis; produceUnit passes _is, so both
      // are the same stream. A failure leaves the remaining entries null.
      int size = _is.readByte();
      _unitData = new UnitData[size];
      for (int i = 0; i < size; i++) {
        _unitData[i] = UnitData.produceUnitData(dis);
      }
    } catch (Exception e) {
    }
  }

  public UnitData getUnitData(int id) {
    UnitData[] units = _unitData;
    int low = 0;
    // Binary search: _unitData must be sorted by ascending id. An absent id returns null.
    int high = units.length - 1;
    while (low <= high) {
      int mid = (low + high) >> 1;
      int midId = units[mid].getId();
      if (midId == id)
        return units[mid];
      if (midId < id) {
        low = mid + 1;
      } else {
        high = mid - 1;
      }
    }
    return null;
  }

  public void save(DataOutputStream out) {
    try {
      // The scene id is stored as one byte; load sets the next id too, so the next produceStream
      // reopens this scene.
      out.writeByte(_curSceneID);
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public void load(DataInputStream in) {
    try {
      _curSceneID = _nextSceneID = in.readByte();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }
}
