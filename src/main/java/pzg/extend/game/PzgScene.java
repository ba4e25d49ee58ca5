/*
 * Runs a puzzle game's scene as a lazily created singleton. update and paint each switch on the
 * inherited _state, so one value chooses both the per-frame logic and the drawing, and keyRespond
 * runs after every update. Scene changes go through passLevel, which stores the arrival tile in
 * static fields that startup reads when the next scene starts; startup also rebuilds the actor set
 * and picks walk, run, follow or action mode from the scene id. Captors lead to dialog scripts,
 * the chest search, purchases or points. The chest grid, map unlocks, boss timer and battery
 * charge are written by save and read back by load in one fixed order.
 */
package pzg.extend.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.ekernel.animation.Animation;
import module.ekernel.input.KeyHandler;
import module.ekernel.sptset.midp2image.SptSet;

import pzg.basic.puzzle.Adjudgment;
import pzg.basic.puzzle.Analyze;
import pzg.basic.puzzle.AnalyzePropsList;
import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.basic.puzzle.ClueList;
import pzg.extend.gameUI.DialogInterface;
import pzg.extend.gameUI.LeftSoftInterface;
import pzg.extend.gameUI.LogInterface;
import pzg.extend.gameUI.PromptInterface;
import pzg.extend.gameUI.PropsInterface;
import pzg.extend.gameUI.ReasoningInterface;
import pzg.extend.gameUI.RightSoftInterface;
import pzg.extend.gameUI.RoleInterface;
import pzg.extend.gameUI.UIHandler;
import pzg.extend.gameUtil.GameFunction;
import pzg.extend.gameUtil.GameMenu;
import pzg.extend.gameUtil.GameMessageBox;
import pzg.extend.gameUtil.SceneActorInfo;

import rpg.basic.actor.Actor;
import rpg.basic.gameUtil.Function;
import rpg.basic.gameUtil.MenuHandler;
import rpg.basic.gameUtil.MessageBoxHandler;
import rpg.basic.scene.Scene;
import rpg.basic.scene.UnitData;
import rpg.basic.ui.GameInfo;

/**
 * Acts as the handler for its own message boxes and menus (finishHandle, resultHandle) and is
 * passed to AnalyzePuzzle.init as its Analyze callback, so script and dialog code call back into
 * this instance.
 */
public class PzgScene extends Scene implements MessageBoxHandler, MenuHandler,
		Analyze {
	private int _dialogStrLine = 3;
	private static int _dialogFileIndex = 0;
	private static int _dialogGroupId = 0;
	public static int _dialogSentenceId = 0;
	private static int _currentDialogFileIndex = 0;
	public static Vector _vectorgroup = new Vector(100);
	public static Vector _vectorsentence = new Vector(100);

	/**
	 * Frame indices of GameInterface.C_GAME_PANEL drawn at the bottom-left and bottom-right
	 * corners by paintSceneInfo.
	 */
	private static int C_SCENE_INFO[] = { 21, 22 };
	private GameMainLogic _mainLogic;
	private static GameInfo _infoPanel;
	public static PzgScene _instance;
	public AnalyzePuzzle _analyzePuzzle;
	public LogInterface _logInterface;
	/**
	 * Indexed directly by Scene._curSceneID in paintInfo, so the empty strings keep each name at
	 * the position of its scene id; ids with no entry here must not be the current scene.
	 */
	static public String _sceneName[] = { "",// 0
			"\u6559\u5ba4 2-5",// 1
			"\u6559\u5ba4 3-2",// 2
			"\u6559\u5ba4 1-6", // 3
			"\u6559\u5ba4 2-1", // 4
			"\u5316\u5b66\u5b9e\u9a8c\u5ba4",// 5
			"\u6559\u5b66\u697c 2 \u697c\u4e1c",// 6
			"\u6559\u5b66\u697c3\u697c\u4e1c",// 7
			"\u6559\u5b66\u697c 1 \u697c\u4e1c",// 8
			"\u6559\u5b66\u697c 2 \u697c\u897f",// 9
			"\u6559\u5b66\u697c3\u697c\u897f",// 10
			"\u6559\u5b66\u697c 1 \u697c\u897f",// 11
			"\u5316\u5b66\u529e\u516c\u5ba4",// 12
			"\u4e3b\u4efb\u529e\u516c\u5ba4",// 13
			"\u6559\u52a1\u697c",// 14
			"\u6863\u6848\u9986 2 \u697c",// 15
			"\u6863\u6848\u9986 1 \u697c",// 16
			"\u65b0\u6559\u5b66\u697c1\u697c",// 17
			"\u63a5\u5f85\u5ba4",// 18
			"\u9648\u5217\u5ba4",// 19
			"\u6559\u5b66\u697c\u4e0b",// 20
			"\u6559\u5b66\u697c\u4fa7",// 21
			"\u6559\u52a1\u697c\u4e0b",// 22
			"\u6863\u6848\u9986\u697c\u4e0b",// 23
			"\u65b0\u6559\u5b66\u697c\u524d\u5e7f\u573a",// 24
			"\u65b0\u6559\u5b66\u697c\u82b1\u56ed",// 25
			"\u65b0\u6559\u5b66\u697c\u5e7f\u573a\u5916",// 26
			"\u65b0\u6559\u5b66\u697c\u4e0b",// 27
			"", "",// 28
			"\u5730\u4e0b 1",// 30
			"\u5730\u4e0b 2",// 31
			"\u5730\u4e0b 3",// 32
			"\u5730\u4e0b 4",// 33
			"", "", "", "", "", "", "\u533b\u9662\u75c5\u623f",// 40
			"\u67d0\u623f\u95f4",// 41
			"", "", "", "", "", "", "", "",// 49
			"\u6559\u5b66\u697c 1 \u697c\u4e1c",// 50
			"\u6559\u5b66\u697c 1 \u697c\u897f",// 51
			"\u6559\u5b66\u697c 2 \u697c\u4e1c",// 52
			"\u6559\u5b66\u697c 2 \u697c\u897f",// 53
			"\u6559\u5b66\u697c 3 \u697c\u4e1c",// 54
			"\u6559\u5b66\u697c 3 \u697c\u897f",// 55
			"\u5b66\u751f\u4f1a\u4ed3\u5e93",// 56
			"\u65b0\u6559\u5b66\u697c\u524d\u5e7f\u573a",// 57
			"\u65b0\u6559\u5b66\u697c\u4e0b",// 58
			"\u67d0\u4ed3\u5e93",// 59
			"\u67d0\u4ed3\u5e93",// 60
			"\u65b0\u6559\u5b66\u697c\u524d\u5e7f\u573a2",// 61
			"\u65b0\u6559\u5b66\u697c\u524d\u5e7f\u573a 3 " };// 62
	/**
	 * Background for the world map state 12; paintPngMap centres it vertically and places its two
	 * captions relative to its height.
	 */
	public static Image _mapImage;
	public static Image _w1Image;
	public static Image _w2Image;
	public static Image _w3Image;
	public static Image _w4Image;
	/**
	 * Drawn once per map location; frame 1 marks the selected open location, 0 another open one
	 * and 2 a locked one.
	 */
	public static Animation _positionAni;
	/**
	 * Selected map location, an index into the five parallel arrays _mapOpen, _mapPos, _sceneID,
	 * _scenePosX/_scenePosY and _mapPosName.
	 */
	private static int _positionIndex = 1;
	/**
	 * Which of the five map locations can be travelled to; written by save and read by load, and
	 * resetNewGame reopens only index 1.
	 */
	public boolean _mapOpen[] = { false, true, false, false, false };
	/**
	 * Screen pixel position of each location marker, in the same order as _mapOpen.
	 */
	private int _mapPos[][] = { { 35, 150 }, { 120, 160 }, { 145, 80 },
			{ 195, 145 }, { 220, 125 } };
	/**
	 * Scene id to enter for each map location, passed to passLevel together with the arrival
	 * column and row from the next two arrays.
	 */
	private int _sceneID[] = { 40, 20, 23, 22, 26 };
	private int _scenePosX[] = { 6, 40, 16, 26, 14 };
	private int _scenePosY[] = { 17, 39, 37, 3, 27 };
	private String _mapPosName[] = { "\u533b\u9662", "\u6559\u5b66\u697c",
			"\u6863\u6848\u9986", "\u6559\u52a1\u697c",
			"\u65b0\u6559\u5b66\u697c\u5e7f\u573a\u5916" };
	/**
	 * Boss countdown shown as hours and minutes; paintTime and resultHandle start it at 2:59 and
	 * countDown lowers it.
	 */
	private int _hous = 0;
	private int _mins = 0;
	/**
	 * Whole seconds elapsed since _startTime at the moment of the last decrement, so countDown
	 * subtracts once per new second and not once per frame.
	 */
	private int _lasttime;
	private long _startTime;
	/**
	 * Time of the last battery tick; paintBattery drains one step when at least one second has
	 * passed since this value.
	 */
	public long _lastTime;
	/**
	 * Set once the battery gauge has started in an action, follow or run scene; while true, update
	 * does not start it again and paintBattery draws it.
	 */
	public boolean _timeFlag;
	public static int _curSoundId;
	/**
	 * One-shot guards for the scripts started in update, saved and loaded so a reloaded game does
	 * not replay them.
	 */
	private boolean cmd_12;
	private boolean cmd_17;

	public LeftSoftInterface _LeftSoftPage;
	public RoleInterface _roleInterfacet;
	public RightSoftInterface _rightSoftPage;
	public DialogInterface _dialogInterface;
	public ReasoningInterface _reasoningInterface;
	public int _preState;
	public boolean _startRun;
	/**
	 * The NPC found by its animation index 44 that updataActorFourEnd watches.
	 */
	NpcActor _actorFour;

	private boolean _startBossTime;
	/**
	 * Enables the per-second battery drain in paintBattery; cleared when the charge runs out with
	 * no spare battery.
	 */
	public boolean _isStopTime;

	/**
	 * Choice menu for resetting the boss timer; while it is non-null paintTime does not restart
	 * the timer or draw the follow actor's timers.
	 */
	private GameMenu _gameMenuMessage;
	/**
	 * Two choices; resultHandle treats result 0 as the first entry and any other result as the
	 * second.
	 */
	private String[] _gameMenu = { "\u8d2d\u4e70", "\u8fd4\u56de" };
	public static String _info;
	public static PzgScene _pzgScene = null;

	private final static String C_MENU_ITEM[] = { "\u8fd4\u56de\u6e38\u620f",
			"\u4fdd\u5b58\u6e38\u620f", "\u58f0\u97f3", "\u5e2e\u52a9",
			"\u5173\u4e8e", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
	private boolean _openNewBlackScreen;
	/**
	 * Progress, band spacing and final half-height of the transition drawn in state 18 by
	 * effectUpdate and effectPaint.
	 */
	private int effectProcess;
	private int effectDistance;
	private int effectFinishH;
	private Image _cg;
	private boolean _openDrawCg = false;
	private boolean _isDrawCg = false;
	/**
	 * Shutter phase read by paintForShutter; SHOW_CLOSE and SHOW_BLACK both close the fan,
	 * SHOW_OPEN opens it.
	 */
	private int _showState;
	public final int SHOW_CLOSE = 1;
	public final int SHOW_BLACK = 2;
	public final int SHOW_OPEN = 3;
	/**
	 * Angle in degrees swept by each of the six fan arcs, kept between 0 and 60.
	 */
	private int _fanProcess;
	/**
	 * True after the player lacked points for a timer reset, so the next confirm in resultHandle
	 * goes to purchase instead of the points check.
	 */
	private boolean _isBuyMoney;

	/**
	 * Private so that getInstance is the only way to create the scene; the chest grid is 2 rows by
	 * 3 columns and must be allocated here before sortForCurAllChest, save or load touch it.
	 */
	private PzgScene() {
		_chestSptID = new int[] { 5, 3, 6, 1, 2, 5, 4 };
		_chestPerLineNum = 3;
		_chestperRowNum = 2;
		_chestIndex = new int[_chestperRowNum][_chestPerLineNum];
		// -1 marks a free slot in the Adjudgment cache used by getOtherAdjudgment.
		for (int i = 0; i < _loadedAdjudgmentIds.length; i++) {
			_loadedAdjudgmentIds[i] = -1;
		}
		_mainLogic = GameMainLogic.getInstance();
		_infoPanel = GameInfo.getInstance();
		_analyzePuzzle = AnalyzePuzzle.getInstance();
		// The puzzle analyser gets this scene as its callback before any script can run.
		_analyzePuzzle.init(this);
		_dialogInterface = DialogInterface.getInstance();
		_reasoningInterface = ReasoningInterface.getInstance();
		_reasoningInterface.reset();
		_logInterface = LogInterface.getInstance();
		_LeftSoftPage = LeftSoftInterface.getInstance();
		_roleInterfacet = RoleInterface.getInstance();
		_rightSoftPage = RightSoftInterface.getInstance();
	}

	/**
	 * Starts a scene change: the focus actor stops, the arrival tile and current facing are stored
	 * for startup, and the puzzle is reset with its script marked ended so no script carries over.
	 * State 1 makes update skip captors so nothing triggers while interface 6 takes over.
	 */
	public void passLevel(int sceneID, int col, int row) {
		_state = 1;
		getFocusActor().stop();
		setFoucsPro(col, row, getMainActor().getCurAction());// 调整人物坐标
		Scene._nextSceneID = sceneID;
		_analyzePuzzle.reset();
		_analyzePuzzle._isCurSentenceEnd = false;
		_analyzePuzzle._isCurScriptEnd = true;
		_mainLogic.changeToInterface(6);
	}

	public void setFoucsPro(int col, int row, int action) {
		// Static fields, so the pending placement survives until the next scene's startup reads
		// it.
		_foucsNextCol = col;
		_foucsNextRow = row;
		_foucsNexAction = action;
	}



	public boolean isSetFoucsPro() {
		// A column of -1 means no placement is pending.
		return _foucsNextCol != -1;
	}

	/**
	 * Static because the placement fields are static and the reset can happen without a scene
	 * instance.
	 */
	public static  void resetFoucsPro() {
		_foucsNextCol = -1;
		_foucsNextRow = -1;
		_foucsNexAction = -1;
	}

	public static int _foucsNextCol;
	public static int _foucsNextRow;
	public static int _foucsNexAction;

	public void updateCaptors() {
		super.updateCaptors();
	}

	/**
	 * One displayed minute is taken off per real second: with _lasttime 2, a check at 3500 ms
	 * after _startTime finds 3 > 2, stores 3 and lowers _mins by one. It returns true once both
	 * fields reach zero and GameFunction.index is at the last entry of millisScond, and then
	 * clears the counters.
	 */
	public boolean countDown() {
		if ((System.currentTimeMillis() - _startTime) / 1000 > _lasttime) {
			_lasttime = (int) (System.currentTimeMillis() - _startTime) / 1000;
			_mins = _mins - 1;
		}
		// Checked every frame, so the shake is requested on each frame while _mins sits at 0, 20
		// or 40.
		if (_mins % 20 == 0) {
			//震动手机第二个参数时间
			PzgScene.getInstance().startUpShake(3, 15);
		}
		// Borrows an hour: at 1:00 the value becomes 0:59.
		if (_hous > 0 && _mins == 0) {
			_mins = 59;
			_hous = _hous - 1;

		}
		if (_hous <= 0 && _mins <= 0
				&& GameFunction.index == GameFunction.millisScond.length - 1) {
			_mins = 0;
			_lasttime = 0;
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Per-frame logic for the current state; states 0 and 1 are normal play, 2 the shop and 18 the
	 * transition effect, and key input is read after the switch in every state.
	 */
	public final void update() {

		switch (_state) {
		case 0:
		case 1:
			if (MainActor._isExeMainAI) {
				MainActor._isExeMainAI=false;
			}
			if (_analyzePuzzle != null) {
				_analyzePuzzle.updata();
			}
			updateActors();

			// State 1 is set by passLevel, so captors are not tested while a scene change is
			// pending.
			if (_state != 1) {
				updateCaptors();
			}
			updateZone();
			// The reasoning screen's prompt result starts script 1, 6, 0 once because the flag is
			// cleared first.
			if (_reasoningInterface._promptResult) {
				_reasoningInterface._promptResult = false;
				_analyzePuzzle.setScriptInex(1, 6, 0);
			}
			// Advancing the scenario past 42 makes this fire only once, on the first frame in
			// scene 20.
			if (isEquleScenario(42)
					&& Scene._curSceneID == 20) {
				GameMainLogic._gameScenario++;
				_analyzePuzzle.setScriptInex(3, 0, 0);
			}
			// Once clues 6 to 11 are all held in scene 5 or 12, script 3, 18, 0 starts a single
			// time, guarded by cmd_12, and not while the chest is open.
			if (!_openChest
					&& !cmd_12
					&& _analyzePuzzle._clueList.checkClueList(6)
					&& _analyzePuzzle._clueList.checkClueList(7)
					&& _analyzePuzzle._clueList.checkClueList(8)
					&& _analyzePuzzle._clueList.checkClueList(9)
					&& _analyzePuzzle._clueList.checkClueList(10)
					&& _analyzePuzzle._clueList.checkClueList(11)
					&& (Scene._curSceneID == 5
							|| Scene._curSceneID == 12)) {
				cmd_12 = true;
				_analyzePuzzle.setScriptInex(3, 18, 0);
			}

			// Chest input waits until any message box has been closed by finishHandle.
			if (_openChest && _messageBox == null) {
				updataChestLookingForSomething();
			}
			// Fires once in scene 17 or 18 when clues 25 and 27 are held and the scenario is at
			// most 279.
			if (!cmd_17
					&& (Scene._curSceneID == 18 || Scene._curSceneID == 17)
					&& _analyzePuzzle._clueList.checkClueList(25)
					&& _analyzePuzzle._clueList.checkClueList(27)
					&& GameMainLogic._gameScenario <= 279) {
				cmd_17 = true;
				_analyzePuzzle.setScriptInex(8, 1, 0);
			}
			updataActorFourEnd();
			// With no lives left, the purchase at index 1 leads to smsBuy(0) instead of the
			// game-over interface 7.
			if (PzgScene.getInstance().isGameOver()) {
				if (SmsUi._isBuy[1] == 1) {
					GameMainLogic._smsUi.smsBuy(0);
				} else {
					GameMainLogic.getInstance().changeToInterface(7);
				}
			}
			// Starts the battery gauge the first time prop use is on in an action, follow or run
			// scene; devices 3 and 12 also need _startMoney. _lastTime is set so the first drain
			// tick comes one second later.
			if (PropsInterface._startUseCell
					&& (isACTScene() || isFollowScene() || isRunScene())
					&& !_timeFlag) {
				AnalyzePropsList.getInstance();
				if (AnalyzePropsList
						.checkIsCanUsePros(AnalyzePropsList.getInstance()._curHaveDevice)) {
					if (AnalyzePropsList.getInstance()._curHaveDevice == 3
							|| AnalyzePropsList.getInstance()._curHaveDevice == 12) {
						if (_analyzePuzzle._startMoney) {
							_timeFlag = true;
							_isStopTime = true;
							_lastTime = System.currentTimeMillis();
						}
					} else {
						_timeFlag = true;
						_isStopTime = true;
						_lastTime = System.currentTimeMillis();
					}
				}
			}
			// Advancing past scenario 47 grants one spare battery and props 7 and 12 once.
			if (isEquleScenario(47)) {
				GameMainLogic._gameScenario++;
				PromptInterface._batteryNum++;
				AnalyzePuzzle.getInstance()._clueList.addProps(7);
				AnalyzePuzzle.getInstance()._clueList.addProps(12);
			}

			break;
		case 2:
			updateActors();
			updateForInitShop();
			break;

		case 18:
			effectUpdate();
			break;
		}
		keyRespond();

	}

	/**
	 * Scenario 260 finds the NPC with animation 44 and advances to 261. Scenario 261 waits for
	 * that actor's current action to finish, then advances to 262. If no such actor exists, the
	 * scenario stays at 260. At 261 with no actor found yet (a save loaded at 261) the search runs
	 * again, and the scenario stays at 261 until the actor is there.
	 */
	public void updataActorFourEnd() {
		if (GameMainLogic._gameScenario == 260 || GameMainLogic._gameScenario == 261 && _actorFour == null) {
			_startBossTime = false;
			_actorFour = null;
			for (int i = 0; i < getInstance()._executeInsts.length; i++) {
				if (getInstance()._executeInsts[i] != null
						&& 44 == getInstance()._executeInsts[i].getAniInx()) {
					_actorFour = (NpcActor) getInstance()._executeInsts[i];
					GameMainLogic._gameScenario = 261;
					break;
				}
			}
		}
		if (GameMainLogic._gameScenario == 261 && _actorFour != null && _actorFour.isCurActionEnd()) {
			GameMainLogic._gameScenario += 1;
		}
	}

	/**
	 * Always true, so keyRespond never stops here.
	 */
	private final boolean isOperatable() {
		return true;
	}

	/**
	 * Remembers the current state so changeToLastState can come back from the right-hand page in
	 * state 9.
	 */
	public final void initRightSoftPage(int index) {
		saveCurState();
		_rightSoftPage.setCurButtonIndex(index);
		_rightSoftPage.reset();
		_state = 9;

	}

	public void saveCurState() {
		_preState = _state;
	}

	public final void paintRightSoftPage(Graphics g) {
		_rightSoftPage.draw(g);
		_rightSoftPage.update();
	}

	public final void initLeftSoftPage() {
		_state = 10;
		_LeftSoftPage.reset();
	}

	public final void paintLeftSoftPage(Graphics g) {
		_LeftSoftPage.draw(g);
		_LeftSoftPage.update();
	}

	/**
	 * Reads player keys only while the main actor has focus and its AI runs, no chest is open, the
	 * current script has ended and the main actor's message box is closed.
	 */
	private final void keyRespond() {
		if (getFocusActor() != getMainActor() || _openChest
				|| !getFocusActor().isExecuteAI() || !_analyzePuzzle._isCurScriptEnd
				|| MainActor._messageBox != null)
			return;

		if (!isOperatable())
			return;

		switch (_state) {
		case 0:
		case 1:
			// 对面对方弹出内容，如物品、线索、个人信息
			if (GameMainLogic.isPressCallAttributeKey()) {
				initRightSoftPage(0);
				GameMainLogic.resetCurKey();
			}
			if (GameMainLogic.isPressCallMenuKey()) {
				initLeftSoftPage();
				GameMainLogic.resetCurKey();
			}
			switch (GameMainLogic.getCurKey()) {
			// 人物开始跑步
			case 1024:
				// Run toggling needs purchase index 4 and is refused while device 8 is held;
				// without the purchase a message box is shown instead.
				if (SmsUi._isBuy[4] == 1) {
					MainActor actor = (MainActor) _mainActor;
					if (AnalyzePropsList.getInstance()._curHaveDevice == 8) {
						return;
					}
					actor.changeRoleRunWalk(!actor.isRun());
					if (actor.isRun()) {
						_startRun = true;
					} else {
						_startRun = false;
					}
					GameMainLogic.resetCurKey();
				} else {
					_messageBox = GameMessageBox.getInstance(this);
					_messageBox
							.initSinglePageStyle(0, 0, "还未获得飞速跑鞋", 0);
				}
				break;
			}
		}
	}

	/**
	 * Draws the current state; most states draw the scene with paintCommon and add their own page
	 * or dialog on top.
	 */
	public final void paint(Graphics g) {

		switch (_state) {
		case 0:
			paintCommon(g);
			if (_messageBox != null) {
				_messageBox.draw(g);
			}
			if (_ani != null) {
				drawAniOppsiteColor(g);
			}
			if (SpecialEffect.isDrawRandomLines()) {
				SpecialEffect.drawRandomLines(g);
			}
			paintScript(g);
			paintActSceneMessage(g);
			paintTime(g);
			g.setFont(GameInterface._font3);
			paintBattery(g);
		
			if (_gameMenuMessage != null) {
				_gameMenuMessage.draw(g);
			}
			FollowActor.paintMenuTimeReturn(g);
			// The counter falls by one per painted frame and is shown divided by 12, so each shown
			// unit lasts 12 frames.
			if (SmsUi._delTimeFlag) {
				g.setColor(0xFF0000);
				g.drawString(SmsUi._delTime / 12 + "", 160,
						40,Graphics.HCENTER|Graphics.TOP);
				SmsUi._delTime--;
			}
			break;
		case 4:
			paintCommon(g);
			paintMenu(g);
			break;
		// No break: state 21 draws the CG and then also runs state 9's drawing.
		case 21:
			drawCg(g);
		case 9:
			paintCommon(g);
			paintRightSoftPage(g);
			break;
		case 10:
			paintCommon(g);
			paintLeftSoftPage(g);
			break;
		case 11:
			paintCommon(g);
			_reasoningInterface.draw(g);
			_reasoningInterface.update();
			break;
		case 12:
			paintPngMap(g);
			break;
		case 18:
			effectPaint(g);
			break;
		case 20:
			paintCommon(g);
			break;
		// Shows the diagnostic text that sort stores in _info.
		case 51:
			g.setClip(0, 5, 320, 30);
			g.setColor(0);
			g.fillRect(0, 5, 320, 30);
			g.setColor(0xff0000);
			g.drawString(_info, 10, 10, Graphics.LEFT | Graphics.TOP);
			break;
		case 100:
			paintCommon(g);
			paintChestDialog(g, 175);
			_analyzePuzzle.paintdialogTipPoint(g, 0, 232);
			break;
		case 101:
			paintCommon(g);
			_analyzePuzzle.piantDialog(g);
			break;
		}

	}

	private void paintScript(Graphics g) {
		// Scripts are not drawn over the chest search or its dialog.
		if (_analyzePuzzle != null && _state != 100
				&& !_openChest)
			_analyzePuzzle.draw(g);
	}

	/** 行动面板信息 */
	private void paintActSceneMessage(Graphics g) {
		// The action panel and lives are shown in action scenes and in scenes 56, 60, 59 and 25.
		if (isACTScene() || Scene._curSceneID == 56
				|| Scene._curSceneID == 60
				|| Scene._curSceneID == 59
				|| Scene._curSceneID == 25) {
			if (MainActor._messageBox != null) {
				MainActor._messageBox.draw(g);
			}
			_analyzePuzzle.drawLife(g);
		}
	}

	private void paintTime(Graphics g) {
		// Starts the boss timer once the scenario enters 245 to 259 and no reset menu is shown;
		// _startBossTime keeps it from restarting every frame.
		if (_gameMenuMessage == null && GameMainLogic._gameScenario >= 245
				&& GameMainLogic._gameScenario < 260 && !_startBossTime) {
			_startBossTime = true;
			_startTime = System.currentTimeMillis();
			_hous = 2;
			_mins = 59;
			_lasttime = 0;
		}
		// The timer is drawn and counted only while no script runs, so time stands still during
		// dialog.
		if (_startBossTime && _analyzePuzzle._isCurScriptEnd) {
			g.setFont(GameInterface._font1);
			GameFunction.drawTimeNew(g, _hous, _mins, 96, 240
					- GameInterface._font1.getHeight() * 2 - 5, 0xff0000,
					0xffffff);

			// On expiry the main actor stops and loses AI until resultHandle answers the reset
			// menu.
			if (countDown()) {
				_startBossTime = false;
				((MainActor) PzgScene.getInstance().getMainActor())
				.changeToWait();
				MainActor mainActor = (MainActor) PzgScene.getInstance()
						.getMainActor();
				mainActor.closeAI();
				_gameMenuMessage = GameMenu.getInstance(this);
				_gameMenuMessage.initChooseStyle("是否重置时间！(4000侦探分)",
						_gameMenu);
			}
		} else if (getFollowActor() != null) {
			FollowActor followActor = (FollowActor) getFollowActor();
			if (followActor._gameMenuMessage == null) {
				if (FollowActor._messageBox == null && _gameMenuMessage == null && getInstance()._analyzePuzzle._isCurScriptEnd) {
					((FollowActor) getFollowActor()).drawTime5(g);
					((FollowActor) getFollowActor()).drawTime30(g);
				}
			}
		}
	}

	private void paintBattery(Graphics g) {
		// 画电池
		if (AnalyzePropsList.getInstance()._curHaveDevice != -1
				&& getInstance()._analyzePuzzle._isCurScriptEnd
				&& (isACTScene() || isFollowScene() || isRunScene()) && _timeFlag) {
			g.setColor(0xffffff);
			g.fillRect(265, 2, 5, 5);
			g.setColor(0xffffff);
			// The coloured fill starts CUR_BATT_RMS pixels below the top of the 24-pixel cell, so
			// with a drain of 6 it is drawn from y 11 with height 18.
			g.fillRect(260, 5, 15, 24);
			g.setColor(PropsInterface.COLOR_BATTARY[AnalyzePropsList.getInstance()._curHaveDevice]);
			g.fillRect(260,
					5 + PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice], 15,
					24 - PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice]);
			g.setColor(0);
			g.drawRect(260, 4, 15, 26);
			g.drawRect(261, 5, 13, 24);
			Function.draw3DString(g, "剩余电", 2, 0,
					Graphics.LEFT | Graphics.TOP, 0xffffff, 0xff0000);
			Function.draw3DString(g, "池：" + PromptInterface._batteryNum, 35,
					Function.C_WORD_H, Graphics.HCENTER | Graphics.TOP, 0xffffff, 0xff0000);
			// Drains one step per second; the colour changes at exactly a third and two thirds of
			// PropsInterface.TIME.
			if (_isStopTime && (System.currentTimeMillis() - _lastTime) / 1000 >= 1) {
				PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice]++;
				if (PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice] == PropsInterface.TIME / 3) {
					PropsInterface.COLOR_BATTARY[AnalyzePropsList.getInstance()._curHaveDevice] = 0xf59f00;
				} else if (PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice] == PropsInterface.TIME
						* 2 / 3) {
					PropsInterface.COLOR_BATTARY[AnalyzePropsList.getInstance()._curHaveDevice] = 0xff0000;
				}
				_lastTime = System.currentTimeMillis();
				// At full drain a spare battery refills the cell, otherwise draining stops and the
				// actor returns to face animation 0 and walking; in both cases the colour is
				// reset.
				if (PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice] == PropsInterface.TIME) {
					if (PromptInterface._batteryNum > 0) {
						PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice] = 0;
						PromptInterface._batteryNum -= 1;
					} else {
						_isStopTime = false;
						((MainActor) PzgScene.getInstance().getMainActor())
								.changeActorFace(0, Animation.getAnimation(0));
						MainActor.changeRoleRunWalk(false);
					}
					PropsInterface.COLOR_BATTARY[AnalyzePropsList.getInstance()._curHaveDevice] = 0x5FF46D;
				}
			}
		}
	}

	/**
	 * Handles the map screen's keys inside painting: key 16 travels to an open location, keys 1
	 * and 2 move the selection, and the key is cleared each frame.
	 */
	private void paintPngMap(Graphics g) {
		Function.fillScreen(g, 0, 0, 320,
				240, 0);
		g.drawImage(_mapImage, 0, (240
				- _mapImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		Function.draw3DString(g, "左右选择目的地", 160,
				120 - _mapImage.getHeight()
						/ 2 - 35, Graphics.HCENTER | Graphics.TOP, 0xffffff, 0);
		Function.draw3DString(g, _mapPosName[_positionIndex],
				160,
				120 + _mapImage.getHeight() / 2
						+ 20, Graphics.HCENTER | Graphics.TOP, 0xffffff, 0);
		int index = 0;
		int pos = _positionIndex;
		for (int i = 0; i < _mapOpen.length; i++) {
			if (_mapOpen[i]) {
				if (_positionIndex == i) {
					index = 1;
				} else {
					index = 0;
				}
			} else {
				index = 2;
			}
			_positionAni
					.draw(g, _mapPos[i][0], _mapPos[i][1], index, 0, 0);
		}

		int curKey = GameMainLogic.getCurKey();
		// A locked location ignores the confirm key.
		if (curKey == 16 && _mapOpen[_positionIndex]) {
			passLevel(_sceneID[_positionIndex], _scenePosX[_positionIndex],
					_scenePosY[_positionIndex]);
		} else if (curKey == 1) {

			// Steps left past locked locations down to index 0 and moves only if it lands on an
			// open one: with only index 1 open, pressing left from 1 checks 0, finds it locked and
			// stays on 1.
			pos--;
			if (pos < 0) {
				pos = 0;
			}
			while (pos > 0 && _mapOpen[pos] == false) {
				pos--;
			}
			if (_mapOpen[pos]) {//求寻
				_positionIndex = pos;
			}
			
		} else if (curKey == 2) {
			// Same search to the right, stopping at the last index.
			pos++;
			if (pos > _mapOpen.length - 1) {
				pos = _mapOpen.length - 1;
			}
			while (pos < _mapOpen.length - 1 && _mapOpen[pos] == false) {
				pos++;
			}
			if (_mapOpen[pos]) {
				_positionIndex = pos;
			}
		}
		GameMainLogic.resetCurKey();
	}

	public void changeToMap() {
		_state = 12;
		// Index 1 is the location that resetNewGame leaves open.
		_positionIndex = 1;
	}

	/**
	 * Layers from back to front: map, black screen, actors, chest UI, scene info, scene name,
	 * weather and special effects; the camera offset is updated first so a shake moves map and
	 * actors together.
	 */
	private final void paintCommon(Graphics g) {
		updateCameraOffset();
		paintMap(g);
		paintNewWeather(g);
		paintActor(g);

		paintUI(g);
		// The corner panel is hidden in the menu, left page and reasoning states and while the
		// chest is open.
		if (_state != 4 && !_openChest
				&& _state != 10
				&& _state != 11) {
			paintSceneInfo(g);
		}
		paintInfo(g);
		paintWeather(g);
		paintSpecialEffect(g);
	}

	/**
	 * 画特效
	 * 
	 */
	public void paintSpecialEffect(Graphics g) {
		SpecialEffect.drawFlight(g);
		SpecialEffect.drawRandomLines(g);
	}

	/**
	 * 画天气
	 * 
	 */
	public final void paintWeather(Graphics g) {
		if (SpecialEffect.isDrawBlack()) {
			SpecialEffect.drawBlack(g);
		}
		if (SpecialEffect.isDrawFlash()) {
			SpecialEffect.drawFlash(g);
		}
	}

	/**
	 * 画黑幕
	 * 
	 */
	public void paintNewWeather(Graphics g) {
		if (_openNewBlackScreen) {
			Function.fillScreen(g, 0, 0, 320,
					240, 0);
		}
	}

	/**
	 * Prepares a freshly entered scene and must run after passLevel or load. Some scenes get their
	 * stored actor data reset at certain scenario points, pooled actors are deactivated and all
	 * unit data revalidated, global actors are fetched, the main actor is placed, and the movement
	 * mode is chosen from the scene type.
	 */
	public void startup() {
		MainActor.onceTime = 0;
		if (GameMainLogic._gameScenario >= 90
				&& GameMainLogic._gameScenario <= 99
				&& Scene._curSceneID == 20) {
			SceneActorInfo
					.resetCurSceneData(20);
		}
		if (GameMainLogic._gameScenario >= 160
				&& Scene._curSceneID == 15) {
			SceneActorInfo
					.resetCurSceneData(15);
		}
		if (GameMainLogic._gameScenario >= 265
				&& Scene._curSceneID == 18) {
			SceneActorInfo
					.resetCurSceneData(18);
		}
		if (GameMainLogic._gameScenario >= 79
				&& Scene._curSceneID == 12) {
			SceneActorInfo
					.resetCurSceneData(12);
		}
		if (Scene._curSceneID != 25) {
			FollowActor._startOtherAct = false;
		}
		resetDynamicCounter();
		for (int i = 0; i < _actorPool.length; i++) {
			for (int j = 0; _actorPool[i] != null && j < _actorPool[i].length; j++) {
				_actorPool[i][j]._active = false;
			}
		}
		setInstsInvalid();
		int length = _unitData.length;
		for (int j = 0; j < length; j++) {
			_unitData[j].setValid();
		}
		for (int i = 0; i < Scene._globalActorNum; i++) {
			fetchActorFromPool(-1, Scene._globalActorId[i]);
		}
		// Applies the arrival tile and facing that passLevel stored.
		if (isSetFoucsPro()) {
			getMainActor().setPosByTile(_foucsNextCol, _foucsNextRow);
			getMainActor().changeAction(_foucsNexAction);
		}
		updateInsts();
		// After load, the saved main actor id, position and action replace the default placement
		// once.
		if (_isReadRMS) {
			setMainActor(getActiveActor(_mainId));
			getMainActor()._x = _mainX;
			getMainActor()._y = _mainY;
			getMainActor().changeAction(_mainAction);
			_isReadRMS = false;
		}
		MainActor mainActor = (MainActor) getMainActor();
		FollowActor followActor = (FollowActor) getFollowActor();
		_oCol = mainActor.getCol();
		_oRow = mainActor.getRow();
		// Action and run scenes: holding usable prop 8 forces walking with face animation 10,
		// otherwise running; the bell is switched off and the camera goes back to the main actor.
		if (isACTScene() || isRunScene()) {
			AnalyzePropsList.getInstance();
			if (AnalyzePropsList
					.checkIsCanUsePros(8)) {
				mainActor.changeActorFace(0,
						Animation.getAnimation(10));
				MainActor.changeRoleRunWalk(false);
			} else {
				MainActor.changeRoleRunWalk(true);
			}
			_analyzePuzzle.openActMode();
			_analyzePuzzle._openCd = true;
			closeBell();
			closeSetBellFoucs();
		} else if (isFollowScene()) {
			MainActor.changeRoleRunWalk(true);
			_analyzePuzzle.openActMode();
			followActor.changeFollowFlag(true);
			followActor.changeStopAiFlag(true);
			FollowActor._messageBox = null;
		} else {
			// Other scenes turn action mode off and walking is forced unless tool 14 is held.
			if (followActor != null) {
				followActor.changeStopAiFlag(false);
			}
			_analyzePuzzle.closeActMode();
			if (!isRunScene()) {
				AnalyzePropsList.getInstance()._curHaveDevice = -1;
				PropsInterface._startUseCell = false;
			}
			if (!AnalyzePuzzle.getInstance()._clueList.checkToolsList(14)) {
				MainActor.changeRoleRunWalk(false);
			}
			if (isRunScene()) {
				_analyzePuzzle.openActMode();
				MainActor.changeRoleRunWalk(true);
			}
		}
		Police._isChase = false;
		SmsUi._delTimeFlag = false;
		Function.changeSoundState(_curSoundId, -1);
		MainActor._isBeCatch = false;
		Actor.openAI();
		MainActor._messageBox = null;
		_analyzePuzzle._messageBox = null;
		_state = 0;
		_analyzePuzzle._functionIndex = -1;
		_analyzePuzzle._isCurScriptEnd = true;
		// Re-applies the player's run choice after the mode settings above.
		if (_startRun) {
			MainActor.changeRoleRunWalk(true);
		}
		// Until clue 27 is held, the actor with animation 78 in scene 18 is changed from scenario
		// 265 on.
		if (GameMainLogic._gameScenario >= 265
				&& Scene._curSceneID == 18) {
			if (!_analyzePuzzle._clueList.checkClueList(27)) {
				changeAction(78);
			}
		}
		// From scenario 90 two fixed reasoning entries are removed; the size check guards the
		// second test after the first removal shortens the list.
		if (GameMainLogic._gameScenario >= 90) {
			for (int i = 0; i < ReasoningInterface._cluePointString.size(); i++) {
				if (ReasoningInterface._cluePointString.elementAt(i).equals(
						"凶手的目的？")) {
					ReasoningInterface._cluePointString.removeElementAt(i);
				}
				if (i < ReasoningInterface._cluePointString.size()
						&& ReasoningInterface._cluePointString.elementAt(i).equals(
						"很乱的化学实验室")) {
					ReasoningInterface._cluePointString.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * Same pool and unit reset as startup, but actors are fetched through fetchActorFromPool_Sms
	 * and nothing is placed or mode-switched.
	 */
	public void resetSceneData() {
		for (int i = 0; i < _actorPool.length; i++) {
			for (int j = 0; _actorPool[i] != null && j < _actorPool[i].length; j++) {
				_actorPool[i][j]._active = false;
			}
		}
		setInstsInvalid();
		int length = _unitData.length;
		for (int j = 0; j < length; j++) {
			_unitData[j].setValid();
		}
		for (int i = 0; i < Scene._globalActorNum; i++) {
			fetchActorFromPool_Sms(-1, Scene._globalActorId[i]);
		}
	}

	/**
	 * 根据图片
	 * 
	 * @param animationId
	 */
	private void changeAction(int animationId) {
		// Picks the last executing actor whose animation index matches, sets action 5 and records
		// it in SceneActorInfo so the scene keeps that state; the cast needs that actor to be a
		// LittleStar.
		Actor actor = null;
		// 为了LittleStar
		if (actor == null) {
			for (int i = 0; i < getInstance()._executeInsts.length; i++) {
				if (getInstance()._executeInsts[i] != null
						&& animationId == getInstance()._executeInsts[i]
								.getAniInx()) {
					actor = getInstance()._executeInsts[i];
				}
			}
		}
		if (actor != null) {
			actor.changeAction(5);
			actor.setActorInfo(actor._curAction, actor._x, actor._y);
			SceneActorInfo.recordSceneActorID(actor._id, actor
					.getCurActorInfo());
			if (actor.getAniInx() == animationId) {
				((LittleStar) actor)._initAction = actor._curAction;
			}
		}
	}

	// 视角不固定关键方法，注意！！！
	public void startUpCamera() {
		// A camera fixed by setCamera is not re-centred on the focus.
		if (!_isSetCamaraFoucs) {
			initCamera(_focus, getWidth(), getHeight());
		}
		// Camera coordinates carry 10 fractional bits, removed by the shift.
		int tileX = _camx >> 10;
		int tileY = _camy >> 10;
		Scene._map.setPositionInMap(tileX, tileY);
		// Sectors are numbered row by row: with sectors 10 wide and 10 high on a map 40 wide,
		// position 25, 13 gives 1 * 4 + 2 = sector 6, whose actors are fetched.
		int sectorIndex = tileY / _sectorHeight
				* (Scene._map.getMapWidth() / _sectorWidth) + tileX
				/ _sectorWidth;
		for (int k = 0; _sectorActorId[sectorIndex] != null
				&& k < _sectorActorId[sectorIndex].length; k++) {
			fetchActorFromPool(-1, _sectorActorId[sectorIndex][k]);
		}
		_curSector = sectorIndex;
		// Captors, zones and the script are updated once so the scene is consistent before the
		// first frame.
		updateCaptors();
		updateZone();
		if (_analyzePuzzle != null) {
			_analyzePuzzle.updata();
		}
	}

	public boolean isKeyCaptor(UnitData unit) {
		// Kind 1 needs the confirm key plus a valid unit touching the focus, kind 2 only validity
		// and contact, kind 3 triggers without checks and other kinds never.
		switch (unit.GetTriggerKind()) {
		case 0:
			return false;
		case 1:
			return isPressConfirmKey() && unit.isValid()
					&& _focus.collide(unit);
		case 2:
			return unit.isValid() && _focus.collide(unit);
		case 3: {
			return true;
		}
		default:
			return false;
		}
	}

	public final boolean isPressConfirmKey() {
		return KeyHandler.instance().getCurKey() == 16;
	}

	public void triggerCaptor(UnitData unit) {
		// Captors are ignored while a script runs.
		if (!_analyzePuzzle._isCurScriptEnd) {
			return;
		}
		byte param[] = unit.getParameter();
		byte captorType = param[0];

		if (!isKeyCaptor(unit))
			return;
		switch (captorType) {
		case 0:
			captorToDialog(param);
			break;
		// Invalidated so the chest does not reopen each frame; closing the chest revalidates unit
		// 13.
		case 20: {
			changeToChest();
			unit.setInvalid();
		}
			break;
		case 21:
			// Offers purchase 1 only at scenario 48 and only if not bought.
			if (SmsUi._isBuy[1] == 0 && isEquleScenario(48)) {
				GameMainLogic._smsUi.smsBuy(1);
			}
			break;
		// Gives 100 points once: the unit is invalidated and its id is recorded in the scene's
		// CaptorValid list, creating one if none is stored yet.
		case 22:
			PromptInterface._integral += 100;
			_messageBox = GameMessageBox.getInstance(this);
			_messageBox.initSinglePageStyle(0, 0,
					"\u83b7\u5f97100\u4fa6\u63a2\u5206", 0);
			unit.setInvalid();
			if (checkIsSave() != null) {// 存在
				CaptorValid valid = checkIsSave();
				valid.add(1, unit.getId());
				saveCaptorFromPool(Scene._curSceneID, valid);
			} else {// 不存在
				CaptorValid valid = new CaptorValid();
				valid.add(0, unit.getId());
				saveCaptorFromPool(Scene._curSceneID, valid);
			}
			break;
		}
	}

	/** 判断当前剧情是否与传进的一致 */
	private boolean isEquleScenario(int scenario) {
		return GameMainLogic._gameScenario == scenario;
	}

	public void captorToDialog(byte param[]) {
		byte dialogGroup = param[1];
		byte dialog = param[2];
		byte overSentence = param[3];
		// Any -1 byte in group, dialog or end sentence means the captor starts no script.
		if (dialogGroup != -1 && dialog != -1 && overSentence != -1) {
			_analyzePuzzle = AnalyzePuzzle.getInstance();
			_analyzePuzzle.setScriptInex(dialogGroup, dialog, overSentence);
		}
	}

	public void paintActor(Graphics g) {
		// Actors are sorted in place each frame so draw order follows priority and then y.
		Actor[] actors = _executeInsts;
		int count = _executeNum;

		sortActor(actors, count);

		int tileX = _camx >> 10;
		int tileY = _camy >> 10;
		for (int k = 0; k < count; k++) {
			g.setClip(0, 0, 320, 240);
			// The actor whose animation matches _ani is left out.
			if (_ani != null) {
				if (_ani._id != actors[k].getAniInx()) {
					actors[k].draw(g, tileX, tileY, _cameraOffsetX,
							_cameraOffsetY);
				}
			} else {
				actors[k].draw(g, tileX, tileY, _cameraOffsetX, _cameraOffsetY);
			}
			// Animation 39 is drawn without its shelter overlay.
			if (actors[k].getAniInx() != 39) {
				actors[k].drawShelter(g);
			}
			if (getFollowActor() != null && isFollowScene()) {
				getFollowActor().paintInfo(g);
			}

		}
	}

	public void updateCameraOffset() {
		// Huge shake times end the shake at once.
		if (_shakeTime >= 1073741823)
			_shakeTime = -1;
		if (_shakeTime >= 0) {
			// Six-frame pattern: with range 3 and time 7 the first frame uses 7 % 6 = 1 and
			// offsets +3, +3, the next -3, -3, and so on until the count goes negative and
			// clearShake runs.
			switch (_shakeTime % 6) {
			case 0:
				_cameraOffsetX = -_shakeRange;
				_cameraOffsetY = -_shakeRange;
				break;
			case 1:
				_cameraOffsetX = _shakeRange;
				_cameraOffsetY = _shakeRange;
				break;
			case 2:
				_cameraOffsetX = 0;
				_cameraOffsetY = 0;
				break;
			case 3:
				_cameraOffsetX = _shakeRange;
				_cameraOffsetY = -_shakeRange;
				break;
			case 4:
				_cameraOffsetX = -_shakeRange;
				_cameraOffsetY = _shakeRange;
				break;
			case 5:
				_cameraOffsetX = 0;
				_cameraOffsetY = 0;
				break;
			}
			_shakeTime--;
		} else
			clearShake();
	}

	public void paintMap(Graphics g) {
		g.setClip(0, 0, 320, 240);
		Scene._map.drawToGraphics(g, _cameraOffsetX, _cameraOffsetY);
	}

	/**
	 * Selection sort in ascending compare order; null entries are never picked as the minimum.
	 */
	private final void sort(Actor[] actors, int count) {
		int j = 0;
		int i_min = 0;
		for (int i = 0; i < count - 1; i++) {
			try {
				i_min = i;
				for (j = i + 1; j < count; j++) {
					if (compare(actors[j], actors[i_min])) {
						i_min = j;
					}
				}
				if (i != i_min) {
					Actor A;
					A = actors[i];
					actors[i] = actors[i_min];
					actors[i_min] = A;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				PzgScene._info = actors[i].getAniInx() + "b" + i + "a"
						+ actors.length + "a" + i_min + "c" + j;
				_state = 51;
			}
		}
	}

	/**
	 * Lower priority draws first; equal priorities put the actor with the smaller y first, so
	 * actors lower on screen are painted over those above.
	 */
	private boolean compare(Actor t, Actor j) {
		if (t == null || j == null)
			return false;
		if (t.getPriority() < j.getPriority()) {
			return true;
		} else if (t.getPriority() > j.getPriority()) {
			return false;
		}

		return t._y < j._y;
	}

	public final void sortActor(Actor[] actors, int count) {
		sort(actors, count);
	}

	private final void paintInfo(Graphics g) {
		String sceneName = "";
		if (_sceneName != null && _sceneName[Scene._curSceneID] != null) {
			sceneName += _sceneName[Scene._curSceneID];
		}
		g.setFont(GameInterface._font3);
		Function.draw3DString(g, sceneName, 160, 2,
				Graphics.HCENTER | Graphics.TOP, 0, 0xffffff);
	}

	public void finishHandle() {
		// In state 100 closing the message box applies the chest pick; the key buffer is cleared
		// so the closing key is not read again.
		_messageBox = null;
		if (_state == 100) {
			keyForChestDialog();
		}

		KeyHandler.instance().resetKeyBuff();
	}

	private final void updateForInitShop() {
	}

	private final void paintSceneInfo(Graphics g) {
		// The corner panel is hidden while the focus actor's AI is off.
		if (getFocusActor().isExecuteAI()) {
			UIHandler.drawMenuBack(g, 2, 3);
			GameInterface.C_GAME_PANEL.draw(g, 10, 238,
					C_SCENE_INFO[0], 0, Graphics.BOTTOM | Graphics.LEFT);
			GameInterface.C_GAME_PANEL.draw(g, 312,
					238, C_SCENE_INFO[1], 0, Graphics.BOTTOM
							| Graphics.RIGHT);
		}
	}

	public final void changeToWorld() {
		_preState = _state;
		_state = 0;
	}

	private final void paintMenu(Graphics g) {
		_infoPanel.draw(g);
	}

	private void effectUpdate() {
		// Each frame widens the bands by one until effectFinishH, then returns to state 0.
		if (++effectProcess >= effectFinishH) {
			effectProcess = effectFinishH;
			_state = 0;
		}
	}

	private void effectPaint(Graphics g) {
		// Black bands every effectDistance pixels, each 2 * effectProcess high and centred on its
		// line; with spacing 40 and progress 5 a band covers j - 5 to j + 5.
		for (int j = effectFinishH; j <= 240 + effectFinishH; j += effectDistance) {
			g.setClip(0, 0, 320, 240);
			g.setColor(0);
			g.fillRect(0, j - effectProcess, 320, effectProcess << 1);
		}
	}

	private static boolean _isFirstTimeSetBellOpen = true;

	public void drawCg(Graphics g) {
		// Until the shutter closes the fan is drawn; after that the CG image is shown centred.
		if (_openDrawCg) {
			if (_isDrawCg) {
				g.drawImage(_cg, 160, (240 - _cg.getHeight()) / 2,
						Graphics.TOP | Graphics.HCENTER);
			} else {
				paintForShutter(g);
			}
		}
	}

	private final void paintForShutter(Graphics g) {
		switch (_showState) {
		case SHOW_CLOSE:
		case SHOW_BLACK:
			paintForCloseFan(g);
			break;
		case SHOW_OPEN:
			paintForOpenFan(g);
			break;
		}
	}

	/**
	 * Six arcs 60 degrees apart, each _fanProcess degrees wide, so 60 covers the whole ellipse; it
	 * is centred on 160, 120 and reaches past the corners, since (160/266)^2 + (120/200)^2 is
	 * about 0.72.
	 */
	private final void paintFan(Graphics g) {
		g.setClip(0, 0, 320, 240);
		g.setColor(0);
		int x = -106;
		int y = -80;
		for (int k = 0; k < 6; k++) {
			g.fillArc(x, y, 532, 400, 60 * k, _fanProcess);
		}
	}

	private final void paintForCloseFan(Graphics g) {
		// From 0 the arcs widen 10 degrees per frame; the frame that passes 60 clamps the width
		// and switches to the CG.
		_fanProcess += 10;
		if (_fanProcess > 60) {
			_fanProcess = 60;
			_isDrawCg = true;
		}
		paintFan(g);
	}

	private final void paintForOpenFan(Graphics g) {
		_fanProcess -= 10;
		if (_fanProcess < 0) {
			_fanProcess = 0;
		}
		paintFan(g);
	}

	public void cancelHandle() {

	}

	public static boolean _isCurDialogEnd;

	public void resultHandle(int result) {
		// Result 0 is the first menu entry.
		_gameMenuMessage = null;
		if (result == 0) {
			// The previous menu reported too few points, so this confirm re-queues the reset menu
			// and starts purchase 2.
			if (_isBuyMoney) {
				_isBuyMoney = false;
				getInstance().saveCurState();
				_gameMenuMessage = GameMenu.getInstance(this);
				_gameMenuMessage.initChooseStyle("是否重置时间！(4000侦探分)",
						_gameMenu);
				GameMainLogic._smsUi.smsBuy(2);
				return;
			}
			// Costs 4000 points and restarts the timer at 2:59 with the main actor's AI back on.
			if (PromptInterface._integral >= 4000) {
				PromptInterface._integral -= 4000;
				_startBossTime = true;
				_startTime = System.currentTimeMillis();
				_hous = 2;
				_mins = 59;
				MainActor mainActor = (MainActor) PzgScene.getInstance()
						.getMainActor();
				mainActor.openAI();
			} else {
				_isBuyMoney = true;
				_gameMenuMessage = GameMenu.getInstance(this);
				_gameMenuMessage.initChooseStyle("侦探分不足，是否购买。",
						_gameMenu);
			}
			if (PromptInterface._integral <= 0) {
				PromptInterface._integral = 0;
			}
		} else {
			MainActor mainActor = (MainActor) getInstance().getMainActor();
			mainActor.openAI();
			GameMainLogic._smsUi.smsBuy(0);
		}
	}

	private int _fram;

	public void drawAniOppsiteColor(Graphics g) {
		g.setClip(0, 0, 320, 240);
		// Only advances the frame counter, wrapping at the frame count of action _aniAct.
		_fram++;
		if (_fram >= _ani.getActFrmNum(_aniAct)) {
			_fram = 0;
		}
	}

	private int _alpha = 0;
	private Animation _ani;
	private int _aniAct;

	public static Animation C_GAME_ACTOR;

	/**
	 * Lazily created; the constructor fetches every shared interface singleton it needs.
	 */
	public static PzgScene getInstance() {
		if (_instance == null) {
			_instance = new PzgScene();
		}
		return _instance;
	}

	public final void changeToLastState() {
		_state = _preState;
	}

	public void changeStateToPlaying() {
		changeToWorld();
	}

	/** 提示谁说 */
	public void drawDialogRim(Graphics g) {
		_dialogInterface.drawDialogRim(g, _cameraOffsetX, _analyzePuzzle._dialogY
				+ _cameraOffsetY, _analyzePuzzle._dialogH);
		// The name plate sits 3 pixels above the rim and is sized from the name's length.
		if (_analyzePuzzle._dialogName != "-1"
				&& _analyzePuzzle._dialogName != null) {
			_dialogInterface.drawDialogName(g, _cameraOffsetX, _analyzePuzzle._dialogY - 3
					+ _cameraOffsetY, _analyzePuzzle._dialogH,
					_analyzePuzzle._dialogName.length());
		}
	}

	/** 测试人物头像 */
	public void loadDialogPeople(int id) {
		if (id != -1) {
			C_GAME_ACTOR = Animation.getAnimation(id);
			// On handset kind 1 a missing animation is loaded from the bundled file and then
			// fetched again.
			if (GameInterface.C_HANDSET_KIND == 1
					&& PzgScene.C_GAME_ACTOR == null) {
				Animation.load("/res/ani.bin", id, 0);
				PzgScene.C_GAME_ACTOR = Animation
						.getAnimation(id);
			}
		}
	}

	public int _headImageStartLeftX = -100;
	public int _headImageStartRightX = 380;

	/**
	 * flag 0 draws the portrait centred; 1 and 2 slide it in 20 pixels per frame from -100 to 80
	 * or from 380 to 240; 3 and 4 slide it back out and set _isCurDialogEnd on arrival. From -100,
	 * nine frames reach 80.
	 */
	public void paintDiaologActor(Graphics g, int tempId, int frameIndex,
			int flag) {
		if (tempId != -1) {
			if (flag == 0) {
				C_GAME_ACTOR.draw(g, 160 + _cameraOffsetX, 140 + _cameraOffsetY, frameIndex,
						0, 0);
			}
			// 主角入场
			if (flag == 1) {
				_headImageStartLeftX += 20;
				if (_headImageStartLeftX >= 80) {
					_headImageStartLeftX = 80;
				}
				C_GAME_ACTOR.draw(g, _headImageStartLeftX + _cameraOffsetX,
						140 + _cameraOffsetY, frameIndex, 0, 0);
			}
			// npc入场
			if (flag == 2) {
				_headImageStartRightX -= 20;
				if (_headImageStartRightX <= 240) {
					_headImageStartRightX = 240;
				}
				C_GAME_ACTOR.draw(g, _headImageStartRightX + _cameraOffsetX,
						140 + _cameraOffsetY, frameIndex, 0, 0);
			}
			// 主角退场
			if (flag == 3) {
				_headImageStartLeftX -= 20;
				if (_headImageStartLeftX <= -100) {
					_headImageStartLeftX = -100;
					_isCurDialogEnd = true;
				}
				C_GAME_ACTOR.draw(g, _headImageStartLeftX + _cameraOffsetX,
						140 + _cameraOffsetY, frameIndex, 0, 0);
			}
			// npc退场
			if (flag == 4) {
				_headImageStartRightX += 20;
				if (_headImageStartRightX >= 380) {
					_headImageStartRightX = 380;
					_isCurDialogEnd = true;
				}
				C_GAME_ACTOR.draw(g, _headImageStartRightX + _cameraOffsetX,
						140 + _cameraOffsetY, frameIndex, 0, 0);
			}
		}
	}

	/** 打开线索面板 */
	public void openClueList(int index) {
		initRightSoftPage(index);
	}

	public void judgeKeyTip(Graphics g, int px, int py, int h, int len) {
		_dialogInterface.judgeKeyTip(g, px, py, h, len);
	}

	private final void paintUI(Graphics g) {
		if (_openChest) {
			paintChestLooingForSomeThing(g);
			UIHandler.drawMenu(g);
		}
	}

	/**
	 * Marks the layout as changed so later openings keep the current grid instead of rebuilding
	 * it.
	 */
	private final void initChestLooking() {
		_chestX = 160;
		_chestY = 140;
		_rmsChestIsChange = true;
	}

	private void initChestList(int sceneId) {
		// Only scene 12 sets a layout; other scenes keep the one already stored.
		switch (sceneId) {
		case 12:
			_chestSptID = new int[] { 5, 3, 6, 1, 2, 5, 4 };
			break;
		}
	}

	private final void sortForCurAllChest() {
		// Fills the grid row by row starting at entry 1, because entry 0 is the item to find: ids
		// 5, 3, 6, 1, 2, 5, 4 give row 0 = 3, 6, 1 and row 1 = 2, 5, 4.
		int tempId = 0;
		for (int j = 0; j < _chestperRowNum; j++) {
			for (int i = 0; i < _chestPerLineNum; i++) {
				tempId++;
				if (tempId < _chestSptID.length)
					_chestIndex[j][i] = _chestSptID[tempId];
			}
		}
	}

	private final void paintChestLooingForSomeThing(Graphics g) {
		// Darkens the scene, then draws the chest, its items with 0 meaning an empty cell, and the
		// cursor frame 66 at 52-pixel spacing.
		GameFunction.initAlphaArray(0, 50, 1);
		GameFunction.drawAlpha1(g, 0, 0, 320, 240);
		GameInterface.C_GAME_CHEST_LOOKING.draw(g, _chestX, _chestY, 0, 0,
				Graphics.BOTTOM | Graphics.HCENTER);

		for (int i = 0; i < _chestIndex[0].length; i++) {
			for (int j = 0; j < _chestIndex.length; j++) {
				if (_chestIndex[0][i] != 0)
					GameInterface.C_GAME_CHEST_LOOKING.draw(g, _chestX - 60 + 50 * i,
							_chestY - 60, _chestIndex[0][i], 0, Graphics.BOTTOM
									| Graphics.LEFT);
				if (_chestIndex[1][i] != 0)
					GameInterface.C_GAME_CHEST_LOOKING.draw(g, _chestX - 60 + 50 * i,
							_chestY - 7, _chestIndex[1][i], 0, Graphics.BOTTOM
									| Graphics.LEFT);
			}
		}
		GameInterface.C_GAME_PANEL.draw(g, _chestX - 70 + _chestIndexX * 52, _chestY
				- 67 + _chestIndexY * 50, 66, 0, Graphics.BOTTOM
				| Graphics.HCENTER);
	}

	private final void changeToChest() {
		// Sprite set 74 is loaded on first use and freed again when the chest is closed.
		if (GameInterface.C_GAME_CHEST_LOOKING == null) {
			GameInterface.C_GAME_CHEST_LOOKING = SptSet.load("/res/spt.bin", 74, 1);
		}
		if (!_openChest) {
			// The grid is built only the first time; later openings and loaded games keep the
			// stored layout.
			if (!_rmsChestIsChange) {
				_openChest = true;
				initChestList(Scene._curSceneID);
				sortForCurAllChest();
			} else {
				_openChest = true;
			}
			initChestLooking();
		}
		// The main actor cannot move while the chest is open.
		getMainActor().enableAI(false);
		GameMainLogic.resetCurKey();
	}

	private final void updataChestLookingForSomething() {

		// Confirm shows the text for the item under the cursor, looked up in _chestContent by item
		// id, and enters state 100.
		if (GameMainLogic.isPressConfirmKey()) {
			_state = 100;
			setDialogInfo(0,
					"", _chestContent[_chestIndex[_chestIndexY][_chestIndexX]],0,0);
			GameMainLogic.resetCurKey();
		}

		if (_openChest) {
			if (GameMainLogic.isPressCancelKey()) {
				_openChest = false;
				// Revalidates unit 13 so the chest captor can trigger again.
				getUnitData(13).setValid();
				getMainActor().enableAI(true);

				SptSet.empty(74);
				GameInterface.C_GAME_CHEST_LOOKING = null;
				GameMainLogic.resetCurKey();
			}

			switch (GameMainLogic.getCurKey()) {
			case 1:
				if (_chestIndexX > 0) {
					getNextChestIndex('-');
				}
				break;
			case 2:
				if (_chestIndexX < CHEST_PERLINENUM - 1) {
					getNextChestIndex('+');
				}
				break;
			// Up and down move only onto a cell that still holds an item.
			case 4:
				if (_chestIndex[0][_chestIndexX] != 0) {
					_chestIndexY = 0;
				}
				break;
			case 8:
				if (_chestIndex[1][_chestIndexX] != 0) {
					_chestIndexY = 1;
				}
				break;
			}
			GameMainLogic.resetCurKey();
		}
	}

	/**
	 * Item id in each chest cell by row and column; 0 marks an empty cell, and save and load store
	 * all six cells.
	 */
	private static int[][] _chestIndex;
	public boolean _rmsChestIsChange;
	private static int _chestPerLineNum;
	private static int _chestperRowNum;
	private int _chestX;
	private int _chestY;
	private int _chestIndexX;
	private int _chestIndexY;
	private static int[] _chestSptID;
	private boolean _openChest;
	public GameMessageBox _messageBox;
	private static int CHEST_PERLINENUM = 3;

	/**
	 * Steps right and recurses past empty cells: with row 0 = 3, 0, 1 from column 0, column 1 is
	 * empty, so the call repeats and stops on column 2.
	 */
	private void moveChestIndexRight(int perLine) {
		_chestIndexX++;
		if (_chestIndexX > _chestIndex[0].length - 1) {
			return;
		} else {
			if (_chestIndex[_chestIndexY][_chestIndexX] == 0) {
				if (_chestIndexX >= perLine - 1) {
					_chestIndexX -= perLine - 1;
				} else {
					moveChestIndexRight(_chestIndexX);
				}
			}
		}
	}

	/**
	 * Steps left, recursing past empty cells.
	 */
	private void moveChestIndexLeft(int perLine) {
		_chestIndexX--;
		if (_chestIndexX < 0) {
			return;
		} else {
			if (_chestIndex[_chestIndexY][_chestIndexX] == 0) {
				if (_chestIndexX < 0) {
					_chestIndexX += perLine - 1;
				} else {
					moveChestIndexLeft(_chestIndexX);
				}
			}
		}
	}

	private void getNextChestIndex(char dir) {
		switch (dir) {
		case '+':
			moveChestIndexRight(CHEST_PERLINENUM);
			break;
		case '-':
			moveChestIndexLeft(CHEST_PERLINENUM);
			break;
		}
	}

	private final void paintChestDialog(Graphics g, int y) {
		_dialogInterface.drawDialogRim(g, 0, y, 240 - y);
		g.setClip(0, 0, 320, 240);
		if (_messageBox != null) {
			_messageBox.draw(g);
		}
	}

	public final void setDialogInfo(int type, String name, String content,int x,int y) {
		// The shared message box is created with this scene as handler, so finishHandle runs when
		// it closes.
		_messageBox = GameMessageBox.getInstance(this);
		_messageBox.initDialogStyle(type, name,
				content, x, y);
	}

	/** 获得线索处理 */
	private final void keyForChestDialog() {
		// Only the item matching _chestSptID[0] is a clue: its cell is emptied, the cursor moves
		// on, clue 9 is added and a message box is shown. Play resumes whether or not it matched.
		if (_chestIndex[_chestIndexY][_chestIndexX] == _chestSptID[0]) {
			_chestIndex[_chestIndexY][_chestIndexX] = 0;
			toNextIndexPlace(CHEST_PERLINENUM);
			_messageBox = GameMessageBox.getInstance(this);
			_messageBox.initSinglePageStyle(71, 3,
					"获得线索“一小袋面粉”", 20);
			_analyzePuzzle._clueList.addClue(9);

		}

		changeStateToPlaying();
	}

	private final void toNextIndexPlace(int CHEST_PERLINENUM) {
		// Wraps to the first column: 2 becomes 0 with three columns.
		_chestIndexX++;
		if (_chestIndexX >= CHEST_PERLINENUM) {
			_chestIndexX = 0;
		}
	}

	/**
	 * Text for each item id; index 0 is the empty cell.
	 */
	private static String[] _chestContent = { "",
			"\u8fd9\u662f\u4e00\u4e2a\u666e\u901a\u7684\u74f6\u5b50",// 1
			"\u8fd9\u662f\u4e00\u4e2a\u666e\u901a\u7684\u74f6\u5b50",// 2

			"\u8fd9\u53ea\u662f\u4e2a\u666e\u901a\u7684\u74f6\u5b50",// 3
			"\u8fd9\u662f\u4e00\u4e2a\u666e\u901a\u7684\u676f\u5b50",// 4
			"\u8fd9\u4e2a\u888b\u5b50\u2026\u2026\u91cc\u9762\u88c5\u7684\u662f\u9762\u7c89\uff1f\u600e\u4e48\u4f1a\u6709\u8fd9\u4e2a\u4e1c\u897f\uff1f\u6211\u5148\u62ff\u7740\u5427\u2026\u2026",// 5
			"\u8fd9\u662f\u4e00\u672c\u666e\u901a\u7684\u4e66",// 6
	};

	/** 摄像机 */
	public boolean _isSetCamaraFoucs;

	/**
	 * Fixes the camera; updateCamera stops following until closeSetBellFoucs clears the flag.
	 */
	public void setCamera(int x, int y) {
		_camx = x;
		_camy = y;
		_isSetCamaraFoucs = true;
	}

	public void updateCamera(Actor foucs, int w, int h) {
		int tx;
		int ty;
		// A lock holds the camera on a fixed target instead of the focus actor.
		if (_isLock) {
			tx = _lockCx;
			ty = _lockCy;
		} else {
			tx = foucs.getXDirLocation(_camw);
			ty = foucs.getYDirLocation(_camh);
		}
		if (!_isSetCamaraFoucs) {
			// Moves at most 10240 units per axis each frame and snaps when closer: from 0 toward
			// 30000 the camera goes to 10240, then 20480, then the remaining 9520 is snapped.
			int V = 0;
			_camvy = 0;
			_camvx = 0;
			if (_camx < tx) {
				V = tx - _camx;
				if (V > 10240) {
					_camvx = 10240;
				} else {
					_camx = tx;
					_camvx = 0;
				}
			} else if (_camx > tx) {
				V = _camx - tx;
				if (V > 10240) {
					_camvx = -10240;
				} else {
					_camx = tx;
					_camvx = 0;
				}
			}
			if (_camy < ty) {
				V = ty - _camy;
				if (V > 10240) {
					_camvy = 10240;
				} else {
					_camy = ty;
					_camvy = 0;
				}
			} else if (_camy > ty) {
				V = _camy - ty;
				if (V > 10240) {
					_camvy = -10240;
				} else {
					_camy = ty;
					_camvy = 0;
				}
			}

			_camx += _camvx;
			_camy += _camvy;
		}
		// The result is clamped to the map by validityCheckCamera.
		validityCheckCamera(w, h);
	}

	public void changeStateToReasoning() {
		_state = 11;
	}

	public Actor creatActor(int id, Animation ani) {
		// Builds the actor class for an id; ids 4, 10 and 16 depend on the current scene, and id
		// 45 is also registered as the bell for Police.
		switch (id) {
		case 30: {
			return new TrapActor(id, ani);
		}
		case 0: {
			return new MainActor(id, ani);
		}
		case 78: {
			return new LittleStar(id, ani);
		}
		case 4: {
			if (Scene._curSceneID == 56
					|| Scene._curSceneID == 59
					|| Scene._curSceneID == 60)
				return new BlackMen(id, ani);
			return new NpcActor(id, ani);
		}
		case 45: {
			Actor actor = new Actor(id, ani);
			Police.setBellActor(actor);
			return actor;
		}
		case 10: {
			if (isACTScene()) {
				return new Police(id, ani);
			} else {
				return new NpcActor(id, ani);
			}
		}
		case 16: {
			if (isFollowScene()) {
				return new FollowActor(id, ani);
			} else {
				return new NpcActor(id, ani);
			}
		}
		default:
			return new NpcActor(id, ani);
		}
	}

	private int _mainId;
	private int _mainX;
	private int _mainY;
	private int _mainAction;

	private boolean _isReadRMS;

	/**
	 * Written after the base scene, captor and actor data; load reads the same fields in the same
	 * order, so both must change together.
	 */
	public void save(DataOutputStream dos) {
		super.save(dos);
		Scene.saveCaptorAction(dos);
		SceneActorInfo.saveActorAction(dos);
		try {
			dos.writeShort(GameMainLogic._gameScenario);
			dos.writeShort(getMainActor()._id);
			dos.writeInt(getMainActor()._x);
			dos.writeInt(getMainActor()._y);
			dos.writeInt(getMainActor().getCurAction());

			for (int i = 0; i < AnalyzePuzzle.dialogActorData.length; i++) {
				for (int j = 0; j < AnalyzePuzzle.dialogActorData[i].length; j++) {
					dos.writeInt(AnalyzePuzzle.dialogActorData[i][j]);
				}
			}
			boolean[] temp = ClueList.getClueList();
			// The clue and tool lists are length-prefixed, so load can read lists of another
			// length.
			dos.writeShort(temp.length);
			for (int i = 0; i < temp.length; i++) {
				dos.writeBoolean(temp[i]);
			}
			boolean[] tempTools = ClueList.getToolList();
			dos.writeShort(tempTools.length);
			for (int i = 0; i < tempTools.length; i++) {
				dos.writeBoolean(tempTools[i]);
			}
			ReasoningInterface.saveCluePointString(dos);
			LogInterface.saveLogNews(dos);
			LeftSoftInterface.saveNewInfo(dos);
			RoleInterface.saveRoleClue(dos);
			dos.writeBoolean(_analyzePuzzle.getIsSurvey());
			dos.writeInt(AnalyzePuzzle._lifeNumber);

			dos.writeInt(AnalyzePropsList.getInstance()._curHaveDevice);

			dos.writeBoolean(_rmsChestIsChange);
			for (int i = 0; i < _chestIndex.length; i++) {
				for (int j = 0; j < _chestIndex[i].length; j++) {
					dos.writeInt(_chestIndex[i][j]);
				}
			}
			for (int i = 0; i < _mapOpen.length; i++) {
				dos.writeBoolean(_mapOpen[i]);
			}
			dos.writeInt(_curSoundId);
			dos.writeInt(PromptInterface._integral);
			dos.writeInt(PromptInterface._batteryNum);
			for (int i = 0; i < PropsInterface.CUR_BATT_RMS.length; i++) {
				dos.writeInt(PropsInterface.CUR_BATT_RMS[i]);
			}
			dos.writeBoolean(_startBossTime);
			dos.writeInt(_hous);
			dos.writeInt(_mins);
			dos.writeBoolean(_startRun);
			dos.writeBoolean(cmd_12);
			dos.writeBoolean(cmd_17);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static int _oCol;
	public static int _oRow;
	private boolean _isBellRing;

	/**
	 * Mirror of save; _isReadRMS makes the next startup put the main actor back at the saved id,
	 * position and action.
	 */
	public void load(DataInputStream dis) {
		_isReadRMS = true;
		// The clue list is cleared first so only clues marked true in the save are added.
		_analyzePuzzle._clueList.initClueList();
		super.load(dis);
		Scene.loadCptorAction(dis);
		SceneActorInfo.loadActorAction(dis);
		try {
			GameMainLogic._gameScenario = dis.readShort();
			_mainId = dis.readShort();
			_mainX = dis.readInt();
			_mainY = dis.readInt();
			_mainAction = dis.readInt();
			for (int i = 0; i < AnalyzePuzzle.dialogActorData.length; i++) {
				for (int j = 0; j < AnalyzePuzzle.dialogActorData[i].length; j++) {
					AnalyzePuzzle.dialogActorData[i][j] = dis.readInt();
				}
			}
			short tempLen = dis.readShort();
			for (int i = 0; i < tempLen; i++) {
				boolean temp = dis.readBoolean();
				if (temp) {
					_analyzePuzzle._clueList.addClue(i);
				}
			}
			short tempToolsLen = dis.readShort();
			boolean[] tempToolsClue = new boolean[tempToolsLen];

			for (int i = 0; i < tempToolsLen; i++) {
				tempToolsClue[i] = dis.readBoolean();
			}
			_analyzePuzzle._clueList.setToolList(tempToolsClue);

			ReasoningInterface.loadCluePointString(dis);
			LogInterface.loadLogNews(dis);
			LeftSoftInterface.loadNewInfo(dis);
			RoleInterface.loadRoleClue(dis);
			_analyzePuzzle.setSurvey(dis.readBoolean());
			AnalyzePuzzle._lifeNumber = dis.readInt();

			AnalyzePropsList.getInstance()._curHaveDevice = dis.readInt();

			_rmsChestIsChange = dis.readBoolean();
			for (int i = 0; i < _chestIndex.length; i++) {
				for (int j = 0; j < _chestIndex[i].length; j++) {
					_chestIndex[i][j] = dis.readInt();
				}
			}
			for (int i = 0; i < _mapOpen.length; i++) {
				_mapOpen[i] = dis.readBoolean();
			}
			_curSoundId = dis.readInt();
			PromptInterface._integral = dis.readInt();
			PromptInterface._batteryNum = dis.readInt();
			for (int i = 0; i < PropsInterface.CUR_BATT_RMS.length; i++) {
				PropsInterface.CUR_BATT_RMS[i] = dis.readInt();
			}
			_startBossTime = dis.readBoolean();
			_hous = dis.readInt();
			_mins = dis.readInt();
			_startRun = dis.readBoolean();
			cmd_12 = dis.readBoolean();
			cmd_17 = dis.readBoolean();
			// The boss timer counts again from the moment of loading.
			_startTime = System.currentTimeMillis();
			_lasttime = 0;
			// Prop 14 follows purchase 4 and is re-added after loading.
			if (SmsUi._isBuy[4] == 1) {
				AnalyzePuzzle.getInstance()._clueList.addProps(14);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void resetNewGame() {
		_analyzePuzzle._clueList.initClueList();
		AnalyzePuzzle.resetDialogActorData(0);
		for (int i = 0; i < _mapOpen.length; i++) {
			// Only map location 1 is open in a new game.
			if (i == 1) {
				_mapOpen[i] = true;
			} else {
				_mapOpen[i] = false;
			}
		}
		// 柜子改回初始状态
		_rmsChestIsChange = false;
		// Clears the stored captor states so collected points can be found again.
		Scene._captorContent.clear();
		GameMainLogic.CMD_ONLY_ONE = true;
		_startRun = false;
		ReasoningInterface._cluePointString.removeAllElements();
		ReasoningInterface._cluePointClueIndex.removeAllElements();
		
		RoleInterface.resetNewRole();
		LogInterface.resetLog();
		LeftSoftInterface.resetNewInfo();
		MainActor.changeRoleRunWalk(false);
		if (SmsUi._isBuy[4] == 1) {
			AnalyzePuzzle.getInstance()._clueList.addProps(14);
		}
	}

	/** 禁用主角行走 ACT行走 跟随行走 */
	public boolean isACTScene() {
		// Action scenes are 50 to 55, 57, 58, 61 and 62.
		return Scene._curSceneID == 50
				|| Scene._curSceneID == 51
				|| Scene._curSceneID == 52
				|| Scene._curSceneID == 53
				|| Scene._curSceneID == 54
				|| Scene._curSceneID == 55
				|| Scene._curSceneID == 57
				|| Scene._curSceneID == 58
				|| Scene._curSceneID == 61
				|| Scene._curSceneID == 62;
	}

	/** 禁用跟随行走 */
	public boolean isFollowScene() {
		return Scene._curSceneID == 25;
	}

	/** 可以保存游戏 */
	public boolean isCanSaveScene() {
		// Saving is refused in action, follow and run scenes.
		return !isACTScene()
				&& !isFollowScene()
				&& Scene._curSceneID != 56
				&& Scene._curSceneID != 59
				&& Scene._curSceneID != 60;
	}

	/** 跑酷场景 */
	public boolean isRunScene() {
		return Scene._curSceneID == 56
				|| Scene._curSceneID == 59
				|| Scene._curSceneID == 60;
	}

	/** 扣血 */
	public void desLife() {
		_analyzePuzzle.countLife(0, 1);
	}

	/** 加血 */
	public void addLife(int value) {
		_analyzePuzzle.countLife(1, value);
	}

	/** 判断是否游戏结束 */
	public boolean isGameOver() {
		// Zero or fewer lives ends the game; update checks this each frame.
		if (AnalyzePuzzle._lifeNumber <= 0) {
			return true;
		}
		return false;
	}

	public boolean isBellRing() {
		return _isBellRing;
	}

	/** 打开闹铃 */
	public void openBell() {
		_isBellRing = true;
	}

	/** 关闭闹铃 */
	public void closeBell() {
		_isBellRing = false;
	}

	/** 重新设置焦点 */
	public void openSetBellFoucs() {
		// Centres the camera on the bell: 163840 and 122880 are 160 and 120 shifted by 10 bits,
		// half the 320 by 240 screen.
		setCamera(Police._bell._x - 163840, Police._bell._y
				- 122880);
		setFocusActor(Police._bell);
		Scene._map.init();
	}

	/** 恢复人物焦点 */
	public void closeSetBellFoucs() {
		setCamera(getMainActor()._x - 163840, getMainActor()._y
				- 122880);
		setFocusActor(getMainActor());
		// Re-centred on the main actor, then the fixed-camera flag is cleared so updateCamera
		// follows again.
		initCamera(_focus, getWidth(), getHeight());
		_isSetCamaraFoucs = false;
		Scene._map.init();
	}

	/**
	 * Static cache slots for getOtherAdjudgment; -1 marks a free slot.
	 */
	public static int[] _loadedAdjudgmentIds = new int[4];

	/**
	 * Keeps at most four Adjudgment scripts loaded, with the most recently used id at the end of
	 * _loadedAdjudgmentIds. A hit moves the id to the end without reloading. A free slot (-1) is filled
	 * and loaded. Otherwise the oldest entry at index 0 has its sentence groups cleared, the rest
	 * shift left and the new id is loaded into the last slot.
	 */
	public static Adjudgment getOtherAdjudgment(int id) {
		// 把id移到后面
		int length = _loadedAdjudgmentIds.length;
		// Scans from the end, so free slots fill from the end: loading 5 then 6 gives -1, -1, 6,
		// 5, and asking for 6 again shifts it last to get -1, -1, 5, 6.
		int i = length - 1;
		for (; i >= 0; i--) {
			if (_loadedAdjudgmentIds[i] == id) {
				// 数组向前移动
				for (int j = i + 1; j < length; j++) {
					_loadedAdjudgmentIds[j - 1] = _loadedAdjudgmentIds[j];
				}
				_loadedAdjudgmentIds[length - 1] = id;
				break;
			}
			if (_loadedAdjudgmentIds[i] == -1) {
				_loadedAdjudgmentIds[i] = id;
				load(id);
				return Adjudgment._adjudgmentInstance[id];
			}
		}
		// length个都不一样
		if (i < 0) {
			Adjudgment._adjudgmentInstance[_loadedAdjudgmentIds[0]]
					.get_vecSentenceGroups().removeAllElements();
			for (int j = 1; j < length; j++) {
				_loadedAdjudgmentIds[j - 1] = _loadedAdjudgmentIds[j];
			}
			_loadedAdjudgmentIds[length - 1] = id;
			load(id);
		}
		return Adjudgment._adjudgmentInstance[id];
	}

	public static void load(int id) {
		// The file name is built from the id.
		Adjudgment.load("/res/Adjudgment" + id + ".xaz", id);
	}
}
