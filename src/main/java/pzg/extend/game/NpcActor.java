package pzg.extend.game;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

import pzg.extend.gameUtil.GameMessageBox;

import rpg.basic.actor.Actor;
import rpg.basic.gameUtil.Function;
import rpg.basic.scene.UnitData;

/**
 * 表示npc角色
 * 
 */

public class NpcActor extends Actor {

	/** 状态值，0为不可移动的待机状态 */
	private int _state;
	// 可移动精灵的等待状态
	protected static final int STATE_ALWAYSWAIT_MOVE = 1;
	// npc会话
	protected static final int STATE_NPCDIALOT = 2;
	// 脚本执行状态
	protected static final int STATE_SCRIPT = 3;
	// 精灵待机时间
	private int _keepCounter;
	// 进入脚本前的动作
	private int _preAction;
	
	// 随机待机方向
	private static final int[] C_RANDOM_WAIT_DIR = { 1, 0x80000001, 0, 2 };
	// 精灵的数据
	protected UnitData _data;
	
	GameMessageBox _messageBox;
	
	private static Animation EXPRESS_ANI;
	
	public NpcActor() {
	}
	
	/**
	 * 角色构造函数
	 * 
	 * @param type
	 *            角色类型
	 * @param src
	 *            角色动画
	 */
	public NpcActor(int type, Animation src) {
		super(type, src);
	}

	/** 重载激活函数，每次移动到新位置后激活。 */
	public boolean init(UnitData unitData) {
		// _data is assigned before super.init so that any override reached from the parent's init
		// already sees this unit's data; disActive and disLife clear it again.
		_data=unitData;
		boolean temp=super.init(unitData);
		byte[] para = unitData.getParameter();
		// Byte 5 of the parameter block selects skin 1; a null block leaves the default skin.
		if(para!=null&&para[5]==1){
			setSkin(1);
		}
		return temp;
	}

	public void init(int id, int col, int row) {
		super.init(id, col, row);
		// The state has to be chosen after super.init, because isMovable reads _data, and _data
		// stays null unless init(UnitData) has already run.
		changeWait();
	}
	
	// 根据精灵是否可以移动设置初始状态
	private final void changeWait() {
		if (isMovable()) {
			_state = STATE_ALWAYSWAIT_MOVE;
			updateKeepTime();
		} else {// 不能移动的精灵做法是不变换状态，播放待机动作
			_state = 0;
		}
	}
	
	// 改变到站立状态
	public void changeToWait(int act) {
		_vx = 0;
		_vy = 0;
		changeAction(act);
	}

	/** 是否可以移动的行为 */
	private final boolean isMovable() {
		// Movability only means that data with a parameter block is present; a unit with no
		// parameters is treated as fixed and stays in state 0.
		return _data!=null&&_data.getParameter()!=null;
	}

	// 随机设置待机时间
	private final void updateKeepTime() {
		// 到达位置后待机时间
		_keepCounter = Function.Random(20, true) + 20;
	}

	/** 重载反激活函数，当精灵超出范围时，精灵反激活。 */
	public void disActive() {
		_data=null;
		super.disActive();
	}

	/** 判断当前动作结束 */
	public boolean isCurActionEnd() {
		// 动作2播放到最后一帧时，切换到动作3
		if (_curAction == 2&&_curFrame == _actFrmNum - 1) {
			// Actions 2 and 3 form a pair, so reaching the last frame of 2 hands over to 3 and
			// reports the action as finished.
			changeAction(3);
			return true;
		}
		return false;
	}

	/*************************************************************************
	 * ai方法开始
	 *************************************************************************/
	/** 行为部分 */
	public void ai() {
		// Speed is zeroed on arrival even when the AI is skipped this frame, so a stopped NPC
		// never drifts.
		if (isArrive()) {
			_vy = 0;
			_vx = 0;
		}
		// 判断是否执行ai 部分
		if (!isExecuteAI()) {
			return;
		}
		switch (_state) {
		// 不可移动的精灵，始终待机
		case 0:
			updateForAlwayWait();
			break;
		// 可移动的精灵等待
		case STATE_ALWAYSWAIT_MOVE:
			updateForWait();
			break;
		// npc会话
		case STATE_NPCDIALOT:
			updateForNpcDialog();
			break;
		// 脚本执行
		case STATE_SCRIPT:
			updataForScript();
			break;
		default:
			break;
		}
	}
	
	public void updateForWait(){
		//站立脚本
		if (scriptHandle()) {
			changeScript();
		}
	}
	
	/** npc会话处理 */
	public void updateForNpcDialog() {
		if (scriptHandle()) {
			PzgScene.getInstance()._analyzePuzzle.setDialogInex(_type, 0);
		}
	}

	/** 不可移动精灵的待机处理，触发时打开对话 */
	public final void updateForAlwayWait() {
		// A new dialog opens only while no scene message box is showing, so a trigger that fires
		// every frame cannot stack dialogs.
		if (PzgScene.getInstance()._messageBox == null && scriptHandle()) {
			byte[] para = PzgScene.getInstance().getUnitData(_id).getParameter();
			// Parameter byte 0 chooses the route: 1 means byte 1 is a dialog index, and any other
			// value passes the whole block to captorToDialog. A unit with no block has nothing to run.
			if (para == null)
				return;
			if (para[0] == 1) {
				PzgScene.getInstance()._analyzePuzzle.setDialogInex(para[1], 0);
			} else {
				PzgScene.getInstance().captorToDialog(para);
			}
		}
	}

	/** 脚本执行 */
	public final void updataForScript() {
	}

	/** 退出当前状态，进入脚本状态 */
	public final void changeScript() {
		_preAction = _curAction;
		faceToMain();
		_state = STATE_SCRIPT;
	}

	/** 改变到走类型 */
	protected void changeToWalk(int type) {
		if (getPath() != null) {
			switch (type) {
			case 0x80000004:
				// Speed is fixed point with 1024 per pixel: 72*1024/12 = 6144, so 6 pixels per
				// step.
				_vx = -72 * 1024 / 12;
				_vy = 0;
				break;
			case 3:
				_vx = 0;
				_vy = 72 * 1024 / 12;
				break;
			case 4:
				_vx = 72 * 1024 / 12;
				_vy = 0;
				break;
			case 5:
				_vx = 0;
				_vy = -72 * 1024 / 12;
				break;
			}
		}

		// Restarting the same action would reset its frame, so an unchanged direction is left
		// alone.
		if (_curAction == type) {
			return;
		}
		changeAction(type);
	}

	/** 更换到站立状态 */
	public void changeToWait() {
		_vy = 0;
		_vx = 0;
		// 依当前方向改变，回到站立状态
		switch (_curAction) {
		// Each walk action maps to the stand action facing the same way; any other action keeps
		// playing with zero speed.
		case 0x80000004:
			changeAction(0x80000001);
			break;
		case 3:
			changeAction(0);
			break;

		case 4:
			changeAction(1);
			break;

		case 5:
			changeAction(2);
			break;
		}
	}

	public void disLife() {
		_data=null;
		super.disLife();
	}
	
	protected boolean scriptHandle() {
		return isMatchTriggerCondition();
	}
	
	/** 判断用户动作类型和人物类型是否匹配 */
	protected boolean isMatchTriggerCondition() {
		if (_data==null)
			return false;
		switch (_data.GetTriggerKind()) {
		case 0:
			return false;
		// 按键输入
		case 1:
			// A key-triggered NPC does not respond while a police chase is running.
			return isPressConfirmKey() && isCollideMain()&&!Police._isChase;
		// 碰撞
		case 2:
			return isCollideMain();
		// 自动触发
		case 3:
			return true;
		}
		return false;
	}

	public void draw(Graphics g, int camX_s, int camY_s, int shakeX, int shakeY) {
		super.draw(g, camX_s, camY_s, shakeX, shakeY);
		drawExpress(g);
		if (_messageBox != null) {
			_messageBox.draw(g);
		}
	}

	public void faceToMain() {
	}

	public int getPriority() {
		if (_type == 82||_type==44) {
			return 0;
		} else if (_type == 33 && ((_curAction & 0x80000000) != 0 || _curAction==2)) {
			return 3;
		} else if(_type == 34||_type==4){
			return 3;
		}else {
			return 1;
		}
	}
	
	protected int _expressAction;
	private int _fram;
	private boolean _isOpenExpress;
	public void initExpress() {
		if (EXPRESS_ANI == null) {
			EXPRESS_ANI = Animation.load("/res/ani.bin", 79, 1);
		}
		_expressAction = 0;
		_fram = 0;
		_isOpenExpress = true;
	}
	
	public void setOpenExpress(int action) {
		initExpress();
		_expressAction = action;
	}

	public void closeExpress() {
		_isOpenExpress = false;
	}

	public void drawExpress(Graphics g) {
		if (_isOpenExpress) {
			// World coordinates are shifted by 10 bits, 1024 units per pixel, to get screen
			// pixels.
			int camX_s = (_x - PzgScene.getInstance()._camx) >> 10;
			int camY_s = (_y - PzgScene.getInstance()._camy) >> 10;
			EXPRESS_ANI.draw(g, camX_s + 5, camY_s + _vt, _expressAction, _fram, 0);
			_fram++;
			// The frame index wraps to 0 after the last frame, so the animation loops.
			if (_fram > EXPRESS_ANI.getActFrmNum(_expressAction) - 1) {
				_fram = 0;
			}
		}
	}
}
