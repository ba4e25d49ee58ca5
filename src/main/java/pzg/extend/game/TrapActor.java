package pzg.extend.game;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

import pzg.basic.puzzle.AnalyzePropsList;

import rpg.basic.actor.Actor;
import rpg.basic.gameUtil.Function;
import rpg.basic.scene.Scene;
import rpg.basic.scene.UnitData;

/**
 * Trap placed in a PzgScene. Type 0x13 is the spike trap: it cycles between actions 0 and 2 on a
 * timer and switches to action 1 when the main actor comes near.
 */
public class TrapActor extends Actor {
	/**当前场景*/
	private PzgScene _pzgScene= PzgScene.getInstance();
	/**主人物*/
	private MainActor _main;
	/** 无敌时间 */
	private int timeWudi;
	/** 无敌赠送时间 */
	private static int WUDI_TIME = 120;
	/** 陷阱类型 */
	private int _trapType;
	/**人工智能程序是否启动*/
	private boolean _aiRunning;
	/**主人物触发后是否启动*/
	private boolean _mainStart;
	/**检测与主人物间距时间*/
	private int _checkTime;

	public TrapActor(int sort, Animation curAnimation) {
		super(sort, curAnimation);
		// The trap registers itself with the scene singleton as soon as it is built. The
		// invincibility countdown starts full, at WUDI_TIME (120).
		_pzgScene.setTrapActor(this);
		timeWudi=WUDI_TIME;
	}

	public boolean init(UnitData data) {
		_data = data;
		boolean bol = super.init(data);
		//初始化参数
		initParameter(data.getParameter());
		_aiRunning=true;
		//主人物
		_main=(MainActor)PzgScene.getInstance().getMainActor();
		//检测与主人物间距时间 
		_checkTime=Function.Random(0x1e,true);
		return bol;

	}

	public int getPriority() {
		return 0;
	}

	/**初始化参数*/
	private void initParameter(byte[] param) {
		if (param != null) {
			_trapType = param[0];
		} else {
			// Without parameters the type is 0x14, which none of the 0x13 branches react to.
			_trapType = 0x14;
		}
	}
	/**动画*/
	public final void updataChangeActorAction(){
		// For type 0x13, action 0 is held until the counter passes 15 and action 2 until it passes
		// 30. The counter resets at each switch.
		++_checkTime;
		if(this._trapType==0x13){
			if (_curAction == 0 && _checkTime >0x0f) {
				_checkTime = 0;
				changeAction(2);
			}
			if(_curAction ==2&& _checkTime >0x1e){
				_checkTime = 0;
				changeAction(0);
			}
		}
	}
	/** 测试人物角色与陷阱间的距离 */
	public boolean isChaseRange(){
		// Positions are shifted right by 10 before comparing. The main actor counts as in range
		// when strictly within 14 units horizontally, and between 29 units above and 4 below the
		// trap.
		int cnt_x=_scene.getMainActor()._x >> 10;
		int cnt_y=_scene.getMainActor()._y >> 10;
		int cnt_x2=_x >> 10;
		int cnt_y2=_y >> 10;
		return cnt_x < cnt_x2+15&&cnt_x > cnt_x2-15&&cnt_y < cnt_y2+5&&cnt_y > cnt_y2-30;
	}

	public void draw(Graphics g, int offsetX, int offsetY, int shakeX, int shakeY) {
		super.draw(g, offsetX, offsetY, shakeX, shakeY);
		// The hit check runs only after the trap has been triggered.
		if(this._trapType==0x13&&_mainStart){
			//钉子陷阱
			if(SmsUi._delTimeFlag){
				//无敌状态
				--timeWudi;
				// While invincible, each call counts down by one. After 120 calls the counter
				// refills and the invincibility flag is cleared.
				if(timeWudi<=0){
					timeWudi= WUDI_TIME;
					SmsUi._delTimeFlag=false;
				}
				return;
			}
			// _mainStart is cleared before the life is taken, so a single trigger costs at most
			// one life.
			if(!MainActor._isExeMainAI&&_main.beCatch()){
				_mainStart=false;
				PzgScene.getInstance().desLife();
				//检查是否游戏结束  
				if(!PzgScene.getInstance().isGameOver()){
					//回到当前关卡的起点
					PzgScene.getInstance().passLevel(Scene._curSceneID,this._pzgScene._oCol,this._pzgScene._oRow);
				}
			}
			MainActor._isExeMainAI=true;
		}
	}

	public void ai() {
		if (_aiRunning) {
			updataChangeActorAction();
		}
		if (_trapType==0x13){//钉子陷阱
			// While prop 9 is usable, the trigger check and the action-end handling are skipped
			// entirely.
			if (AnalyzePropsList.getInstance().checkIsCanUsePros(9)) {
				return;
			}
			// The count reloads while the flag is off, so a trap whose count was cut short by
			// another actor clearing the shared flag starts the next period full.
			if(!SmsUi._delTimeFlag){
				timeWudi= WUDI_TIME;
			}
			if(SmsUi._delTimeFlag&&!_mainStart){
				//无敌状态
				--timeWudi;
				if(timeWudi<=0){
					timeWudi= WUDI_TIME;
					SmsUi._delTimeFlag=false;
				}
				return;
			}
			// The trap triggers only from action 0. Clearing _aiRunning stops the timed 0/2 cycle for
			// good.
			if (isChaseRange()&&_aiRunning) {
				if(_curAction==0){
					_aiRunning = false;
					changeAction(1);
					_mainStart=true;
				}
			}
		}
		if(_actionEnd){
			//如果动作结束后
			if (_curAction == 1) {
				changeAction(2);
			}
		}
	}
	
}
