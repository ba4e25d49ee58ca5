/*
 * Runs the game's page loop, routing each frame's drawing to the menu interface, the puzzle scene,
 * a pause screen or the SMS page according to `_pageIndex`. `produceGameMainLogic` builds the
 * single instance, which later callers reach through `getInstance`. `loadGlobalData` and
 * `loadLevelData` are step loaders that do one stage per call and return true once done. The
 * key-test helpers read the shared static `_keyHandler`, and the play-time methods keep a running
 * total in seconds for the save slots.
 */
package pzg.extend.game;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;
import module.ekernel.container.GameMidlet;
import module.ekernel.container.GamePage;
import module.ekernel.input.KeyHandler;
import module.ekernel.input.PointHandler;
import module.ekernel.sptset.midp2image.SptSet;

import pzg.basic.puzzle.Adjudgment;
import pzg.basic.puzzle.AnalyzePuzzle;

import rpg.basic.gameUtil.Function;
import rpg.basic.scene.Scene;

public class GameMainLogic implements GamePage {
	private static GameMainLogic _inst;
	protected static KeyHandler _keyHandler;
	protected static PointHandler _pointHandler;
	private byte _pageIndex;
	private byte _prePageIndex;
	private byte _loadWordProcess;
	private static Graphics _gh;
	public static boolean _continue;
	public static PzgGameMidlet _midlet;
	public GameInterface _interface;
	public static PzgScene _pzgScene;
	public static int _gameScenario;
	public static SmsUi _smsUi;
	public static boolean _isDrawN97Key = false;

	private int _loadState = 0;
	
	public static boolean BLACK_WHITE_FLAG = false;
	public static boolean CMD_ONLY_ONE = false;
	private long _gameStartTime;
	private long _gamePlayTime;

	protected GameMainLogic(GameMidlet midlet) {
	}

	/**
	 * `_inst` must be set before `initMainLogic`, which reads it to set the first page and to hand
	 * itself to `GameInterface`; the scene is fetched last.
	 */
	static final GameMainLogic produceGameMainLogic(GameMidlet midlet) {
		_inst = new GameMainLogic(midlet);
		_midlet = (PzgGameMidlet) midlet;
		_inst.initMainLogic();
		_pzgScene = PzgScene.getInstance();
		return _inst;
	}

	/**
	 * Pages 0, 2, 3 and 4 draw; any other index draws nothing. Exceptions are printed and kept
	 * inside the frame.
	 */
	public void draw(Graphics graphics) {
		try {
			_gh = graphics;
			switch (_pageIndex) {
			case 0:
				_interface.paint(graphics);
				break;
			// The scene is updated here as well as painted, so the game only advances while this
			// page is shown.
			case 2:
				_pzgScene.update();
				_pzgScene.paint(graphics);
				break;
			case 3:
				drawStopFrame(graphics);
				break;
			case 4:
				_smsUi.draw(graphics);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initMainLogic() {
		_inst.changePage((byte) 0);
		_inst._interface = new GameInterface(_inst);
		_keyHandler = KeyHandler.instance();
		_pointHandler = PointHandler.instance();

		_smsUi = new SmsUi(this);
	}

	/**
	 * Keeps the page being left in `_prePageIndex`; `backGameState` returns to it after a pause.
	 */
	public void changePage(byte page) {
		_prePageIndex = _pageIndex;
		_pageIndex = page;
	}

	public final void changeToInterface(int state) {
		// Set before the state change so the check for state 19 can tell where the call came from.
		// Coming from page 0 it opens loading, and from any other page it opens saving.
		_prePageIndex = _pageIndex;
		_interface.changeState(state);
		if(state == 19){
			if(_prePageIndex == 0) {
				_interface.initGameLoad();
			}else {
				_interface.initGameSave();
			}
		}else if(state == 13){
			GameInterface._isInMenu = true;
		}
		changePage((byte) 0);
		// Rewinds the level loader so the next level load starts again at step 0.
		resetLoadLevel();
	}

	/**
	 * Does one stage per call, so the caller polls until it returns true. With `C_HANDSET_KIND` 2,
	 * the fourth call also loads nine files, numbered 0 to 8. `_loadState` is not advanced past 3,
	 * so any further call repeats that stage.
	 */
	public boolean loadGlobalData() {
		switch (_loadState) {
		case 0:
			AnalyzePuzzle.loadCast("/res/r.bin");
			_loadState++;
			break;
		case 1:
			AnalyzePuzzle.getInstance();
			_loadState++;
			break;
		case 2:
			GameRms.loadRmsUIProperty();
			_loadState++;
			break;
		case 3: 
			if (GameInterface.C_HANDSET_KIND == 2) {
				for (int i = 0; i < 9; i++) {
					Adjudgment.load("/res/Adjudgment" + i + ".xaz", i);
				}
				return true;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does one stage per call, driven by `_loadWordProcess`. Step 0 frees the scene left by an
	 * earlier start, step 1 repeats until `produceScene` succeeds, and step 2 starts the scene and
	 * camera. Steps 3 to 14 each just count up. The call that finds 15 switches to page 2 and
	 * returns true, so 13 calls follow startup.
	 */
	protected boolean loadLevelData() {
		switch (_loadWordProcess) {
		case 0:
			// `_continue` is only set once step 2 has started a scene, so the first load has
			// nothing to dispose.
			if (_continue) {
				_pzgScene.dispose();
				_loadWordProcess = 1;
			} else
				_loadWordProcess = 1;
			if(CMD_ONLY_ONE){
				CMD_ONLY_ONE = false;
				Animation.setAnimationNull(33);
				SptSet.setBaseSptSetNull(33);
			}
			Police._bell = null;
			break;
		case 1: // 加载
			// The black-and-white flag is on only for scenario 0 in scene 41 and is cleared for
			// every other level.
			if(_gameScenario == 0 && Scene._curSceneID == 41) {
				BLACK_WHITE_FLAG = true;
			}else {
				BLACK_WHITE_FLAG = false;
			}
			if (_pzgScene.produceScene(this))
				_loadWordProcess = 2;
			break;
		case 2:
			_continue = true;
			_pzgScene.startup();
			_pzgScene.startUpCamera(); // 初始相机
			_loadWordProcess = 3;
			break;
		case 3:
		default:
			if (_loadWordProcess == 15) {
				changePage((byte) 2);
				return true;
			}
			_loadWordProcess++;
		}
		return false;
	}

	public void resetLoadLevel() {
		_loadWordProcess = 0;
	}

	public void onKey(KeyHandler handler) {
		_keyHandler = handler;
	}

	public void onPoint(PointHandler handler) {
		_pointHandler = handler;
	}

	/**
	 * Losing visibility stops sound and then shows the pause page.
	 */
	public void hideNotify() {
		notifyHide();
		changeToStopFrame();
	}

	public void notifyHide() {
		Function.stopSound();
	}

	public void changeToStopFrame() {
		// Pausing while already paused returns early so `_prePageIndex` keeps the page to go back
		// to and is not overwritten with 3.
		if (_pageIndex == 3)
			return;
		// On the SMS page, pausing happens only when `_smsUi._type` is not 0. Otherwise that page
		// stays up.
		if (_pageIndex == 4) {
			if (_smsUi._type != 0) {
				_prePageIndex = _pageIndex;
				_pageIndex = 3;
			}
		} else {
			_prePageIndex = _pageIndex;
			_pageIndex = 3;
		}
	}

	public boolean finish() {
		return false;
	}

	public static GameMainLogic getInstance() {
		return _inst;
	}

	public final void exitGame() {
		try {
			_midlet.destroyApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final boolean isPressCallMenuKey() {
		// The switch is on the constant 0, so the first group applies: the menu key is 262144.
		// `isPressCallAttributeKey` uses 524288 in the same case.
		switch (0) {
		case 0:
		case 1:
		case 4:
		case 5:
			return _keyHandler.getCurKey() == 262144;

		case 2:
		case 3:
			return _keyHandler.getCurKey() == 524288;
		}
		return false;
	}

	public static final boolean isPressCallAttributeKey() {
		switch (0) {
		case 0:
		case 1:
		case 4:
		case 5:
			return _keyHandler.getCurKey() == 524288;

		case 2:
		case 3:
			return _keyHandler.getCurKey() == 262144;
		}
		return false;
	}

	
	public static final boolean isPressConfirmKey() {
		return isPressFireKey() || isPressConfirmSoftKey();
	}

	public static final boolean isPressCancelKey() {
		return isPressCancelSoftKey();
	}

	public static boolean isPressCancelSoftKey() {
		// With the switch on 0, cancel is 524288 and confirm in `isPressConfirmSoftKey` is 262144.
		// `getConfirmPos` returns 0 in the same case.
		switch (0) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
			return _keyHandler.getCurKey() == 524288;
		case 1:
			return _keyHandler.getCurKey() == 262144;
		}
		return false;
	}

	public static boolean isMoto() {
		// No case matches 0, so this returns false.
		switch (0) {
		case 1:
			return true;
		}
		return false;
	}

	public static final boolean isPressFireKey() {
		return _keyHandler.getCurKey() == 16;
	}

	//确认softKey
	public static final boolean isPressConfirmSoftKey() {
		switch (0) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
			return _keyHandler.getCurKey() == 262144;
		case 1:
			return _keyHandler.getCurKey() == 524288;
		}
		return false;
	}

	//确认软键位置
	public final int getConfirmPos() {
		switch (0) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return 0;
		case 1:
			return 1;
		}
		return 0;
	}

	public static void resetCurKey() {
		_keyHandler.resetKeyBuff();
	}

	public static int getCurKey() {
		return _keyHandler.getCurKey();
	}
	
	/**
	 * Marks the start of a timing span in whole seconds.
	 */
	public void startRecordGameTime() {
		_gameStartTime = System.currentTimeMillis() / 1000;
	}
	
	public void resetGamePlayingTime() {
		_gameStartTime = 0L;
		_gamePlayTime = 0L;
	}
	
	/**
	 * Adds the seconds since the last mark and then moves the mark to now, so calling again does
	 * not count the same span twice. A mark must have been set by `startRecordGameTime` or
	 * `setContinueGameTime` first.
	 */
	public void countPlayGameTime() {
		_gamePlayTime += System.currentTimeMillis() / 1000 - _gameStartTime;
		startRecordGameTime();
	}
	
	/**
	 * Gives whole hours and the minutes left over; seconds are dropped. Example: 3725 s gives
	 * 3725/3600 = 1 hour and (3725/60) % 60 = 62 % 60 = 2 minutes. Values are cast to byte.
	 */
	public byte[] returnTimeArray() {
		byte[] time = {0,0};
		countPlayGameTime();
		time[0] = (byte)(_gamePlayTime / 60 / 60);
		time[1] = (byte)((_gamePlayTime / 60) % 60);
		return time;
	}
	
	/**
	 * Takes hours in `time[0]` and minutes in `time[1]`, for example {1, 2} gives (60 + 2) * 60 =
	 * 3720 s, and starts a new mark.
	 */
	public void setContinueGameTime(int[] time) {
		_gamePlayTime = (time[0] * 60 + time[1]) * 60;
		startRecordGameTime();
	}

	/**
	 * Besides drawing the fixed 320 by 240 pause screen, polls the cancel key each frame to
	 * resume.
	 */
	private void drawStopFrame(Graphics graphics) {
		Function.fillScreen(graphics, 0, 0, 320, 240, 0);
		Function.draw3DString(graphics, "暂停游戏", 160, 120, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
		Function.draw3DString(graphics, "返回", 310, 232, Graphics.RIGHT | Graphics.BOTTOM, 0xFFFFFF, 0);

		boolean isResume = false;
		if(isPressCancelKey()) {
			isResume = true;
		}
		
		if(isResume) {
			// The key buffer is cleared before leaving so the same press is not read again by the
			// page being restored.
			resetCurKey();
			backGameState();
		}
		
	}
	
	/**
	 * The default branch always runs, so sound resumes on every return unless
	 * `Function._isContinue` is set.
	 */
	public void backGameState(){
		_pageIndex = _prePageIndex;
		switch(_pageIndex){
		default:
			if(!Function._isContinue)
				Function.continuePlaySound();
		}
	}

}
