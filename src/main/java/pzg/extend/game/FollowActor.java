/*
 * Drives an NPC that walks a fixed list of tile waypoints while the player trails it unseen, and
 * runs the countdown timers and prompts tied to that chase. On each ai call, followModeStart sends
 * the NPC to the next waypoint or ends the chase when the player is spotted, aiAboutTime starts a
 * countdown when the NPC leaves the view, and aiAboutPath advances or finishes the route. Most
 * chase state is static, so resetSmsUi and resetCurTime change the same flags that ai reads. A
 * failure opens a GameMessageBox whose closing calls finishHandle, and the reset-time menu reports
 * its choice through resultHandle.
 */
package pzg.extend.game;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;
import module.ekernel.map.mutilayers.Map;

import pzg.basic.puzzle.AnalyzePropsList;
import pzg.extend.gameUI.PromptInterface;
import pzg.extend.gameUtil.GameFunction;
import pzg.extend.gameUtil.GameMenu;
import pzg.extend.gameUtil.GameMessageBox;

import rpg.basic.gameUtil.MenuHandler;
import rpg.basic.gameUtil.MessageBoxHandler;

public class FollowActor extends NpcActor implements MessageBoxHandler,MenuHandler {
	

	/**
	 * Counts ai calls while SmsUi._delTimeFlag is set; detection is skipped during that window,
	 * and the count goes back to WUDI_TIME when it reaches zero.
	 */
	private int timeWudi; //净化时间
	private static int WUDI_TIME = 120; //净化时间计时 
	private PzgScene _pzgScene; //拼图场景

	/**
	 * The static flags are shared with the static reset methods and keep their values from one ai
	 * call to the next.
	 */
	private static boolean _countDown ; //是否倒计时标志位 
	public static GameMenu _gameMenuMessage; //警告菜单框
	
	private String[] _gameMenu = {"购买","返回"};  //警告菜单框内容
	
	//手机运行倒计时只设置分钟和秒
	private static int _hous = 0;       //手机运行时间   点分
	private static int _mins = 0;
	/**
	 * Whole seconds since _startTime that countDown has already charged against _mins.
	 */
	private int _lasttime;              //上次计时时间
	private long _startTime;             //系统时间
	
	private boolean _setNextPath;    		//设置下一段路径
	/**
	 * ai only runs while this is true; a failure or the end of the route sets it false, and
	 * resetCurActorPos, resetSmsUi or resetCurTime set it back.
	 */
	private static boolean _allAiStop;     //游戏失败的停止标志 ,包括有些不让快递柜运行
	private boolean _checkInStop;    //触发进入游戏跟踪模式停止标志
	private static boolean _checkOutStop;  //触发设置下一段路径
	private static boolean _isReStartGame;
	public static GameMessageBox _messageBox; //提示框
	public static boolean _startOtherAct; //触发路径之外的其他行为 
	
	/**
	 * Waypoints are tile pairs passed to walkTo; the two flag arrays below are indexed in step
	 * with these rows and must keep the same length of eight.
	 */
	private static int[][] _rolePath = {
			{40,4},
			{40,17},
			{28,17},
			{4,17},
			{4,30},
			{37,30},
			{39,42},
			{43,43}        
	  }; //路径点
	
	private boolean[] _patrolSign = {false,false,false,false,false,false,false,false}; //设置是否到达某点
	/**
	 * When true for a waypoint, the NPC stops there and turns through four directions twice
	 * (chenckMainActorIsBack) before moving on.
	 */
	private boolean[] _returnRoundSign = {true,false,true,false,true,true,true,false}; //是否返回
	/**
	 * Index of the next waypoint to walk to; the point being walked to, or just reached, is
	 * _nextPoint - 1.
	 */
	private int _nextPoint = 0; //默认第一个路径点
	private int _catchTime = 0; //返回时被catch的时间
	private int _tick = 0; //catch时间间隔
	/**
	 * Set when the player chose to buy with too few points, so the next confirm in resultHandle
	 * goes to the purchase flow instead of deducting.
	 */
	private boolean _isBuyMoney; //是否处于购买侦探分流程
	

	
	public FollowActor(int actorId, Animation actorImage) {
		super(actorId, actorImage);
		_pzgScene = PzgScene.getInstance();
		_pzgScene.setFollowActor(this);
		timeWudi = WUDI_TIME;
	}



	public void ai(){
		if (_allAiStop && _enableAI) {
			if (PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd) {
				isExecuteAI();
				followModeStart(); //追踪模式
				aiAboutTime();     //ai处理时间
				
				reStartGameAboutFollow();   
				aiAboutPath();    			//ai对路径点处理			
				// While the flag is set the method returns before aiAboutFind, so the player
				// cannot be spotted; with WUDI_TIME at 120 this lasts 120 ai calls and then the
				// flag clears. Scenario 124 cuts it short, stopping the AI and setting scenario
				// 123.
				if (SmsUi._delTimeFlag) {
					timeWudi--;
					if (timeWudi <= 0) {
						timeWudi = WUDI_TIME;
						SmsUi._delTimeFlag = false;
					}
					if (GameMainLogic._gameScenario == 124) {
						_allAiStop = false;
						timeWudi = WUDI_TIME;
						SmsUi._delTimeFlag = false;
						GameMainLogic._gameScenario = 123;
					}
					return;
				} else {
				AnalyzePropsList.getInstance();
				// A usable prop 10 also skips detection for this call.
				if (AnalyzePropsList.checkIsCanUsePros(10)) { 	
						//开始净化状态
					return;
				}
					aiAboutFind();                  //ai对跟踪模式的判定			

			}
			}
		}
		
	}
	
	protected void changeToWalk(int action) {
		// Velocity is set only when a path exists; each of the four cases gives 4096 along one
		// axis, signed by direction.
		if (getPath() != null) {
			switch (action) {
			case -2147483644: //向左走
				_vx = -4096;
				_vy = 0;
				break;
			case 3: //向下走
				_vx = 0;
				_vy = 4096;
				break;
			case 4: //向右走
				_vx = 4096;
				_vy = 0;
				break;
			case 5: //向上走
				_vx = 0;
				_vy = -4096;
				break;
			}
		}
		
		// changeAction is skipped when the action is already current.
		if (_curAction == action)
			return;
		changeAction(action);
	}
	
	
	/**
	 *  ai对跟踪模式值的修改
	 */
	private void aiAboutFind(){
				// Spotting needs both a clear tile rectangle and the player inside the facing box,
				// and it is ignored while a message box is open; followModeStart acts on the flag
				// at the next ai call.
				if (!checkIsHaveSolidTile() && isChaseRange()) {    
					if (_messageBox == null) {
						_checkInStop = true;
					}		
				}
	}
	
	//改变追踪状态
	public void changeFollowFlag(boolean followflag){
		_setNextPath = followflag;
		// Marks that an off-screen countdown may start again.
		_checkOutStop = true;
	}
	
	//设置AI运行标志
	public void changeStopAiFlag(boolean stopflag){
		_allAiStop = stopflag;
	}
	
	//ai对路径点处理
	private void aiAboutPath() {
		// Runs only once the current walk is finished and at least one waypoint has been issued.
		if (isFinishWalk()) {
			if (_nextPoint > 0) {    //走完第一个点
				if (_nextPoint < _patrolSign.length) {
					// A waypoint flagged in _returnRoundSign holds the route until the look-around
					// cycle returns true; any other waypoint releases the next leg at once through
					// _setNextPath.
					if (_returnRoundSign[_nextPoint-1]) {  //返回
						if (chenckMainActorIsBack()) {   //返回跟踪队长
							_setNextPath = true;
							_patrolSign[_nextPoint-1] = true;
						}
					} else {
						_setNextPath = true;
						_patrolSign[_nextPoint-1] = true;
					}
					
				} else if(_nextPoint == _patrolSign.length){ 
					if (SmsUi._delTimeFlag) {
						timeWudi = WUDI_TIME;
						SmsUi._delTimeFlag = false;
						GameMainLogic._gameScenario = 123;
					}
					_allAiStop = false; 
					_countDown = false;
					_hous = 0;                      //计时
					_mins = 20;
					_pzgScene._analyzePuzzle.setScriptInex(5, 32, 0);				
				}
			}

		}
		
	}
	/**
	 * 设置计时器倒计时
	 */
	public static void resetCurTime(){
		// A running off-route timer restarts at 20, and scenario 123 makes drawTime30 restart its
		// clock; a running off-screen countdown restarts at 5 and re-enables the AI. resultHandle
		// resets _startTime after calling this.
		if (_startOtherAct) {
			_hous = 0;                      //计时
			_mins = 20;
			GameMainLogic._gameScenario = 123;
		}
		if(_countDown){
			_hous = 0;                      //计时
			_mins = 5;
			_allAiStop =  true;
		}

	}
	/**
	 *  ai对追踪是是否开始的判定
	 *  蹲下或播放剧情时 不是追踪模式.即起点点
	 */
	private void aiAboutTime() {
		// Starts the off-screen countdown once per exit: _checkOutStop is cleared here and only
		// set again when the NPC is back on screen but outside the facing box, so an NPC that
		// stays off screen does not restart the clock each frame.
		if (noChaseRange() && _checkOutStop) {    //横纵坐标
				_hous = 0;                      //计时
				_mins = 5;              //手机运行时间  分
				_countDown = true;
				_startOtherAct = false;
				_checkOutStop = false;
				_startTime = System.currentTimeMillis();
				_lasttime=0;
		}
		// Coming back into view cancels the countdown.
		if (!noChaseRange() && !isChaseRange()) {
			_checkOutStop = true;
			_countDown = false;
		}

	}
	
	
	public void draw(Graphics g,int x ,int y ,int shakeX,int shakeY){
		super.draw(g, x, y, shakeX, shakeY);
	}
	/**
	 * 绘制快递柜计时器
	 * @param g
	 */
	public void drawTime5(Graphics g){
		if (_allAiStop) {
			drawExpress(g);
			drawcountDownTime(g);				
		}
	}
	
	/**
	 * 绘制路径之外行为的计时器
	 * @param g
	 */
	public void drawTime30(Graphics g){
		// Scenario 123 is a one-shot trigger: it is bumped to 124 and the 20-unit clock starts
		// from now.
		if (GameMainLogic._gameScenario == 123) {
			GameMainLogic._gameScenario += 1;
			_hous = 0;                      //计时
			_mins = 20;
			_startOtherAct = true;
			_lasttime=0;
			_startTime = System.currentTimeMillis();
		}
		if (_startOtherAct) {
				if (_hous >= 0 || _mins >= 0) {
				g.setFont(GameInterface._font1);
				GameFunction.drawTimeNew(g, _hous , _mins, 96, 240 - 2 * GameInterface._font1.getHeight() - 5  ,
						16711680, 16777215);
				}	

			// When the clock runs out, the reset-time menu opens and both actors stop; the answer
			// arrives in resultHandle.
			if (countDown()) {
				_gameMenuMessage = GameMenu.getInstance(this);
				_gameMenuMessage.initChooseStyle("是否重置时间！(4000侦探分)", _gameMenu);	
				mainActorMoveStop();
				}
		}
			
	}
	
	public void paintInfo(Graphics g){
		if (_messageBox != null) {
			PzgScene.getInstance()._dialogInterface.drawDialogRim(g, 0, 160, 80);
			_messageBox.draw(g);
		}
	}
	
	public static void paintMenuTimeReturn(Graphics g) {
		if (_gameMenuMessage != null) {
			_gameMenuMessage.draw(g);
		}
	}
	
	/**
	 * 绘制快递柜计数器
	 */
	private void drawcountDownTime(Graphics g){
		// When the clock runs out, the player loses a life and a message box appears; closing it
		// runs finishHandle, which resets positions.
		if (_countDown) {
			if (_hous >= 0 || _mins >= 0) {
				g.setColor(16711680);
				g.setFont(GameInterface._font1);
				GameFunction.drawTimeNew(g, _hous , _mins, 96, 240 - 2 * GameInterface._font1.getHeight() - 5  ,
						16711680, 16777215);
					}	
			
			if (countDown()) {
				_messageBox = GameMessageBox.getInstance(this);	
				_messageBox.initDialogStyle(0, "", "糟糕，跟丢了。", 0, 20);
				PzgScene.getInstance().desLife();
				_countDown = false;
				_allAiStop = false;
				_lasttime=0;
				mainActorMoveStop();	
			}
		}
			
	}
	/**
	 * 跟踪模式设置为下一个路径点
	 */
	private void followModeStart() {
		// Only one walkTo is issued each time the flag is true; clearing the flag makes the next
		// leg wait for aiAboutPath or a restart.
		if (_setNextPath) { 
			startFollowPath();
			_setNextPath = false;
		}
		// Being spotted costs a life, clears every chase flag, turns the NPC toward the focus
		// actor and resets the express state.
		if (_checkInStop) {	
				_messageBox = GameMessageBox.getInstance(this);	
				_messageBox.initDialogStyle(0, "", "被发现了，跟踪失败。", 0, 0);
				PzgScene.getInstance().desLife();
				_allAiStop = false;
				_checkInStop = false;
				_countDown = false;
				_checkOutStop = false;
				mainActorMoveStop();
				changeToWaitWhenFaiLFollow();  	 //失败 跟踪NPC状态
				setOpenExpress(1);           //重置快递
		} 
	}
	
	/**
	 * 改变跟踪成员主角状态
	 */
	private void mainActorMoveStop(){
		((MainActor)PzgScene.getInstance().getMainActor()).changeToWait(); ///某个人物转换状态机
		closeAI(); //成员不允许运动	
	}
	
	/**
	 * 重新运行游戏，跟踪NPC设置下一个路径点，成员可以运动
	 */
	private void reStartGameAboutFollow(){
		// After a reset, the route restarts only once the camera is back at x 0 and no message box
		// is open.
		if (PzgScene.getInstance()._camx == 0 ) {
			if (_isReStartGame == true) {
				if (_messageBox == null) {
					_setNextPath = true;
					_isReStartGame = false;
					_checkOutStop = true;
					openAI(); //成员允许运动	
				}

			}	
		
		}
		
	}
	
	/**
	 * 跟踪是是否有碰撞
	 * @return
	 */
	private  boolean checkIsHaveSolidTile() {
		// Checks every tile in the inclusive rectangle between the two actors, not just a line;
		// with the NPC at row 4, col 10 and the player at row 6, col 12, it tests 3 × 3 = 9 tiles,
		// and any solid one blocks sight.
		int row1 = 0 , col1= 0 , row2 = 0 ,col2 = 0;

		row1 = Math.min(_scene.getMainActor().getRow(), getRow());
		
		row2 = Math.max(_scene.getMainActor().getRow(), getRow());

		col1 = Math.min(_scene.getMainActor().getCol(), getCol());
		col2 = Math.max(_scene.getMainActor().getCol(), getCol());
		
		for ( int y = row1 ; y <= row2 ; y ++) {
			for (int x = col1; x <= col2; x++) {
				if (issolid(PzgScene.getInstance().getBackground().
						getPhyBlock(x*Map._bktw, y*Map._bkth))) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 计数器倒计计
	 * @return
	 */
	public boolean countDown() {
       // Decrements _mins at most once per call, however many whole seconds have passed; 2.3 s
       // after _startTime, 2 > 0, so _lasttime becomes 2 and _mins drops from 5 to 4.
       if((System.currentTimeMillis()-_startTime)/1000> _lasttime){
       _lasttime=(int)((System.currentTimeMillis()-_startTime)/1000); 
       _mins--;  
       }
       // While hours remain, a minute count of zero takes one hour and refills to 5.
       if (_hous > 0) {
		if (_mins==0) {
			_mins = 5;
			_hous--;			
		  }
		}
       
    	// The countdown also waits for GameFunction.index to reach the last entry of millisScond;
    	// _mins is set to zero because it can fall below it.
    	if(_hous<=0 && _mins<=0 && GameFunction.index == GameFunction.millisScond.length - 1){      
        	_mins=0;
        	_lasttime=0;
        	return true;
       }
       return false;
    }

	
	/**
	 * 动画在失败时 走向主人物
	 */
	public void changeToWaitWhenFaiLFollow() {
		// Stops movement and switches from a walk action to the matching wait action facing the
		// focus actor, but only when that actor is behind the NPC; otherwise the walk action
		// stays.
		_vy = _vx = 0;
		switch(_curAction){
		case -2147483644:
			if ( _x < PzgScene.getInstance().getFocusActor()._x   ) {
				changeAction(1);				
			}			
			break;
		case 3:
			if (_y > PzgScene.getInstance().getFocusActor()._y) {
				changeAction(2);
			}		
			break;
		case 4:
			if (_x >  PzgScene.getInstance().getFocusActor()._x ) {
				changeAction(-2147483647);				
			}			
			break;
		case 5: //向着成员
			if (_y <  PzgScene.getInstance().getFocusActor()._y) {
				changeAction(0);
			}		
			break;
		}
	}

	
	/**
	 * 重置角色
	 */
	private void resetCurActorPos(){
		// Clears all eight waypoint flags so startFollowPath will revisit every point, then places
		// the NPC at tile 10, 4 and the focus actor at 2, 2; _isReStartGame lets
		// reStartGameAboutFollow restart the route.
		for (int i = 0; i < 8; i++) { 
			_patrolSign[i] = false;		//设置是否到达所有路径点设置false	
		}
		_allAiStop = true;          				 //游戏失败的停止标志
		_nextPoint = 0;            				// 默认第一个路径点，重新分配位置
		_enableAI = true;                    //允许跟踪NPC运动
		_countDown = false;				//是否进入倒计时标志
		_isReStartGame = true; 	 //重新游戏标志
		_checkOutStop = false;
		setPosByTile(10,4);
		changeToWait(1);
		((MainActor)PzgScene.getInstance().getMainActor()).changeToWait(1);  ///默认追踪的队长
		PzgScene.getInstance().getFocusActor().setPosByTile(2, 2); //主人物
	}
	
	/**
	 * Static counterpart of the reset in finishHandle, reaching the follow actor through PzgScene;
	 * it leaves _nextPoint and the waypoint flags untouched.
	 */
	public static void  resetSmsUi(){
		_allAiStop = true;              //游戏失败的停止标志
		_enableAI = true;             	 //允许跟踪NPC运动
		_countDown = false;				//是否进入倒计时标志
		_isReStartGame = true; 	 //重新游戏标志
		_startOtherAct = false;
		_checkOutStop = false;    //触发设置下一段路径
		_messageBox = null; //提示框
		((FollowActor)PzgScene.getInstance().getFollowActor()).resetWalkTo(); 
		((FollowActor)PzgScene.getInstance().getFollowActor()).closeExpress(); 	//快递平息关闭
		((FollowActor)PzgScene.getInstance().getFollowActor()).changeToWait(1);  //起始位置
		((MainActor)PzgScene.getInstance().getMainActor()).changeToWait(1);  ///默认追踪的队长

	}

	
	/**
	 * 跟踪NPC路径
	 */
	private void startFollowPath(){ 
		if (_nextPoint < _rolePath.length) {
			// A waypoint already marked as reached is not walked to again, and _nextPoint does not
			// advance.
			if (_patrolSign[_nextPoint] == false) {
				walkTo(_rolePath[_nextPoint][0],_rolePath[_nextPoint][1]);
				_nextPoint++;
			}	
		}	
	}
	
	
	/**
	 * 检查队长是否返回
	 * @return
	 */
	public boolean chenckMainActorIsBack(){
		// Advances _catchTime once every five calls, through four facings twice; when _tick starts
		// at a multiple of 5, stage 8 is reached after 40 calls and the 41st returns true and
		// resets the stage. _tick itself is never reset.
		switch (_catchTime) {
		case 0:
		case 4:
			changeToWait();
			changeAction(1);
			break;
		case 1:
		case 5:
			changeAction(2);
			break;
		case 2:
		case 6:
			changeAction(-2147483647);
			break;
		case 3:
		case 7:
			changeAction(0);
			break;
		case 8:
			_catchTime = 0;
			return true; //返回
		}
		
		//设置跟踪时间
		_tick++;
		if (_tick % 5 == 0) {
			_catchTime++;
		}		
		return false;		
	}


	
	/**
	* 判定主人物是否在跟踪NPC朝向的发现范围内
	*/
	public boolean isChaseRange(){
		int conditionLeft = 0,conditionRight = 0,conditionTop = 0 ,conditionBtm = 0;
		// Actions are paired by facing (-2147483644 walks left, and -2147483647 shares its box);
		// the box reaches 163840 ahead, 54272 behind and 81920 to each side, in the same units as
		// _x and _y.
		switch (_curAction) {
		case -2147483647: 
		case -2147483644:
			conditionLeft = _x - 163840;
			conditionRight =  _x + 54272;  
			conditionTop =  _y - 81920;
			conditionBtm =  _y + 81920;
			break;	
		case 0: 
		case 3:
			conditionLeft =  _x - 81920;
			conditionRight =  _x + 81920;  
			conditionTop =  _y - 54272;
			conditionBtm =  _y + 163840;
			break;
		case 1: 
		case 4:
			conditionLeft = _x - 54272;
			conditionRight =  _x + 163840; 
			conditionTop =  _y - 81920;
			conditionBtm =  _y + 81920;
			break;
		case 2: 
		case 5:
			conditionLeft =  _x - 81920;
			conditionRight =  _x + 81920;
			conditionTop =  _y - 163840;
			conditionBtm =  _y + 54272; 
			break;
		}

		int mainActorX = _scene.getMainActor()._x;
		int mainActorY = _scene.getMainActor()._y;
				
		// The bounds are strict, so a player exactly on an edge is outside.
		if ((mainActorX < conditionRight)&&(mainActorX > conditionLeft)
				&&(mainActorY < conditionBtm)&&(mainActorY > conditionTop)) {
			return true;
		}			
		return false;
	}
	
	/**
	 * 跟踪NPC是否超出屏幕
	 * 
	 */
	public boolean noChaseRange() {

		// Shifting by 10 scales the location down to compare with Map._mapx and _mapy.
		int locY = getYDirLocation(0) >> 10;
		int locX = getXDirLocation(0) >> 10;

		int rightoff = 0, leftoff = 0, topoff = 0, botoff = 0;
		// The NPC counts as off screen when it is more than 340 right or 270 below the map origin,
		// or more than 20 left of or above it; with _mapx at 100 and locX at 75, 100 + 320 - 75 =
		// 345 > 340.
		if (locX - Map._mapx > 0) {
			rightoff = ((locX - Map._mapx) > 340 ? 1
					: 0);
		}
		if (locX - Map._mapx < 0) {
			leftoff = ((Map._mapx + 320 - locX) > 340 ? 1
					: 0);
		}
		if (locY - Map._mapy > 0) {
			botoff = ((locY - Map._mapy) > 270 ? 1 : 0);
		}
		if (locY - Map._mapy < 0) {
			topoff = ((240 + Map._mapy - locY) > 260 ? 1
					: 0);
		}
		if (rightoff != 0 || leftoff != 0 || botoff != 0 || topoff != 0) {
			return true;
		}

		return false;
	}
	
	public void finishHandle() {
		// Called when a failure message box is dismissed; clearing _messageBox lets aiAboutFind
		// and reStartGameAboutFollow run again.
		_messageBox = null;
		closeExpress();
		resetCurActorPos();
		resetWalkTo();
	}
	
	// menu
		public void resultHandle(int result) {
			// Result 0 confirms the offer, and result 1 declines it, which costs a life.
			_gameMenuMessage = null;
			switch (result) {
			case 0:
				// A second confirm after a shortfall saves state, reopens the reset offer and
				// starts the purchase.
				if (_isBuyMoney) { //购买完成之后
					_isBuyMoney = false;
					PzgScene.getInstance().saveCurState();
					_gameMenuMessage = GameMenu.getInstance(this);
					_gameMenuMessage.initChooseStyle("是否重置时间！(4000侦探分)", _gameMenu);
					GameMainLogic._smsUi.smsBuy(2);
					return;
				}
				// With enough points, 4000 are deducted and the running timer restarts from now;
				// otherwise the shortfall prompt opens.
				if (PromptInterface._integral >= 4000) { //4000
					 PromptInterface._integral -= 4000;
					 resetCurTime();
					_lasttime=0;
					_startTime = System.currentTimeMillis();
					openAI(); //成员允许运动	
				} else {
					_isBuyMoney = true;
					_gameMenuMessage = GameMenu.getInstance(this);
					_gameMenuMessage.initChooseStyle("侦探分不足，是否购买。", _gameMenu);	
				}
				
				if (PromptInterface._integral <= 0) {
					PromptInterface._integral = 0;
				}
				break;
			case 1:
				PzgScene.getInstance().desLife();
				_messageBox = GameMessageBox.getInstance(this);	
				// The loss message depends on which timer ran out: the off-screen countdown, or
				// the off-route timer, which also moves scenario 124 back to 122.
				if(_countDown){
					_countDown = false;
					_startOtherAct = false;
					_messageBox.initDialogStyle(0, "", "糟糕，跟丢了。", 0, 20);               
				}else{
					_countDown = false;
					_startOtherAct = false;
					if (GameMainLogic._gameScenario == 124) {	
						GameMainLogic._gameScenario = 122;
					}			
					_messageBox.initDialogStyle(0, "", "逃跑失败！", 0, 20);
				}							
				break;
			}
		}
				
		public void cancelHandle() {

		}
}
