/*
 * A single shared clue-list screen that turns one key press per update into an action: confirm
 * judges the clues while the puzzle script is running, cancel closes the open menu and resumes
 * play, up/down step through menu buttons, left-style scroll keys move through the clue list, and
 * key 128 spends battery hints. Screen state lives in static fields, so it persists across calls
 * and is shared by every caller. reset must run before update or draw, because it is what fills
 * _analyzeClueList, which both of them use.
 */
package pzg.extend.gameUI;

import javax.microedition.lcdui.Graphics;

import pzg.basic.puzzle.AnalyzeClueList;
import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.extend.game.GameInterface;
import pzg.extend.game.GameMainLogic;
import pzg.extend.game.PzgScene;
import pzg.extend.gameUtil.GameFunction;

import rpg.basic.gameUtil.Function;

public class ClueInterface extends UIHandler {
	private static ClueInterface _instance;
	/** 正确的线索Id */
	public static int RIGHT_CLUE_ID = -1;
	/**
	 * 已使用的电池提示次数，每三次消耗一个电池。
	 */
	public static int _batteryHintCount=0;
	/** 当前选择线索目录 */
	public static int _clueIndex = 0;
	/**
	 * While true, the scroll keys skip all index changes and only request a selection reset.
	 */
	public static boolean PRO_MOVE=false;
	/**线索列表*/
	AnalyzeClueList _analyzeClueList;
	// ======================================方法定义========================================
	public static ClueInterface getInstance() {
		if (_instance == null) {
			_instance = new ClueInterface();
		}
		return _instance;
	}

	public ClueInterface() {
	}

	public void update() {
		GameMainLogic.getInstance();
		if (!PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd
				&& GameMainLogic.isPressConfirmKey()) {
			if (PzgScene.getInstance()._analyzePuzzle != null) {
				PzgScene.getInstance()._analyzePuzzle.judgeCluesList();
				AnalyzeClueList.F_COLOR = 0xc0fffe;
			}
			GameMainLogic.resetCurKey();
			return;
		}
		if (RightSoftInterface.IS_DRAW_MENU
				&& GameMainLogic.isPressCancelKey()) {
			ClueInterface.RIGHT_CLUE_ID = -1;
			AnalyzeClueList.F_COLOR = 0xc0fffe;
			PzgScene.getInstance().changeStateToPlaying();
			GameMainLogic.resetCurKey();
			return;
		}
		// 键盘响应
		int curKey = GameMainLogic.getCurKey();
		GameMainLogic.resetCurKey();
		switch (curKey) {
		case 1:// 菜单上一项
			if (RightSoftInterface.IS_DRAW_MENU
					&& PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd) {
				if (UIHandler._curButtonIndex > 0) {
					--UIHandler._curButtonIndex;
					keyponseToNewPage(UIHandler._interface[UIHandler._curButtonIndex]);
				}
			}
			break;
		case 2:// 菜单下一项
			if (RightSoftInterface.IS_DRAW_MENU
					&& PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd) {
				if (UIHandler._curButtonIndex < UIHandler._numButton - 1) {
					++UIHandler._curButtonIndex;
					keyponseToNewPage(UIHandler._interface[UIHandler._curButtonIndex]);
				}
			}
			break;
		// _clueIndex is the highlighted on-screen row (0 to 3); _clueListDataIndex walks the whole
		// name list and wraps. Example with six names, row 0, data index 0: PRO_MOVE is set, data
		// index becomes -1 and wraps to 5, and the row stays 0. With three names, the data index
		// clamps to 0 instead of wrapping.
		case 4:// 线索列表上移
			if(!PRO_MOVE){
				this._analyzeClueList._moveUpAni = true;
				this._analyzeClueList._moveDownAni = false;
				if(this._analyzeClueList._clueName!=null&&_clueIndex ==0&&this._analyzeClueList._clueName.length>4){
					PRO_MOVE=true;
				}
				--this._analyzeClueList._clueListDataIndex;
				if (this._analyzeClueList._clueListDataIndex < 0&&this._analyzeClueList._clueName!=null&&this._analyzeClueList._clueName.length>4) {
					this._analyzeClueList._clueListDataIndex = this._analyzeClueList._clueName.length - 1;
				}
				if (this._analyzeClueList._clueListDataIndex < 0&&(this._analyzeClueList._clueName==null||this._analyzeClueList._clueName.length<=4)) {
					this._analyzeClueList._clueListDataIndex = 0;
				}
				// 线索目录
				--_clueIndex;
				if (_clueIndex <=0) {
					_clueIndex = 0;
				}
			}
			this._analyzeClueList._isResetSelect = true;
			break;
		// Example with six names on row 3: PRO_MOVE is set, the data index advances and wraps from
		// 6 to 0, and the row goes to 4 then clamps back to 3, so the highlight stays on the
		// bottom row.
		case 8:// 线索列表下移
			if(!PRO_MOVE){
				this._analyzeClueList._moveUpAni = false;
				this._analyzeClueList._moveDownAni = true;
				++this._analyzeClueList._clueListDataIndex;
				if (this._analyzeClueList._clueName != null
						&& this._analyzeClueList._clueListDataIndex >= this._analyzeClueList._clueName.length) {
					this._analyzeClueList._clueListDataIndex = 0;
				}
				if(this._analyzeClueList._clueName!=null&&_clueIndex ==3&&this._analyzeClueList._clueName.length>4){
					PRO_MOVE=true;
				}
				// Keeps the row below the name count, so a short list never highlights an empty
				// row.
				if (this._analyzeClueList._clueName != null&&_clueIndex<this._analyzeClueList._clueName.length-1) {
					++_clueIndex;
				}

				if (_clueIndex>3) {
					_clueIndex = 3;
				}
			}
			this._analyzeClueList._isResetSelect = true;
			break;
		// A hint is only looked up when none is showing, tool 10 is held, batteries remain and the
		// start menu is closed. The counter rises only when a right clue is found; on the third
		// hint one battery is spent and the counter restarts at 0.
		case 128:// 电池提示
			if (ClueInterface.RIGHT_CLUE_ID != -1) {
				// 正确找到之后，返回
				return;
			}
			if (AnalyzePuzzle.getInstance()._clueList.checkToolsList(10)) {
				// 有电池、电池数大于0且未弹出菜单时才能提示
				if (PromptInterface._batteryNum > 0 && !RightSoftInterface.IS_START_MENU) {
					ClueInterface.RIGHT_CLUE_ID = PzgScene.getInstance()._analyzePuzzle.getJudgeClueRightId();
					if (ClueInterface.RIGHT_CLUE_ID != -1) {
						++_batteryHintCount;
						if(_batteryHintCount%3==0){
							//每三次消耗一个电池
							--PromptInterface._batteryNum;
							if(PromptInterface._batteryNum<=0){
								PromptInterface._batteryNum = 0;
							}
							_batteryHintCount=0;
						}
					}
				} 
			}
			break;
		}
	}

	public void draw(Graphics g) {
		paintFrame(g);
		paintContent(g);
		paintTip(g, 145, 37, 200);
	}

	public void reset() {
		_clueIndex = 0;
		if (this._analyzeClueList == null) {
			this._analyzeClueList = AnalyzeClueList.getInstace();
		}
		this._analyzeClueList._isResetSelect = true;
		this._analyzeClueList.initClueListDrawParam(0x23, 0x4b);
	
	}

	public void paintFrame(Graphics g) {
		g.setClip(0, 0, 320, 240);
	}

	/** 绘制线索框   */
	public void paintCluesFrame(Graphics g) {
		// Rows are 41 pixels apart: with offsetY 4, row 0 draws its top at y 38 and row 3 at y
		// 161.
		int offsetX = 27;
		int offsetY = 4;

		// 0x80000000 标志表示翻转绘制
		GameInterface.C_GAME_PANEL.draw(g, 128 - offsetX, 0x25 + _clueIndex * 41 - 3 + offsetY, 6, 0);
		// The two halves of the frame meet around x 64 to 128, one drawn mirrored.
		GameInterface.C_GAME_PANEL.draw(g, 64 - offsetX, 0x25+ _clueIndex * 41 - 3 + offsetY, 0x80000000 | 6, 0);
		GameInterface.C_GAME_PANEL.draw(g, 64- GameInterface.C_GAME_PANEL.getSptWidth(0x30)- offsetX, 0x3e + _clueIndex * 41 + offsetY, 0x30, 0);
		GameInterface.C_GAME_PANEL.draw(g, 128 + GameInterface.C_GAME_PANEL.getSptWidth(0x30)- offsetX, 0x3e + _clueIndex * 41 + offsetY, 0x80000000 | 0x30, 0);
	}

	public void paintContent(Graphics g) {
		GameFunction.initAlphaArray(0x586488, 50, 1);
		GameFunction.drawAlpha1(g, 0xe1, 0x1e, 70,10 * (Function.C_WORD_H - 1));

		g.setClip(0, 0, 320, 240);
		_analyzeClueList.paintClueList(g);
		paintCluesFrame(g);
	
		if (AnalyzePuzzle.getInstance()._clueList.checkToolsList(0xa)) {
			if (PromptInterface._batteryNum > 0&&!RightSoftInterface.IS_START_MENU) {
				g.setColor(0xff0000);
				// Shows hints left before the next battery is spent, e.g. a counter of 2 prints 1.
				g.drawString("*键提示剩:" + (3 - _batteryHintCount) +"次", 160, 240, Graphics.HCENTER| Graphics.BOTTOM);
			}
		}
	}
}
