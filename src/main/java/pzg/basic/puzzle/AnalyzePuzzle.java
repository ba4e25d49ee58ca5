/*
 * Interprets event scripts one sentence at a time: each line is a keyword, a full-width colon and
 * comma-separated fields, and the keyword's position in FUNCTION picks the handler. setScriptInex
 * or setDialogInex loads a sentence group through loadDialogData and sets up a sentence. After
 * that, updata runs each frame: it advances the sentence with executCurFunction until
 * _isCurSentenceEnd, then moves on with nextSentence and analyzeFunction, while draw renders the
 * step and reads some keys. Parsed fields and the loaded group sit in static fields shared by
 * every instance, including synchronized helpers. init and loadCast must run before sentences that
 * use the Analyze screen or the role table.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;
import module.ekernel.input.KeyHandler;
import module.ekernel.map.mutilayers.Map;

import pzg.extend.game.GameInterface;
import pzg.extend.game.GameMainLogic;
import pzg.extend.game.LittleStar;
import pzg.extend.game.MainActor;
import pzg.extend.game.NpcActor;
import pzg.extend.game.Police;
import pzg.extend.game.PzgScene;
import pzg.extend.game.SpecialEffect;
import pzg.extend.gameUI.ClueInterface;
import pzg.extend.gameUI.PromptInterface;
import pzg.extend.gameUI.PropsInterface;
import pzg.extend.gameUI.RightSoftInterface;
import pzg.extend.gameUI.RoleInterface;
import pzg.extend.gameUtil.EffectBoxHandle;
import pzg.extend.gameUtil.GameEffectBox;
import pzg.extend.gameUtil.GameFunction;
import pzg.extend.gameUtil.GameMenu;
import pzg.extend.gameUtil.GameMessageBox;
import pzg.extend.gameUtil.SceneActorInfo;

import rpg.basic.actor.Actor;
import rpg.basic.gameUtil.Function;
import rpg.basic.gameUtil.MenuHandler;
import rpg.basic.gameUtil.MessageBoxHandler;

/**
 * GameMessageBox, GameEffectBox and GameMenu are each given this object as their handler.
 * finishHandle, finishShowAniHandle, resultHandle and cancelHandle hold the follow-up work for a
 * finished dialog, effect animation or menu choice.
 */
public class AnalyzePuzzle implements MessageBoxHandler, EffectBoxHandle,
		MenuHandler {
	private Font _font;

	/**
	 * The shared instance returned by getInstance; analyzeSynchro also builds extra instances
	 * through the private constructor.
	 */
	private static AnalyzePuzzle _instance;

	public ClueList _clueList;
	public RecordList _recordList;
	public static RoleClueList _roleClueList;

	private static Analyze _analyze;

	Adjudgment _adjudgment;

	/**
	 * Index of the wanted script file; static, so every instance compares the same value against
	 * the cached _currentDialogFileIndex.
	 */
	public static int _dialogFileIndex = 0;

	public int _dialogGroupId = 0;

	public int _dialogSentenceId = 0;

	/**
	 * File index of the Adjudgment cached in _adjudgment and _vectorgroup; loadDialogData reloads
	 * only when it differs from _dialogFileIndex.
	 */
	private static int _currentDialogFileIndex = 0;

	/**
	 * Line count of the loaded text list, copied by loadDialogData and saved into _curSize by
	 * initScriptShowClue.
	 */
	public int _size;

	/**
	 * Sentence groups of the cached file; static, so all instances index the same groups with
	 * their own _dialogGroupId.
	 */
	public static Vector _vectorgroup = new Vector(100);

	public static SentenceGroup _sentengroup;

	public static int _sentengroupkind;

	public static Vector _vectorsentence = new Vector(100);

	public static Sentence _sentence;

	public static TextList _textlist;

	/**
	 * Stored start of each role's current dialog, one row per role id holding file, group and
	 * sentence index; filled by resetDialogActorData and initScriptChangeDialogGroup and read by
	 * setDialogInex.
	 */
	public static int[][] dialogActorData;

	private int _dialogStrLine = 3;

	protected int _dialogX;

	public int _dialogY;

	protected int _dialogW;

	public int _dialogH;

	public int _dialogNameX;

	public int _dialogNameY;

	private int _dialogHspace;

	private int _dialogContentX;

	private int _dialogContentY;

	public String _dialogName;

	private int _dialogFace;

	private int _dialogPos;

	private int _dialogImage;

	private int _dialogContentW;

	/**
	 * Set when a judge attempt should come back to the current place; judgeCluesList,
	 * judgeRoleList and judgPropsList clear it only on a right answer.
	 */
	public static boolean _needReturnCurId;

	/**
	 * Follow-ups marked by updataDialogStr and acted on by finishShowAniHandle once the judge
	 * effect animation ends: open the clue list, or jump to the ask target.
	 */
	public boolean _needOpenClue;

	public boolean _needOpenClueZhuiWen;

	/**
	 * Position saved by initScriptShowClue before the clue list opens.
	 */
	public int _curGroupId;

	public int _curSentenceId;

	public int _curSize;

	/**
	 * Answer and jump targets of the current judge step, set by initScriptShowClue or
	 * analyzeSentenceDate; the wrong-answer targets are static and so shared by all instances.
	 */
	private int _judgeClueRightId;

	private int _judgeClueType;

	private int _judgeRightToGroupId;

	private int _judgeRightToSentenceId;

	private static int _judgeWrongToGroupId;

	private static int _judgeWrongToSentenceId;

	private int _judgeAskToGroupId;

	private int _judgeAskToSentenceId;

	public int _nameColorA;

	public int _nameColorB;

	private boolean callFunctionArray[] = new boolean[24];

	public GameMessageBox _messageBox;

	private boolean _isSurvey;

	private boolean _isAct;

	/**
	 * Raw flags of the last mode-switch sentence; finishShowAniHandle reads the survey pair after
	 * the effect animation to set _isSurvey.
	 */
	int _isopenSur;

	int _isStartSur;

	int _isOpenAct;

	int _isStartAct;

	/**
	 * Gate for the judge keys in updataDialogStr; initEffectBox clears it and finishShowAniHandle
	 * sets it again, so a press cannot start a second effect box while one plays.
	 */
	private boolean _isCanJudge;

	Animation _tip;

	int _tipFrame;

	public static Cast cast;

	/**
	 * Life count, kept between 0 and 5 by countLife; each life is 18 pixels of the life bar.
	 */
	public static int _lifeNumber = 5;

	/**
	 * Drawn bar width in pixels; drawLife moves it one pixel per frame toward 18 * _lifeNumber,
	 * starting at 90 for 5 lives.
	 */
	private static int _curLifeLength = 18 * _lifeNumber;

	private Actor _actor;

	private int _walkType;

	/**
	 * Camera target: fixed point (pixels << 10) after analyzeCameraMove, but plain pixels between
	 * calls of moveSceen in the monitor view.
	 */
	private int _camX;

	private int _camY;

	private int _operateType;

	private int _creatType;

	private int _creatActorType;

	private int _frame;

	private int _action;

	private int _askOpposeX;

	private int _askOpposeY;

	public boolean _isDrawLifeFlag;

	/**
	 * State of a synchronized block: analyzeSynchro fills _synchroFunction with helper instances
	 * and counts them in _synchroNum, and executCurFunction counts finished helpers in
	 * _curEndFunctionNum until both match.
	 */
	private static boolean _isSynchro;

	private static Vector _synchroFunction;

	private static int _synchroNum;

	private static boolean _isAllSynchroFunctionEnd;

	private static int _curEndFunctionNum;

	/**
	 * Marks a synchronized helper as finished so it is counted only once.
	 */
	private boolean _isEnd;

	/**
	 * Parallel arrays built by analyzeSelect, one entry per shown option, indexed by the menu
	 * result in resultHandle.
	 */
	private int[] _isOpenCurSelect;

	private String _selectName[];

	/** * 项选择后把队伍跳转到哪里 */
	private int[] _selectGoToTeamID;

	/** * 项选择后把事件跳转到哪里 */
	private int[] _selectGoToEventID;

	private GameMenu _gameMenu;

	/**
	 * Frames left in a wait sentence, counted down by executCurFunction.
	 */
	private int _holdFrame;

	private boolean _isDrawImage;

	private int _imageAction;

	private Animation _imageAni;

	/**
	 * Pending life-bar animation started by countLife; _add or _del gives its direction to
	 * drawLife.
	 */
	private boolean _changeLifeLength;

	private boolean _add;

	private boolean _del;

	/**
	 * Act mode state: _openCd true means the device is ready, _openCdy is the height of the
	 * countdown bar drawn by actModeStart, and _startTime marks when the current use began.
	 */
	public boolean _openCd;

	public int _openCdy;

	private long _startTime;

	private boolean _alertToButton;

	public boolean _startMoney;

	public boolean _isOpenMoveSceen;

	/**
	 * Speaker of the last dialog sentence; nextSentenceIsDialog compares the next line's speaker
	 * with it.
	 */
	private int _curRoloId;

	/**
	 * Checked by finishHandle to run the closing steps when the last message box ends.
	 */
	public boolean _isGameOver;

	/**
	 * Style and text of a show-text sentence, set by intStyleShowString and used by
	 * drawShowString.
	 */
	private int _style;
	private String _contextString;

	/**
	 * Creates the shared instance on first use, which is when the clue, record and role-clue lists
	 * are first read.
	 */
	public static AnalyzePuzzle getInstance() {
		if (_instance == null) {
			_instance = new AnalyzePuzzle();
		}
		return _instance;
	}

	/**
	 * Each construction reads the three lists from the same resource path; on IOException the
	 * trace is printed and the lists stay unset. The static _roleClueList is reassigned on every
	 * construction, including the helpers made by analyzeSynchro.
	 */
	private AnalyzePuzzle() {
		_font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		try {
			String _clueListPath = getClueListPath();
			_clueList = new ClueList(_clueListPath);
			_recordList = new RecordList(_clueListPath);
			_roleClueList = new RoleClueList(_clueListPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single resource path from which all three lists are read.
	 */
	public static String getClueListPath() {
		return "/res/p.bin";
	}

	/**
	 * Reloads the Adjudgment only when nothing is cached or the wanted file changed, then always
	 * selects group _dialogGroupId and copies its kind, sentences, text list and line count into
	 * the shared fields. A group id out of range makes Vector.elementAt throw.
	 */
	public void loadDialogData() throws IOException {
		if (_adjudgment == null || _dialogFileIndex != _currentDialogFileIndex) {
			if (_adjudgment != null) {
				_adjudgment = null;
			}
			_adjudgment = PzgScene.getOtherAdjudgment(_dialogFileIndex);
			_currentDialogFileIndex = _dialogFileIndex;
			_vectorgroup = _adjudgment.get_vecSentenceGroups();
		}
		_sentengroup = (SentenceGroup) _vectorgroup.elementAt(_dialogGroupId);
		_sentengroupkind = _sentengroup.m_mbGroupKind;
		_vectorsentence = _sentengroup.get_vecSentences();
		_textlist = _sentengroup.get_textList();
		_size = _textlist._size;
	}

	/**
	 * Jumps to a sentence and sets it up at once. A negative fileid keeps the current file, which
	 * GOTO, judge results and menu choices rely on to move within one file. Because
	 * analyzeFunction runs here, the next updata either advances this sentence or, if it already
	 * ended, moves past it.
	 */
	public void setScriptInex(int fileid, int groupid, int sentenceid) {
		if (fileid >= 0) {
			_dialogFileIndex = fileid;
		}
		_dialogGroupId = groupid;
		_dialogSentenceId = sentenceid;

		try {
			loadDialogData();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reopens stepping so updata resumes; the parse below also resets _isCurSentenceEnd.
		_isCurScriptEnd = false;
		_scriptString = _textlist.spaker_str[_dialogSentenceId];
		initCurSentenceFunction(_scriptString);
		analyzeFunction();
	}

	/**
	 * Replaces the table with a zeroed 23 x 3 array: one row per role id, with file, group and
	 * sentence columns.
	 */
	public static void initDialogActorData() {
		if (dialogActorData != null) {
			dialogActorData = null;
		}
		dialogActorData = new int[23][3];
	}

	/**
	 * Starts the dialog stored for roleId in dialogActorData, with the same load, parse and set-up
	 * steps as setScriptInex, and then puts the focus actor into waiting.
	 */
	public void setDialogInex(int roleId, int dialogIndex) {
		_dialogFileIndex = dialogActorData[roleId][0];
		_dialogGroupId = dialogActorData[roleId][1];
		_dialogSentenceId = dialogActorData[roleId][2];

		try {
			loadDialogData();
		} catch (IOException e) {
			e.printStackTrace();
		}

		_isCurScriptEnd = false;
		_scriptString = _textlist.spaker_str[_dialogSentenceId];
		initCurSentenceFunction(_scriptString);
		analyzeFunction();
		PzgScene.getInstance().getFocusActor().changeToWait();
	}

	/**
	 * Reads two conditions from seven fields starting at IfDataId: enable, operator and value for
	 * each, then a relation. With both enabled, relation 0 is AND, 1 is OR and any other value
	 * gives false; with only the first enabled, its result; otherwise false. Example: fields
	 * 1,1,300,0,0,0,0 with scenario 300 test 300 == 300 and return true.
	 */
	private boolean scriptIfDataSort(int IfDataId, int scenario) {
		int curId1;
		int ifOpId1 = 0;
		int ifVlue1 = 0;
		int curId2 = 0;
		int ifOpId2 = 0;
		int ifVlue2 = 0;
		int relationId = 0;
		boolean JudgeOfId;
		boolean JudgeOfId1;

		curId1 = Integer.parseInt(_curTextListData[IfDataId + 0]);
		ifOpId1 = Integer.parseInt(_curTextListData[IfDataId + 1]);
		ifVlue1 = Integer.parseInt(_curTextListData[IfDataId + 2]);

		curId2 = Integer.parseInt(_curTextListData[IfDataId + 3]);
		ifOpId2 = Integer.parseInt(_curTextListData[IfDataId + 4]);
		ifVlue2 = Integer.parseInt(_curTextListData[IfDataId + 5]);

		relationId = Integer.parseInt(_curTextListData[IfDataId + 6]);

		JudgeOfId = judgeIfscript(curId1, ifOpId1, scenario, ifVlue1);
		JudgeOfId1 = judgeIfscript(curId2, ifOpId2, scenario, ifVlue2);

		// The second condition counts only together with the first; an enabled second with a
		// disabled first gives false.
		if (judgeNextIsSelect(curId1) && judgeNextIsSelect(curId2)) {
			switch (relationId) {
			case 0:
				return (JudgeOfId && JudgeOfId1);
			case 1:
				return (JudgeOfId || JudgeOfId1);
			}
		} else if (judgeNextIsSelect(curId1)) {
			return JudgeOfId;
		}
		return false;
	}

	/**
	 * Same seven-field layout as scriptIfDataSort, but each value is a clue id and the test is
	 * whether the clue list holds it.
	 */
	private boolean scriptIfDataClueSort(int IfDataId) {
		int curId1;

		int ifOpId1 = 0;
		int ifVlue1 = 0;
		int curId2 = 0;
		int ifOpId2 = 0;
		int ifVlue2 = 0;
		int relationId = 0;
		boolean JudgeOfId;
		boolean JudgeOfId1;

		curId1 = Integer.parseInt(_curTextListData[IfDataId + 0]);
		ifOpId1 = Integer.parseInt(_curTextListData[IfDataId + 1]);
		ifVlue1 = Integer.parseInt(_curTextListData[IfDataId + 2]);

		curId2 = Integer.parseInt(_curTextListData[IfDataId + 3]);
		ifOpId2 = Integer.parseInt(_curTextListData[IfDataId + 4]);
		ifVlue2 = Integer.parseInt(_curTextListData[IfDataId + 5]);

		relationId = Integer.parseInt(_curTextListData[IfDataId + 6]);

		JudgeOfId = judgeIfCluescript(curId1, ifOpId1, _clueList
				.checkClueList(ifVlue1));
		JudgeOfId1 = judgeIfCluescript(curId2, ifOpId2, _clueList
				.checkClueList(ifVlue2));

		if (judgeNextIsSelect(curId1) && judgeNextIsSelect(curId2)) {
			switch (relationId) {
			case 0:
				return (JudgeOfId && JudgeOfId1);
			case 1:
				return (JudgeOfId || JudgeOfId1);
			}
		} else if (judgeNextIsSelect(curId1)) {
			return JudgeOfId;
		}
		return false;
	}

	/**
	 * With enable 1, operator 1 is true when the item is held and operator 3 when it is not; every
	 * other operator or enable value gives false.
	 */
	private boolean judgeIfCluescript(int curId, int ifOpId, boolean bIsHave) {
		switch (curId) {
		case 0:
			return false;
		case 1:
			switch (ifOpId) {
			case 0:
				break;
			case 1:
				if (bIsHave) {
					return true;
				} else {
					return false;
				}
			case 2:
				break;
			case 3:
				if (bIsHave) {
					return false;
				} else {
					return true;
				}
			case 4:
				break;
			case 5:
				break;
			}
			break;
		}
		return false;

	}

	/**
	 * Same layout again, testing whether the tool list holds each prop id.
	 */
	private boolean scriptIfDataPropsSort(int IfDataId) {
		int curId1;

		int ifOpId1 = 0;
		int ifVlue1 = 0;
		int curId2 = 0;
		int ifOpId2 = 0;
		int ifVlue2 = 0;
		int relationId = 0;
		boolean JudgeOfId;
		boolean JudgeOfId1;

		curId1 = Integer.parseInt(_curTextListData[IfDataId + 0]);
		ifOpId1 = Integer.parseInt(_curTextListData[IfDataId + 1]);
		ifVlue1 = Integer.parseInt(_curTextListData[IfDataId + 2]);

		curId2 = Integer.parseInt(_curTextListData[IfDataId + 3]);
		ifOpId2 = Integer.parseInt(_curTextListData[IfDataId + 4]);
		ifVlue2 = Integer.parseInt(_curTextListData[IfDataId + 5]);

		relationId = Integer.parseInt(_curTextListData[IfDataId + 6]);

		JudgeOfId = judgeIfCluescript(curId1, ifOpId1, _clueList
				.checkToolsList(ifVlue1));
		JudgeOfId1 = judgeIfCluescript(curId2, ifOpId2, _clueList
				.checkToolsList(ifVlue2));

		if (judgeNextIsSelect(curId1) && judgeNextIsSelect(curId2)) {
			switch (relationId) {
			case 0:
				return (JudgeOfId && JudgeOfId1);
			case 1:
				return (JudgeOfId || JudgeOfId1);
			}
		} else if (judgeNextIsSelect(curId1)) {
			return JudgeOfId;
		}
		return false;
	}

	/**
	 * Only the enable value 1 counts as enabled; every other value is off.
	 */
	private boolean judgeNextIsSelect(int curId) {
		if (curId == 0) {
			return false;
		} else if (curId == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Operators compare scenario with ifVlue: 0 greater, 1 equal, 2 less, 3 not equal. Operators 4
	 * and 5, or an enable other than 1, give false.
	 */
	private boolean judgeIfscript(int curId, int ifOpId, int scenario,
			int ifVlue) {
		switch (curId) {
		case 0:
			return false;
		case 1:
			switch (ifOpId) {
			case 0:
				if (scenario > ifVlue) {
					return true;
				} else {
					return false;
				}
			case 1:
				if (scenario == ifVlue) {
					return true;
				} else {
					return false;
				}
			case 2:
				if (scenario < ifVlue) {
					return true;
				} else {
					return false;
				}
			case 3:
				if (scenario != ifVlue) {
					return true;
				} else {
					return false;
				}
			case 4:
				break;
			case 5:
				break;
			}
			break;
		}
		return false;

	}

	/**
	 * Opens a single-page box with fields 0 and 1 as numbers and field 2 as text; finishHandle
	 * ends the sentence when the box is done.
	 */
	private void initScriptMessageBox() {
		_messageBox = GameMessageBox.getInstance(this);
		_messageBox.initSinglePageStyle(Integer.parseInt(_curTextListData[0]),
				Integer.parseInt(_curTextListData[1]), _curTextListData[2], 20);

	}

	/**
	 * Field 1 equal to 1 adds the clue; any other value removes it.
	 */
	private void initScriptAddClues() {
		int clueId = Integer.parseInt(_curTextListData[0]);
		int isAdd = Integer.parseInt(_curTextListData[1]);
		if (isAdd == 1) {
			// Ids up to 49 go to the clue list; above 49 only 53 is also added, and every id above
			// 49 is announced to the reasoning interface by name and linked clue id.
			if (clueId <= 49) {
				_clueList.addClue(clueId);
			} else {
				if (clueId == 53) {
					_clueList.addClue(clueId);
				}
				PzgScene.getInstance()._reasoningInterface
						.addNewClue(_clueList.getCurrentName(clueId));
				PzgScene.getInstance()._reasoningInterface
						.addNewClueId("" + _clueList.getCurrentInClue(clueId)
								+ "");
			}
		} else {
			_clueList.delClue(clueId);
		}
	}

	/**
	 * Field 1 equal to 1 adds the prop; any other value removes it.
	 */
	private void initScriptAddProps() {
		int propsId = Integer.parseInt(_curTextListData[0]);
		int isAdd = Integer.parseInt(_curTextListData[1]);
		if (isAdd == 1) {
			_clueList.addProps(propsId);
		} else {
			_clueList.delProps(propsId);
		}
	}

	/**
	 * Picks the condition block from the enable fields: fields 0 and 3 select the scenario test at
	 * offset 0, else fields 7 and 10 the clue test at offset 7, else fields 14 and 17 the prop
	 * test at offset 14. A true result ends the sentence so the next line runs; false goes to
	 * endIfNextData. With no block enabled nothing is set.
	 */
	private void initScriptIfHandle() {
		if (Integer.parseInt(_curTextListData[0]) == 0
				&& Integer.parseInt(_curTextListData[3]) == 0) {
			if (Integer.parseInt(_curTextListData[7]) == 0
					&& Integer.parseInt(_curTextListData[10]) == 0) {
				if (Integer.parseInt(_curTextListData[14]) != 0
						|| Integer.parseInt(_curTextListData[17]) != 0) {
					if (scriptIfDataPropsSort(14)) {
						_isCurSentenceEnd = true;
					} else {
						endIfNextData();
					}
				}
			} else {
				if (scriptIfDataClueSort(7)) {
					_isCurSentenceEnd = true;
				} else {
					endIfNextData();
				}
			}
		} else {
			// A passing scenario test also puts the main actor into waiting and clears the current
			// key.
			if (scriptIfDataSort(0, GameMainLogic._gameScenario)) {
				_isCurSentenceEnd = true;
				PzgScene.getInstance().getMainActor().changeToWait();
				GameMainLogic.resetCurKey();
			} else {
				endIfNextData();
			}
		}
	}

	/**
	 * Else branch of an IF. If field 21 is 1, field 23 is the target, and since nextSentence
	 * increments before reading, the line run next is the one after it; target 5 runs sentence 6.
	 * A target at or past the last index, or a disabled else, ends the script and returns the
	 * Analyze screen to playing.
	 */
	private void endIfNextData() {
		int curId = 0;
		int pageId = 0;
		int nextSentenceId = 0;
		curId = Integer.parseInt(_curTextListData[21]);
		if (curId == 1) {
			pageId = Integer.parseInt(_curTextListData[22]);
			nextSentenceId = Integer.parseInt(_curTextListData[23]);
			if (nextSentenceId >= _textlist.spaker_str.length - 1) {
				_isCurSentenceEnd = false;
				_isCurScriptEnd = true;
				_analyze.changeStateToPlaying();
			} else {
				_isCurSentenceEnd = true;
				_dialogSentenceId = nextSentenceId;
			}
		} else {
			_isCurSentenceEnd = false;
			_isCurScriptEnd = true;
			_analyze.changeStateToPlaying();
		}
	}

	/**
	 * The survey flags only start the effect box; finishShowAniHandle sets _isSurvey when the
	 * animation ends. Act mode changes at once, and an open flag of 0 leaves either mode as it
	 * was.
	 */
	private void initScriptSurvey() {
		_isopenSur = Integer.parseInt(_curTextListData[0]);
		_isStartSur = Integer.parseInt(_curTextListData[1]);
		_isOpenAct = Integer.parseInt(_curTextListData[2]);
		_isStartAct = Integer.parseInt(_curTextListData[3]);
		if (_isopenSur == 1 && _isStartSur == 1) {
			initEffectBox(GameInterface.C_GAME_SURVEY, 0, false);
		} else if (_isopenSur == 1 && _isStartSur == 0) {
			initEffectBox(GameInterface.C_GAME_SURVEY, 1, false);
		}
		if (_isOpenAct == 1 && _isStartAct == 1) {
			_isAct = true;
		} else if (_isOpenAct == 1 && _isStartAct == 0) {
			_isAct = false;
		}
	}

	public boolean getIsSurvey() {
		return _isSurvey;
	}

	public void setSurvey(boolean _survey) {
		_isSurvey = _survey;
	}

	/**
	 * Field 1 equal to 1 gives state 1 and any other value -1; the sound id is stored in PzgScene
	 * before sound is started and its state changed.
	 */
	private void initScriptOpenSound() {
		int soundId = Integer.parseInt(_curTextListData[0]);
		int state;
		if (Integer.parseInt(_curTextListData[1]) == 1) {
			state = 1;
		} else {
			state = -1;
		}
		PzgScene._curSoundId = soundId;
		GameMainLogic.getInstance();
		Function.startupSound(true, GameInterface._soundNum);
		Function.changeSoundState(soundId, state);
	}

	private void initScriptCloseSound() {
		Function.changeSound(0);
		Function.stopSound();
	}

	/**
	 * Points a role's stored dialog to entry groupIndex of its dialog index list; here roleId is
	 * both the position in the role vector and the row of dialogActorData.
	 */
	private void initScriptChangeDialogGroup() {
		int roleId = Integer.parseInt(_curTextListData[0]);
		int groupIndex = Integer.parseInt(_curTextListData[1]);
		dialogActorData[roleId][0] = ((DialogIndexGroup) ((Role) cast
				.get_vecRoles().elementAt(roleId)).get_roleDialogIndexGroup()
				.elementAt(groupIndex)).getm_mbRoleDialogFileId();
		dialogActorData[roleId][1] = ((DialogIndexGroup) ((Role) cast
				.get_vecRoles().elementAt(roleId)).get_roleDialogIndexGroup()
				.elementAt(groupIndex)).getm_mbRoleDialogGroupId();
		dialogActorData[roleId][2] = ((DialogIndexGroup) ((Role) cast
				.get_vecRoles().elementAt(roleId)).get_roleDialogIndexGroup()
				.elementAt(groupIndex)).getm_mbRoleDialogSentenceId();
	}

	/**
	 * Saves the current place, stores the answer and both jump targets from fields 0 to 5, opens
	 * the clue list, and hides the right-soft menu.
	 */
	private void initScriptShowClue() {
		_curSize = _size;
		_curGroupId = _dialogGroupId;
		_curSentenceId = _dialogSentenceId;

		_judgeClueType = Integer.parseInt(_curTextListData[0]);
		_judgeClueRightId = Integer.parseInt(_curTextListData[1]);
		_judgeRightToGroupId = Integer.parseInt(_curTextListData[2]);
		_judgeRightToSentenceId = Integer.parseInt(_curTextListData[3]);
		_judgeWrongToGroupId = Integer.parseInt(_curTextListData[4]);
		_judgeWrongToSentenceId = Integer.parseInt(_curTextListData[5]);

		// Type 3 is passed unchanged and other types are shifted down by one, so type 1 opens list
		// 0 and type 2 opens list 1.
		if (_judgeClueType == 3) {
			_analyze.openClueList(_judgeClueType);
		} else {
			_analyze.openClueList(_judgeClueType - 1);
		}
		RightSoftInterface.IS_START_MENU = false;
		RightSoftInterface.IS_DRAW_MENU = false;
	}

	/**
	 * Type 0 logs the target's name and content, 1 adds a record page, and 3 adds a role clue.
	 */
	private void initScriptMateral() {
		int type = Integer.parseInt(_curTextListData[0]);
		int index = Integer.parseInt(_curTextListData[1]);
		if (type == 0) {
			PzgScene.getInstance()._logInterface.addNewLog(((Target) cast
					.get_vecTargets().elementAt(index)).getm_mbTargetName(),
					((Target) cast.get_vecTargets().elementAt(index))
							.getm_mbTargetContent());
		} else if (type == 1) {
			PzgScene.getInstance()._LeftSoftPage.addNewInfo(_recordList
					.getCurrentName(index), _recordList.getCurrentString(index));
		} else if (type == 3) {
			PzgScene.getInstance()._roleInterfacet.addRoleClue(index);
		}
		// Type 4 adds 500 points; the other types add none.
		if (type == 4) {
			PromptInterface._integral += 500;
		}
	}

	/**
	 * GOTO within the current file, using the negative file index of setScriptInex.
	 */
	private void initScriptGotoHandle() {
		int groupId = Integer.parseInt(_curTextListData[0]);
		int sentenceId = Integer.parseInt(_curTextListData[1]);
		setScriptInex(-1, groupId, sentenceId);
	}

	/**
	 * Runs only for dialog files 2, 4, 6, 7 and 8 and only in a judge group: it enables judging
	 * and copies the answer and jump targets from the current Sentence. The ask targets are copied
	 * only when the sentence does not open the clue list.
	 */
	public void analyzeSentenceDate() {
		if (_dialogFileIndex == 2 || _dialogFileIndex == 4
				|| _dialogFileIndex == 6 || _dialogFileIndex == 7
				|| _dialogFileIndex == 8) {
			_sentence = (Sentence) _vectorsentence.elementAt(_dialogSentenceId);
			if (_sentengroupkind == SentenceGroup.KIND_JUDGEGROUP) {
				_isCanJudge = true;
				if (_sentence.getIsOpenClue()) {
					_judgeClueRightId = _sentence.getClueRightId();
					_judgeRightToGroupId = _sentence.getClueRightToGroupId();
					_judgeRightToSentenceId = _sentence
							.getClueRightToSentenceId();
					_judgeWrongToGroupId = _sentence.getClueWrongToGroupId();
					_judgeWrongToSentenceId = _sentence
							.getClueWrongToSentenceId();
				} else {
					_judgeClueRightId = _sentence.getClueRightId();
					_judgeRightToGroupId = _sentence.getClueRightToGroupId();
					_judgeRightToSentenceId = _sentence
							.getClueRightToSentenceId();
					_judgeWrongToGroupId = _sentence.getClueWrongToGroupId();
					_judgeWrongToSentenceId = _sentence
							.getClueWrongToSentenceId();
					_judgeAskToGroupId = _sentence.getAskSentenceGroupId();
					_judgeAskToSentenceId = _sentence
							.getAskSentenceGroupSentenceId();
				}
			}
		}
	}

	/**
	 * Called from draw on each dialog frame. In a judge group with judging allowed, key code
	 * 131072 plays the judge effect at position 1 and marks the clue list to open; key code 32768
	 * plays it at position 0 and marks a jump to the ask target. The key buffer is cleared so one
	 * press fires once.
	 */
	public void updataDialogStr() {
		int key = getCurkey();

		if (_sentengroupkind == SentenceGroup.KIND_JUDGEGROUP
				&& (key == 131072) && _isCanJudge) {
			_needReturnCurId = true;
			_needOpenClue = true;
			initEffectBox(GameInterface.C_GAME_JUDGE, 1, true);
			clearKeyBuffer();
		}
		if (_sentengroupkind == SentenceGroup.KIND_JUDGEGROUP
				&& (key == 32768) && _isCanJudge) {
			_needOpenClueZhuiWen = true;
			_needReturnCurId = true;
			initEffectBox(GameInterface.C_GAME_JUDGE, 0, true);
			clearKeyBuffer();
		}
	}

	/**
	 * Draws the speaker picture, then, while a message box exists, the frame, the name unless it
	 * is "-1", the text, the tip animation and, in judge groups, the key hint.
	 */
	public void drawDialogStr(Graphics g, int camx, int camy) {
		_analyze.paintDiaologActor(g, _dialogImage, _dialogFace, _dialogPos);
		if (_messageBox != null) {
			_analyze.drawDialogRim(g);
			if (!"-1".equals(_dialogName)) {
				// The name centre moves 8 pixels per character beyond two, so a four-character
				// name is drawn 16 pixels right of _dialogNameX.
				PuzzleFunction.drawName(g, _dialogName, _dialogNameX + 8
						* (_dialogName.length() - 2) + camx, _dialogNameY + 4
						+ camy, 0, _nameColorB, Graphics.HCENTER
						| Graphics.BOTTOM);
			}
			// The text is hidden while an ask jump is pending.
			if (!_needOpenClueZhuiWen) {
				_messageBox.draw(g);
			}
			paintdialogTipPoint(g, _dialogContentX + _dialogContentW / 2 - 3,
					232);
			if (_sentengroupkind == SentenceGroup.KIND_JUDGEGROUP) {
				_analyze.judgeKeyTip(g, 0, _dialogH, 24, 23);
			}
		}

	}

	/**
	 * 初始化界面方框
	 * 
	 * @param a
	 *            姓名颜色A
	 * @param b
	 *            姓名颜色B
	 */
	public void initDialogParam(int x, int y, int xc, int w, int h, int a, int b) {
		_dialogY = y;
		_dialogX = x;
		_dialogW = w;
		_dialogH = h;
		_nameColorA = a;
		_nameColorB = b;

		_dialogContentX = xc;
		_dialogContentY = _dialogY + 10;

		_dialogNameY = _dialogY + 1;// 名字显示的位置
		_dialogHspace = _font.getHeight();// x轴向下的移动
	}

	/**
	 * 按指定的对话组下标重置各角色的对话数据
	 */
	public static void resetDialogActorData(int index) {
		int roleIndex = 0;
		int roleId = 0;
		for (roleIndex = 0; roleIndex < cast.get_vecRoles().size(); roleIndex++) {
			roleId = ((Role) cast.get_vecRoles().elementAt(roleIndex))
					.getm_mbRoleId();
			if (((Role) cast.get_vecRoles().elementAt(roleIndex))
					.get_roleDialogIndexGroup().size() > 0) {
				dialogActorData[roleId][0] = ((DialogIndexGroup) ((Role) cast
						.get_vecRoles().elementAt(roleIndex))
						.get_roleDialogIndexGroup().elementAt(index))
						.getm_mbRoleDialogFileId();
				dialogActorData[roleId][1] = ((DialogIndexGroup) ((Role) cast
						.get_vecRoles().elementAt(roleIndex))
						.get_roleDialogIndexGroup().elementAt(index))
						.getm_mbRoleDialogGroupId();
				dialogActorData[roleId][2] = ((DialogIndexGroup) ((Role) cast
						.get_vecRoles().elementAt(roleIndex))
						.get_roleDialogIndexGroup().elementAt(index))
						.getm_mbRoleDialogSentenceId();
			}
		}
	}

	/**
	 * Loads its animation on first use, then advances one frame per call and wraps to 0 after the
	 * last frame of action 0.
	 */
	public void paintdialogTipPoint(Graphics g, int x, int y) {
		if (_tip == null) {
			_tip = Animation.getAnimation(83);
		}
		_tipFrame++;
		if (_tipFrame >= _tip.getActFrmNum(0)) {
			_tipFrame = 0;
		}
		_tip.draw(g, 120, y, 0, _tipFrame, 0);
	}

	/**
	 * Loads the role table from path and fills dialogActorData from entry 0 of each role; the
	 * array in use afterwards is the 23 x 3 one from initDialogActorData.
	 */
	public static void loadCast(String path) {
		dialogActorData = new int[12][3];
		cast = Cast.load(path, 0);
		initDialogActorData();
		resetDialogActorData(0);
	}

	/**
	 * 增减玩家的生命
	 * 
	 * @param val
	 *            增或减 0为减,1为增
	 * @param ver
	 *            增减的数量
	 */
	public void countLife(int val, int ver) {
		// Clamping keeps the count in 0..5, and the flags start the one-pixel-per-frame bar change
		// in drawLife. Example: 5 lives minus 2 gives 3, so the bar shrinks from 90 to 54 pixels
		// over 36 frames. A val other than 0 or 1 changes nothing.
		switch (val) {
		case 0:// 0为减
			_lifeNumber -= ver;
			_changeLifeLength = true;
			if (_lifeNumber <= 0) {
				_lifeNumber = 0;
			}
			_del = true;
			break;
		case 1:// 1为增
			_add = true;
			_lifeNumber += ver;
			_changeLifeLength = true;
			if (_lifeNumber >= 5) {
				_lifeNumber = 5;
			}
			break;
		}
	}

	/**
	 * Restores 5 lives and sets the bar straight to 90 pixels.
	 */
	public static void resetLifeNumber() {
		_lifeNumber = 5;
		_curLifeLength = 18 * _lifeNumber;
	}

	/**
	 * Sets the bar width straight to 18 pixels per current life.
	 */
	public static void resetLifeLength() {
		_curLifeLength = 18 * _lifeNumber;
	}

	/**
	 * 画对话界面
	 * 
	 * @param g
	 */
	public void piantDialog(Graphics g) {

		// The optional picture is drawn first, so the dialog draws over it.
		drawImage(g);
		drawDialogStr(g, PzgScene.getInstance()._cameraOffsetX,
				PzgScene.getInstance()._cameraOffsetY);
	}

	/**
	 * Must run before any sentence that reaches the Analyze screen; the reference is static and so
	 * shared with helper instances.
	 */
	public void init(Analyze analyze) {
		_analyze = analyze;

	}

	protected int getCurkey() {
		return KeyHandler.instance().getCurKey();
	}

	protected void clearKeyBuffer() {
		KeyHandler.instance().resetKeyBuff();
	}

	/**
	 * Checks the clue chosen in the clue list against the answer and jumps to the right or wrong
	 * target.
	 */
	public void judgeCluesList() {
		int clueId = 0;
		// With more than four clues per page, the selected entry is read one slot further on.
		if (AnalyzeClueList._perNum <= 4) {
			clueId = AnalyzeClueList._clueIdBuffer[ClueInterface._clueIndex];
		} else {
			clueId = AnalyzeClueList._clueIdBuffer[ClueInterface._clueIndex + 1];
		}
		// Right only when a clue is selected, it is the answer and ClueList marks it as held; both
		// outcomes return to playing and reset RIGHT_CLUE_ID.
		if ((clueId != -1 && clueId == _judgeClueRightId)
				&& ClueList._clueList[clueId]) {
			_analyze.changeStateToPlaying();
			setScriptInex(-1, _judgeRightToGroupId, _judgeRightToSentenceId);
			_needReturnCurId = false;
			ClueInterface.RIGHT_CLUE_ID = -1;
		} else {
			_analyze.changeStateToPlaying();
			setScriptInex(-1, _judgeWrongToGroupId, _judgeWrongToSentenceId);
			_needReturnCurId = true;
			ClueInterface.RIGHT_CLUE_ID = -1;
		}
	}

	/**
	 * Same as judgeCluesList for the role list, without a possession check.
	 */
	public void judgeRoleList() {

		int roleId = 0;
		if (RoleInterface._perRoleNum <= 4) {
			roleId = RoleInterface._roleIdBuffer[RoleInterface._clueIndex];
		} else {
			roleId = RoleInterface._roleIdBuffer[RoleInterface._clueIndex + 1];
		}
		if ((roleId != -1 && roleId == _judgeClueRightId)) {
			_analyze.changeStateToPlaying();
			setScriptInex(-1, _judgeRightToGroupId, _judgeRightToSentenceId);
			_needReturnCurId = false;
			RoleInterface.RIGHT_ROLE_ID = -1;
		} else {
			_analyze.changeStateToPlaying();
			setScriptInex(-1, _judgeWrongToGroupId, _judgeWrongToSentenceId);
			_needReturnCurId = true;
			RoleInterface.RIGHT_ROLE_ID = -1;
		}
	}

	/**
	 * Checks the first buffered prop; with no buffer it does nothing.
	 */
	public void judgPropsList() {
		int propsId = 0;
		if (AnalyzePropsList._propsImageBuffer == null) {
			return;
		}
		// Stored values are the id plus one, so a stored 0 becomes -1 and never matches.
		propsId = AnalyzePropsList._propsImageBuffer[0] - 1;
		if ((propsId != -1 && propsId == _judgeClueRightId)
				&& ClueList._toolList[propsId]) {
			_analyze.changeStateToPlaying();
			setScriptInex(-1, _judgeRightToGroupId, _judgeRightToSentenceId);
			_needReturnCurId = false;

		} else {

			// A wrong prop reopens the props screen and stays in place instead of jumping.
			PropsInterface.getInstance().init();
			_needReturnCurId = true;
		}
	}

	/**
	 * Leaves a selection screen as a wrong answer: back to playing and on to the wrong-answer
	 * target.
	 */
	public void changeToPlaying() {
		_analyze.changeStateToPlaying();
		setScriptInex(-1, _judgeWrongToGroupId, _judgeWrongToSentenceId);
	}

	public int getJudgeClueRightId() {
		return _judgeClueRightId;
	}

	/**
	 * Clears the message box and ends or chains the current sentence.
	 */
	public void finishHandle() {
		if (_dialogPos == 0) {
			PzgScene.getInstance()._isCurDialogEnd = true;
		}
		_messageBox = null;
		// Scenario value 300 is followed by stopping sound 6, removing the black screen and
		// switching to interface 3.
		if (GameMainLogic._gameScenario == 300) {
			Function.changeSoundState(6, -1);
			SpecialEffect.closeBlack();
			GameMainLogic.getInstance().changeToInterface(3);
		}
		// A dialog followed by another dialog line of the same speaker ends the sentence at once.
		// Otherwise positions 1 and 2 become 3 and 4, and executCurFunction ends the sentence
		// later through PzgScene._isCurDialogEnd.
		if (_functionIndex == 0 || _functionIndex == 28) {
			if (!nextSentenceIsDialog()) {
				if (_dialogPos == 1) {
					_dialogPos = 3;
				}
				if (_dialogPos == 2) {
					_dialogPos = 4;
				}
			} else {
				_isCurSentenceEnd = true;
			}

		}
		closeCurSpeakerExpress();
		clearKeyBuffer();
		if (_isGameOver) {// 如果游戏结束后，成功pass的处理
			_isGameOver = false;
			_isDrawLifeFlag = false;
			_isCurScriptEnd = true;
			Actor.openAI();
			MainActor._messageBox = null;
			Function.stopSound();
			Function.changeSoundState(6, -1);
		}
		// A plain message box ends its sentence as soon as it is done.
		if (_functionIndex == 1) {
			_isCurSentenceEnd = true;
		}

	}

	public void reset() {
		_textlist = null;
	}

	/**
	 * Field 0 of 1 overwrites the global scenario value that IF sentences compare against.
	 */
	private void analyzeScenario() {
		if (Integer.parseInt(_curTextListData[0]) == 1) {
			GameMainLogic._gameScenario = Integer
					.parseInt(_curTextListData[1]);
		}
	}

	/**
	 * Field 2 of 0 turns actor AI on; any other value turns it off.
	 */
	private void analyzeEnableAI() {
		if (Integer.parseInt(_curTextListData[2]) == 0) {
			Actor.openAI();
		} else {
			Actor.closeAI();
		}
	}

	/**
	 * Field 0 picks the case: 100 switches to the map, 101 sets a map lock, and any other value
	 * sets the main actor's action and calls passLevel with the point from fields 1 and 2. Fields
	 * 7 and 8 give the action and its reverse flag, which goes into the top bit.
	 */
	private void analyzePassLevel() {
		int passLevel = Integer.parseInt(_curTextListData[0]);
		int passPointX = Integer.parseInt(_curTextListData[1]);
		int passPointY = Integer.parseInt(_curTextListData[2]);

		int passAction1 = Integer.parseInt(_curTextListData[7]);
		int passAction2 = Integer.parseInt(_curTextListData[8]);
		if (passAction2 == 1) {
			passAction2 = Integer.MIN_VALUE;
		}
		// With field 3 set, fields 4 and 5 replace the point, and the camera is set and locked on
		// that tile in fixed point. Example: tile 3 with 16-pixel tiles gives 48 << 10 = 49152.
		if (_curTextListData.length > 3) {
			if (Integer.parseInt(_curTextListData[3]) == 1) {
				passPointX = Integer.parseInt(_curTextListData[4]);
				passPointY = Integer.parseInt(_curTextListData[5]);

				int x = passPointX * Map._bktw << 10;
				int y = passPointY * Map._bkth << 10;
				PzgScene.getInstance().setCamera(x, y);
				PzgScene.getInstance().lockCamera(x, y);
			}
		}
		if (passLevel == 100) {
			PzgScene.getInstance().changeToMap();
		} else if (passLevel == 101) {// 101开锁处理
			PzgScene.getInstance()._mapOpen[passPointX] = true;
			if (passPointY != 0) {
				PzgScene.getInstance()._mapOpen[passPointX] = false;
			}
		} else {
			PzgScene.getInstance().getMainActor().changeAction(
					passAction1 | passAction2);
			PzgScene.getInstance().passLevel(passLevel, passPointX, passPointY);
		}

	}

	/**
	 * Role id -1 means the main actor; other ids go through getActorByRoleDBID. Walk type 1 walks
	 * to the tile, 3 puts the actor on the tile at once in fixed point, and 2 only calls
	 * changeRoleRunWalk(true). executCurFunction waits for arrival only with type 1.
	 */
	private void analyzeWalkTo() {
		int roleId = Integer.parseInt(_curTextListData[0]);
		int endX = Integer.parseInt(_curTextListData[1]);
		int endY = Integer.parseInt(_curTextListData[2]);
		_walkType = Integer.parseInt(_curTextListData[3]);

		MainActor mainActor = (MainActor) PzgScene.getInstance()
				.getMainActor();
		if (_walkType == 1 && roleId == -1) {// 1为移动到目标位置
			MainActor.changeRoleRunWalk(false);
		}
		_actor = roleId == -1 ? mainActor : getActorByRoleDBID(roleId);

		if (_walkType == 1) {
			_actor.walkTo(endX, endY);
		} else if (_walkType == 3) {
			_actor._x = (endX * Map._bktw << 10);
			_actor._y = (endY * Map._bkth << 10);
		} else if (_walkType == 2) {
			MainActor.changeRoleRunWalk(true);
		}
	}

	/**
	 * Whether the actor chosen by analyzeWalkTo has reached its destination.
	 */
	private boolean isRoleArrive() {
		if (_actor.getArriveDesFlagForMove()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Type 0 focuses a role and records the resulting clamped camera position as the arrival
	 * target. Type 1 takes tile coordinates from fields 2 and 3 and either sets the camera (field
	 * 7 is 0) or locks it, with speeds from fields 5 and 6 when field 4 is 1. The target stays in
	 * fixed point for isCameraArrive.
	 */
	private void analyzeCameraMove() {
		_operateType = Integer.parseInt(_curTextListData[0]);// 0为角色焦点 1为镜头位移
		int lockFlag = Integer.parseInt(_curTextListData[7]);// 是否锁定镜头1为锁定
		int moveFlag = Integer.parseInt(_curTextListData[4]);// 1为以匀速位移到目标点
		if (_operateType == 0) {
			int roleId = Integer.parseInt(_curTextListData[1]);
			NpcActor actor = getActorByRoleDBID(roleId);
			PzgScene.getInstance().setFocusActor(actor);
			if (lockFlag == 1) {
				PzgScene.getInstance().unlockCamera();
			} else {
				PzgScene.getInstance().unlockCamera();
			}
			PzgScene.getInstance()._isSetCamaraFoucs = false;
			// 327680 and 245760 are 320 << 10 and 240 << 10, the 320x240 screen in the same
			// fixed-point units.
			_camX = PzgScene.getInstance().getFocusActor().getXDirLocation(
					327680) >> 10;
			_camY = PzgScene.getInstance().getFocusActor().getYDirLocation(
					245760) >> 10;
			// The clamp keeps a full 320x240 view inside the map, so the largest x is the map
			// width in pixels minus 321. Example: 30 tiles of 16 px make 480 px, so x stops at
			// 159.
			_camX = Math.min(_camX, PzgScene.getInstance().getBackground()._bkw
					* Map._bktw - 320 - 1);
			_camX = Math.max(_camX, 0);
			_camY = Math.min(_camY, PzgScene.getInstance().getBackground()._bkh
					* Map._bkth - 240 - 1);
			_camY = Math.max(_camY, 0);
			_camX = _camX << 10;
			_camY = _camY << 10;
		} else {
			// Tile coordinates become pixels here and go through the same clamp before the shift
			// to fixed point.
			_camX = Integer.parseInt(_curTextListData[2]) * Map._bktw;
			_camY = Integer.parseInt(_curTextListData[3]) * Map._bkth;
			_camX = Math.min(_camX, PzgScene.getInstance().getBackground()._bkw
					* Map._bktw - 320 - 1);
			_camX = Math.max(_camX, 0);
			_camY = Math.min(_camY, PzgScene.getInstance().getBackground()._bkh
					* Map._bkth - 240 - 1);
			_camY = Math.max(_camY, 0);
			_camX = _camX << 10;
			_camY = _camY << 10;

			if (lockFlag == 0) {
				PzgScene.getInstance().setCamera(_camX, _camY);
			} else {
				PzgScene.getInstance().lockCamera(_camX, _camY);
				PzgScene.getInstance()._isSetCamaraFoucs = false;
				if (moveFlag == 1) {
					PzgScene.getInstance()._camvx = Integer
							.parseInt(_curTextListData[5]) << 10;
					PzgScene.getInstance()._camvy = Integer
							.parseInt(_curTextListData[6]) << 10;
				}
			}

		}
	}

	/**
	 * Compares whole pixels after dropping the 10 fraction bits, so sub-pixel differences count as
	 * arrived.
	 */
	private boolean isCameraArrive() {
		if (((PzgScene.getInstance()._camx >> 10) == (_camX >> 10))
				&& ((PzgScene.getInstance()._camy >> 10) == (_camY >> 10))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Locks the camera where it is now.
	 */
	private void analyzeLockCamera() {
		PzgScene.getInstance().lockCamera(PzgScene.getInstance()._camx,
				PzgScene.getInstance()._camy);

	}

	private void analyzeUnLockCamera() {
		PzgScene.getInstance().unlockCamera();
	}

	/**
	 * 解析特殊效果
	 */
	private void analyzeSpecialEffect() {
		// Fields 0 to 2 start a shake with range and time, and fields 3 and 4 start a flash. Field
		// 6 of 1 opens the black screen and any other value closes it, so every such sentence sets
		// it one way or the other.
		int flag = Integer.parseInt(_curTextListData[0]);
		int range = Integer.parseInt(_curTextListData[1]);
		int time = Integer.parseInt(_curTextListData[2]);
		if (flag == 1) {
			PzgScene.getInstance().startUpShake(range, time);
		}
		flag = Integer.parseInt(_curTextListData[3]);
		time = Integer.parseInt(_curTextListData[4]);
		if (flag == 1) {
			SpecialEffect.initFlash(time);
		}
		flag = Integer.parseInt(_curTextListData[5]);
		if (Integer.parseInt(_curTextListData[6]) == 1) {
			SpecialEffect.openBlack();
		} else {
			SpecialEffect.closeBlack();
		}
	}

	/**
	 * Creates a pooled actor or starts a screen effect, depending on the creation type in field 5.
	 */
	private void analyzeCreatDynamicActor() {
		_creatType = Integer.parseInt(_curTextListData[5]);
		_creatActorType = Integer.parseInt(_curTextListData[0]);
		// Actor type 3 also shows the life bar and type 4 hides it, in both creation modes.
		if (_creatActorType == 3) {
			_isDrawLifeFlag = true;
		} else if (_creatActorType == 4) {
			_isDrawLifeFlag = false;
		}
		int id = Integer.parseInt(_curTextListData[1]);
		// Creation type 1 takes an actor of that type from the pool and places it on the tile from
		// fields 3 and 4; field 2 of 1 becomes the top-bit reverse flag on the id.
		if (_creatType == 1) {
			int mode = Integer.parseInt(_curTextListData[2]);
			if (mode == 1) {
				mode = Integer.MIN_VALUE;
			}
			int tileX = Integer.parseInt(_curTextListData[3]);
			int tileY = Integer.parseInt(_curTextListData[4]);
			PzgScene.getInstance().fetchActorFromPool(_creatActorType, -1).init(
					tileX * Map._bktw << 10, tileY * Map._bkth << 10, id | mode);
		} else {
			// Other creation types play effects; types 3 to 6 only reset the frame counters that
			// executCurFunction advances and draw shows.
			switch (_creatActorType) {
			case 1:
				SpecialEffect.initFlight();
				break;
			case 2:
				if (id == 1) {
					SpecialEffect.initRandomLines(240, 200);
				} else {
					SpecialEffect.stopDrawRandomLines();
				}
				break;
			case 3:
			case 4:
				_frame = 0;
				_action = _creatActorType - 1;
				break;
			case 5:
				_askOpposeX = 40;
				_askOpposeY = 130;
				_frame = 0;
				_action = 0;
				break;
			case 6:
				_askOpposeX = 215;
				_askOpposeY = 130;
				_frame = 0;
				_action = 1;
				break;
			}
		}
	}

	/**
	 * Changes the action of a scene actor or removes it.
	 */
	private void analyzeOperateActor() {
		int actorType = Integer.parseInt(_curTextListData[0]);
		int id = Integer.parseInt(_curTextListData[1]);
		int operateFlag = Integer.parseInt(_curTextListData[2]);// 1为改变此角色的动作
		int actionid = Integer.parseInt(_curTextListData[3]);
		int reverse = Integer.parseInt(_curTextListData[4]);
		if (reverse == 1) {
			reverse = Integer.MIN_VALUE;
		}

		int dispose = 0;
		if (_curTextListData.length > 5) {
			dispose = Integer.parseInt(_curTextListData[5]);
		}
		Actor actor = null;
		// For a nonzero type, the id is a role index mapped to its big animation index, and the
		// last matching actor in _executeInsts is used; type 0 looks the id up with
		// getActiveActor.
		if (actorType != 0) {
			id = ((Role) cast.get_vecRoles().elementAt(id)).getm_mbRoleBigAni();
			for (int i = 0; i < PzgScene.getInstance()._executeInsts.length; i++) {
				if (PzgScene.getInstance()._executeInsts[i] != null) {
					if (id == PzgScene.getInstance()._executeInsts[i]
							.getAniInx()) {
						actor = PzgScene.getInstance()._executeInsts[i];
					}
				}
			}
		} else {
			actor = PzgScene.getInstance().getActiveActor(id);
		}
		// Changing the action also records it with SceneActorInfo, and an actor with animation
		// index 78 is a LittleStar whose initial action is updated too. Without operateFlag, field
		// 5 of 1 removes the actor.
		if (operateFlag == 1) {
			try {
				if (actor != null) {
					actor.changeAction(actionid | reverse);
					actor.setActorInfo(actionid | reverse, actor._x, actor._y);
					SceneActorInfo.recordSceneActorID(actor._id, actor
							.getCurActorInfo());
					if (actor.getAniInx() == 78) {
						((LittleStar) actor)._initAction = actionid | reverse;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (dispose == 1 && actor != null) {
			actor.disLife();
		}
	}

	/**
	 * Field 0 of 1 opens a synchronized block and resets its counters; any other value closes the
	 * block, which is how a helper parsing the closing sentence stops the loop below.
	 */
	public void analyzeSynchro() {
		if (Integer.parseInt(_curTextListData[0]) == 1) {
			_isSynchro = true;
			_isAllSynchroFunctionEnd = false;
			_curEndFunctionNum = 0;
			_synchroNum = 0;
			_synchroFunction = new Vector();
		} else {
			_isSynchro = false;
		}
		// Each pass builds a helper for the next line and parses it through the shared static
		// data, and that closing helper is not kept. Example: opening at sentence 10 with helpers
		// for 11 and 12 and the close at 13 leaves _synchroNum at 2.
		while (_isSynchro) {
			_synchroNum++;
			AnalyzePuzzle analy = new AnalyzePuzzle();
			analy._dialogSentenceId = _dialogSentenceId + _synchroNum;
			analy._scriptString = _textlist.spaker_str[analy._dialogSentenceId];
			analy.initCurSentenceFunction(analy._scriptString);
			analy.analyzeFunction();
			analy._isEnd = false;
			if (_isSynchro) {
				_synchroFunction.addElement(analy);
			} else {
				_synchroNum--;
			}
		}
	}

	/**
	 * Four option slots of four fields each: enable, name, target group and target sentence.
	 * Enabled slots are counted, then slots 0 up to that count are copied in order, so the copy
	 * lines up with the count when the enabled slots come first. Example: slots 0 and 1 enabled
	 * give a two-entry menu.
	 */
	public void analyzeSelect() {
		int optionCount = 0;// 组数
		int m = 4;
		for (int i = 0; i < m; i++) {
			if (Integer.parseInt(_curTextListData[i * m]) == 1) {
				optionCount++;
			}
		}

		_isOpenCurSelect = new int[optionCount];
		_selectName = new String[optionCount];
		_selectGoToTeamID = new int[optionCount];
		_selectGoToEventID = new int[optionCount];
		for (int i = 0; i < optionCount; i++) {
			_isOpenCurSelect[i] = Integer.parseInt(_curTextListData[i * m]);
			_selectName[i] = _curTextListData[i * m + 1];
			_selectGoToTeamID[i] = Integer.parseInt(_curTextListData[i * m + 2]);
			_selectGoToEventID[i] = Integer
					.parseInt(_curTextListData[i * m + 3]);
		}
		_gameMenu = GameMenu.getInstance(this);
		_gameMenu.initChooseStyle(null, _selectName);
	}

	/**
	 * Frame count of a wait sentence; executCurFunction ends it after _holdFrame + 1 updates, so 2
	 * waits 3 frames.
	 */
	private void analyzeHoldOn() {
		_holdFrame = Integer.parseInt(_curTextListData[0]);
	}

	/**
	 * Sets the expression type from field 1 on the role's scene actor.
	 */
	private void analyzeShowRoleExpress() {
		int roleId = Integer.parseInt(_curTextListData[0]);
		int type = Integer.parseInt(_curTextListData[1]);
		NpcActor actor = getActorByRoleDBID(roleId);
		actor.setOpenExpress(type);
	}

	private void analyzeAddLife() {
		countLife(Integer.parseInt(_curTextListData[0]), Integer
				.parseInt(_curTextListData[1]));
	}

	/**
	 * Turns the picture on or off; the animation and action from fields 1 and 2 are loaded either
	 * way.
	 */
	private void analyzeImageOnoff() {
		if (Integer.parseInt(_curTextListData[0]) == 1) {
			_isDrawImage = true;
		} else {
			_isDrawImage = false;
		}
		_imageAni = Animation.getAnimation(Integer
				.parseInt(_curTextListData[1]));
		_imageAction = Integer.parseInt(_curTextListData[2]);
	}

	/**
	 * Draws the picture with a 2-pixel black border around the 61 x 41 area at (7, 158).
	 */
	private void drawImage(Graphics g) {
		if (_isDrawImage) {
			_imageAni.draw(g, 15, 190, _imageAction, 0, 0);
			g.setClip(0, 0, 320, 240);
			g.setColor(0);
			g.fillRect(7, 158, 61, 2);
			g.fillRect(7, 158, 2, 41);
			g.fillRect(66, 158, 2, 41);
			g.fillRect(7, 197, 61, 2);
		}
	}

	/**
	 * 画生命
	 */
	public boolean drawLife(Graphics g) {
		// Each call moves the width one pixel toward 18 pixels per life. On the call that reaches
		// the target it returns true without drawing; otherwise it draws the bar and returns
		// false. The frame is 90 pixels wide, the width of 5 lives.
		if (_changeLifeLength) {
			if (_add) {
				_curLifeLength++;
				if (_curLifeLength >= 18 * _lifeNumber) {
					_curLifeLength = 18 * _lifeNumber;
					_changeLifeLength = false;
					_add = false;
					return true;
				}
			}
			if (_del) {
				_curLifeLength--;
				if (_curLifeLength <= 18 * _lifeNumber) {
					_curLifeLength = 18 * _lifeNumber;
					_changeLifeLength = false;
					_del = false;
					return true;
				}
			}
		}
		g.setClip(0, 0, 320, 240);
		g.setColor(0x68726f);
		g.drawRect(75, Function.C_WORD_H + 1, 91, 9);
		g.setColor(0x592830);
		g.fillRect(76, Function.C_WORD_H + 2, 90, 7);
		g.setColor(0x4f9a55);
		g.fillRect(76, Function.C_WORD_H + 2, _curLifeLength, 7);
		g.setColor(0xa4e6a4);
		g.drawLine(76, Function.C_WORD_H + 3, 75 + _curLifeLength, Function.C_WORD_H + 3);
		g.setColor(0x346130);
		g.drawRect(76, Function.C_WORD_H + 2, _curLifeLength, 6);
		g.setColor(0xffffff);
		g.drawLine(76, Function.C_WORD_H, 165, Function.C_WORD_H);
		g.drawLine(76, Function.C_WORD_H + 9 , 165, Function.C_WORD_H + 9);
		g.drawLine(74, Function.C_WORD_H+1, 74, Function.C_WORD_H + 9);
		g.drawLine(167, Function.C_WORD_H+1, 167, Function.C_WORD_H + 9);
		return false;
	}

	/************** 主循环 ***************/

	public void updata() {

		// Per-frame step: a finished sentence is followed by parsing and setting up the next one
		// and reading its judge data; otherwise the running sentence advances. Once the script has
		// ended nothing happens.
		if (!isCurScriptEnd()) {
			if (isCurSentenceFunctionEnd()) {
				nextSentence();
				analyzeFunction();
				analyzeSentenceDate();

			} else {
				executCurFunction();
			}

		}

	}

	/**
	 * Besides drawing, the dialog and show-text cases read keys, and the reasoning and act checks
	 * run on every frame, whatever the current sentence.
	 */
	public void draw(Graphics g) {
		if (_isDrawLifeFlag) {
			drawLife(g);
		}
		switch (_functionIndex) {
		case 0:
		case 28:
			piantDialog(g);
			updataDialogStr();
			break;
		case 1:
			if (_messageBox != null) {
				_messageBox.draw(g);
			}
			break;
		case 24:
			_gameMenu.draw(g);
			break;
		case 13:
			switch (_creatActorType) {
			case 3:
			case 4:
				GameInterface.C_GAME_SURVEY.draw(g, 120, 150, _action, _frame,
						0);
				break;
			case 5:
			case 6:
				GameInterface.C_GAME_JUDGE.draw(g, _askOpposeX, _askOpposeY,
						_action, _frame, 0);
				break;
			}
			break;
		case 22:
			Enumeration elements = _synchroFunction.elements();
			while (elements.hasMoreElements()) {
				AnalyzePuzzle analy = (AnalyzePuzzle) elements.nextElement();
				analy.draw(g);
			}
			break;
		case 30:
			drawShowString(g);
			updataShowString();
			break;
		}
		reasionModeStart(g);
		actModeStart(g);
		if (_gameEffectBox != null) {
			_gameEffectBox.draw(g);
		}
	}

	/**
	 * 按9键，调用回调函数
	 */
	public boolean isKeyToNine() {
		// Uses the same key code as the first judge key in updataDialogStr, and clears it through
		// GameMainLogic so the press is used once.
		if (getCurkey() == 131072) {
			GameMainLogic.resetCurKey();
			return true;
		}
		return false;
	}

	/**
	 * ***********笔记本模式（侦查模式）的开启，和关闭**************
	 */
	private void reasionModeStart(Graphics g) {
		// Offers the reasoning screen only after the script ended, outside menus and dialogs, with
		// survey on and act mode off.
		if (_isCurScriptEnd
				&& _functionIndex != 24
				&& _functionIndex != 0 && _isSurvey && !_isAct) {
			_analyze.judgeKeyTip(g, 0, _dialogH, 0, 20);
			if (isKeyToNine()) {
				_analyze.changeStateToReasoning();
			}
		}
	}

	/************** ACT模式**************/
	private void actModeStart(Graphics g) {
		// Draws the act panel and runs the device cycle: ready, in use, and ready again after the
		// countdown.
		if (_isAct) {
			int x = 200, y = 10;
			paintBackAct(g, x, y);
			// A device index of -1 means none is held, and only the empty label is drawn.
			if (AnalyzePropsList.getInstance()._curHaveDevice != -1) {
				if (!_alertToButton) {
					Animation.getAnimation(72).draw(g, 212, 21,
							AnalyzePropsList.getInstance()._curHaveDevice, 0, 0);
					// Device 3 or a usable prop 12 draws the ready icon. For device 12 without it,
					// the device is ready again once PropsInterface.CUR_BATT_RMS for it equals
					// PropsInterface.TIME.
					if ((AnalyzePropsList.getInstance()._curHaveDevice == 3)
							|| AnalyzePropsList.checkIsCanUsePros(12)) {
						GameInterface.C_GAME_PANEL.draw(g, 203, 17, 89, 0);
					} else {
						if (!_openCd
								&& AnalyzePropsList.getInstance()._curHaveDevice == 12) {
							if (PropsInterface.CUR_BATT_RMS[AnalyzePropsList
									.getInstance()._curHaveDevice] == PropsInterface.TIME) {
								_openCd = true;
								_isOpenMoveSceen = false;
								PzgScene.getInstance().closeSetBellFoucs();
								PzgScene.getInstance().getFocusActor();
								Actor.openAI();
							}
						}
					}
				} else {
					_alertToButton = false;
				}
				if (_isOpenMoveSceen) {
					moveSceen();
				}
				// During a use, integer division makes the 2-second and 10-second tests true on
				// every frame of that second, so those calls repeat. The bar drops only on frames
				// whose elapsed milliseconds are a multiple of 12. After 30 seconds with the bar
				// at 0, the device is ready again.
				if (!_openCd && !_isOpenMoveSceen) {
					if ((System.currentTimeMillis() - _startTime) / 1000 == 2) {
						PzgScene.getInstance().closeSetBellFoucs();
					}
					if ((System.currentTimeMillis() - _startTime) / 1000 == 10) {
						analyzeChangeAction(45, 1,false);
						PzgScene.getInstance().closeBell();
					}
					if ((System.currentTimeMillis() - _startTime) % 12 == 0) {
						_openCdy--;
					}
					if ((System.currentTimeMillis() - _startTime) / 1000 >= 30
							&& _openCdy <= 0) {
						_openCd = true;
						_startMoney = false;
						PzgScene.getInstance()._isStopTime = false;
					}
					GameFunction.initAlphaArray(0,50,1);
					GameFunction.drawAlpha1(g, 203, 3, 30, _openCdy);
				}
				// A press when ready starts a use: prop 12 opens the movable camera with AI off,
				// and device 3 with a bell present starts the detector with a bar of 27. A press
				// during a use cancels it and turns AI back on.
				if (_openCd) {
					if (isKeyToNine()) {
						if (AnalyzePropsList
								.checkIsCanUsePros(12)) {// 有监控拿出监控
							PzgScene.getInstance().closeSetBellFoucs();
							PzgScene.getInstance().getFocusActor();
							Actor.closeAI();// AI关闭
							_openCd = false;
							_isOpenMoveSceen = true;
							_startMoney = true;
							PzgScene.getInstance()._isStopTime = true;
							_startTime = System.currentTimeMillis();
							_camX = PzgScene.getInstance()._camx >> 10;
							_camY = PzgScene.getInstance()._camy >> 10;
						}
						if (Police._bell != null// 有探测器时用探测器
								&& AnalyzePropsList.getInstance()._curHaveDevice == 3) {
							_openCd = false;
							_startMoney = true;
							PzgScene.getInstance()._isStopTime = true;
							_startTime = System.currentTimeMillis();
							_openCdy = 27;
							analyzeChangeAction(45, 0,false);
							PzgScene.getInstance().openBell();
							PzgScene.getInstance().openSetBellFoucs();
						}
					}
				} else {
					if (isKeyToNine()) {
						_openCd = true;
						_isOpenMoveSceen = false;
						_startMoney = false;
						PzgScene.getInstance()._isStopTime = false;
						PzgScene.getInstance().closeSetBellFoucs();
						PzgScene.getInstance().getFocusActor();
						Actor.openAI();// AI开启
					}
				}
			} else {
				g.setColor(0);
				g.drawString("空", 212, 8, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * 监控模式下按方向键移动镜头
	 */
	public void moveSceen() {
		// Key codes 1, 2, 4 and 8 move the view 8 pixels, and the clamp keeps the 320 x 240 view
		// inside the map. _camX and _camY are shifted to fixed point only for setCamera and back
		// again, so between calls they hold pixels.
		int key = getCurkey();
		switch (key) {
		case 1:
			_camX -= 8;
			break;
		case 2:
			_camX += 8;
			break;
		case 4:
			_camY -= 8;
			break;
		case 8:
			_camY += 8;
			break;
		}
		_camX = Math.min(_camX, PzgScene.getInstance().getBackground()._bkw
				* Map._bktw - 320 - 1);
		_camX = Math.max(_camX, 0);
		_camY = Math.min(_camY, PzgScene.getInstance().getBackground()._bkh
				* Map._bkth - 240 - 1);
		_camY = Math.max(_camY, 0);
		_camX = _camX << 10;
		_camY = _camY << 10;
		PzgScene.getInstance().setCamera(_camX, _camY);
		_camY >>= 10;
		_camX >>= 10;
	}


	public void openActMode() {
		_isAct = true;
	}

	public void closeActMode() {
		_isAct = false;
	}

	/**
	 * 播放指定id的动画改变其动作为指定的动作
	 * @param aniInx  动画的id
	 * @param actionIndex   动作编号
	 * @param isReverseTrans   是否翻转方向
	 */
	public void analyzeChangeAction(int aniInx, int actionIndex, boolean isReverseTrans) {
		// Uses the last actor in _executeInsts with the given animation index and does nothing if
		// there is none; the reverse flag becomes the top bit of the action.
		int id = 0;
		if (id == 0) {
			if (isReverseTrans == true) {
				id = Integer.MIN_VALUE;
			}
			Actor actor = null;
			for (int i = 0; i < PzgScene.getInstance()._executeInsts.length; i++) {
				if (PzgScene.getInstance()._executeInsts[i] != null) {
					if (aniInx == PzgScene.getInstance()._executeInsts[i]
							.getAniInx()) {
						actor = PzgScene.getInstance()._executeInsts[i];
					}
				}
			}
			if (actor == null) {
				return;
			}
			actor.changeAction(actionIndex | id);
		}
	}

	/**
	 * 画背景方框
	 */
	public void paintBackAct(Graphics g, int x, int y) {
		// Fills a light background box, then places frame pieces from C_GAME_PANEL, spacing them
		// by the widths and heights of its sprites.
		g.setColor(15461355);
		g.fillRect(x + 3, y - 7, 30, 27);

		GameInterface.C_GAME_PANEL.draw(g, x
				+ GameInterface.C_GAME_PANEL.getSptWidth(40)
				+ GameInterface.C_GAME_PANEL.getSptWidth(69) - 1, y
				+ GameInterface.C_GAME_PANEL.getSptHeight(68) + 1, 50, 0);
		GameInterface.C_GAME_PANEL.draw(g, x, y + 1, 68, 0);
		GameInterface.C_GAME_PANEL.draw(g, x
				+ GameInterface.C_GAME_PANEL.getSptWidth(50), y
				+ GameInterface.C_GAME_PANEL.getSptHeight(68) + 5, 69, 0);
		GameInterface.C_GAME_PANEL.draw(g, x
				+ GameInterface.C_GAME_PANEL.getSptWidth(50), y
				+ GameInterface.C_GAME_PANEL.getSptHeight(68) + 1, 0x80000000 | 50,
				0);
		GameInterface.C_GAME_PANEL.draw(g, x, y - 10, 40, 0);
		GameInterface.C_GAME_PANEL.draw(g, x + 2
				* GameInterface.C_GAME_PANEL.getSptWidth(40)
				+ GameInterface.C_GAME_PANEL.getSptWidth(69) - 5, y + 1, 68, 0);
		GameInterface.C_GAME_PANEL.draw(g, x
				+ GameInterface.C_GAME_PANEL.getSptWidth(40) - 1, y - 9, 69, 0);
		GameInterface.C_GAME_PANEL.draw(g, x + 35, y - 10, 0x80000000 | 40, 0);

	}

	/*************** 对话脚本 ***************/
	/**
	 * 处理对话脚本
	 */
	private void initDialogScript() {
		// Sets up a dialog sentence: speaker, expression, picture, text and box geometry.
		int roleId = 0;
		int roleFace = 0;
		int dialogPosId = 0;
		// With field 0 other than 1, roleId stays 0, so role 0's name and picture are used with
		// face and position 0.
		if (Integer.parseInt(_curTextListData[0]) == 1) {
			roleId = Integer.parseInt(_curTextListData[1]);
			roleFace = Integer.parseInt(_curTextListData[2]);
			dialogPosId = Integer.parseInt(_curTextListData[3]);
			_curRoloId = roleId;
		}
		if (roleId >= 0) {
			_dialogFace = roleFace;// 加载人物在对话框中的表情态
			_dialogPos = dialogPosId;
			// Roles 1 and up, except 20 and 21, also show an expression on their scene actor until
			// closeCurSpeakerExpress runs.
			if (roleId >= 1 && roleId != 21 && roleId != 20) {
				initSpeakExpress(roleId);
			}
			_dialogName = ((Role) cast.get_vecRoles().elementAt(roleId))
					.getm_mbRoleName();// 加载对的角色名称
			_dialogImage = ((Role) cast.get_vecRoles().elementAt(roleId))
					.getm_mbRoleBigSpt();// 加载角色在对话框中的图片
			// When the same speaker talks next, the head images restart at x -100 and 300.
			if (nextSentenceIsDialog()) {
				PzgScene.getInstance()._headImageStartLeftX = -100;
				PzgScene.getInstance()._headImageStartRightX = 300;
			}
			_analyze.loadDialogPeople(_dialogImage);
			_dialogContentX = 15;
			_dialogNameX = 23;
			_dialogContentW = 180;
		}
		// Clears the dialog-end flag that executCurFunction waits on. The text starts after the
		// last full-width comma at or before index 8, so "1，3，0，2，hi" gives "hi"; with no such
		// comma the whole data string is used.
		PzgScene.getInstance()._isCurDialogEnd = false;
		// 65292 为全角逗号
		String content1 = _functionString.substring(_functionString
				.lastIndexOf(65292, 8) + 1);
		setDialogInfo(0, "", content1, 0, 1);

		// Geometry is set after the text, and content x becomes 30, replacing the 15 set above.
		if (_messageBox != null) {
			initDialogParam(0, 175, 30, 320, 65, 0xb44e00, 0xffcd4f);
		}
	}

	/**
	 * Reuses the shared message box with this object as handler and fills it in dialog style.
	 */
	public final void setDialogInfo(int _type, String name, String content1,
			int emotion, int action) {
		_messageBox = GameMessageBox.getInstance(this);

		_messageBox.initDialogStyle(_type, name, content1, emotion, action);
	}

	/**
	 * One-time set-up for the sentence just parsed, chosen by its FUNCTION index; indexes 2 and 21
	 * have no set-up here, and per-frame progress lives in executCurFunction.
	 */
	public void analyzeFunction() {
		// _functionIndex 为 FUNCTION 中的下标
		switch (_functionIndex) {
		case 0:
			initDialogScript();
			break;
		case 1:
			initScriptMessageBox();
			break;
		case 3:
			initScriptAddProps();
			break;
		case 4:
			initScriptAddClues();
			break;
		case 5:
			analyzeAddLife();
			break;
		case 6:
			analyzeShowRoleExpress();
			break;
		case 7:
			analyzeHoldOn();
			break;
		case 8:
			initScriptOpenSound();
			break;
		case 9:
			initScriptCloseSound();
			break;
		case 10:
			analyzeScenario();
			break;
		case 11:
			analyzePassLevel();
			break;
		case 12:
			analyzeWalkTo();
			break;
		case 13:
			analyzeCreatDynamicActor();
			break;
		case 14:
			analyzeOperateActor();
			break;
		case 15:
			analyzeSpecialEffect();
			break;
		case 16:
			analyzeCameraMove();
			break;
		case 17:
			analyzeLockCamera();
			break;
		case 18:
			analyzeUnLockCamera();
			break;
		case 19:
			analyzeEnableAI();
			break;
		case 20:
			initScriptIfHandle();
			break;
		case 22:
			analyzeSynchro();
			break;
		case 23:
			initScriptGotoHandle();
			break;
		case 24:
			analyzeSelect();
			break;
		case 25:
			initScriptSurvey();
			break;
		case 26:
			initScriptMateral();
			break;
		case 27:
			initScriptChangeDialogGroup();
			break;
		case 28:
			analyzeImageOnoff();
			break;
		case 29:
			initScriptShowClue();
			break;
		case 30:
			intStyleShowString();
			break;
		}

	}

	/**
	 * Skips the first two characters of the data, so "0，text" gives "text", and starts the roll at
	 * C_WORD_H.
	 */
	private void intStyleShowString() {
		_style = Integer.parseInt(_curTextListData[0]);
		_contextString = _functionString.substring(2);// 提取内容
		Function._rollOffset = Function.C_WORD_H;
	}

	/**
	 * Only style 0 draws: it fills the screen with colour 0 and rolls the text, and the sentence
	 * ends when the roll reports done.
	 */
	private void drawShowString(Graphics g) {
		switch (_style) {
		case 0:
			Function.fillScreen(g, 0, 0, 320, 240, 0);
			if (Function.drawRollStringAnalyze(g, _contextString, 20, 106,
					106, 0x37bfa7)) {
				_isCurSentenceEnd = true;
			}
			break;
		}
	}

	/**
	 * Key code 16 pushes the roll on by 10 pixels per press.
	 */
	private void updataShowString() {
		if (getCurkey() == 16) {
			Function._rollOffset += 10;
			clearKeyBuffer();
		}
	}

	/*************** 执行当前句子脚本 ***************/
	public void executCurFunction() {
		// The listed indexes end at once. Dialog waits for PzgScene._isCurDialogEnd, walking and
		// camera sentences wait for arrival, wait counts frames, effect animations wait for their
		// last frame, and synchronize waits for all helpers.
		switch (_functionIndex) {
		case 0:
			if (PzgScene.getInstance()._isCurDialogEnd) {
				_isCurSentenceEnd = true;
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
		case 11:
		case 14:
		case 15:
		case 17:
		case 18:
		case 19:
		case 21:
		case 23:
		case 25:
		case 26:
		case 27:
		case 28:
			_isCurSentenceEnd = true;
			break;
		case 13:
			if (_creatType != 1) {
				switch (_creatActorType) {
				case 1:
				case 2:
					_isCurSentenceEnd = true;
					break;
				// The effect ends one frame before the action's last frame, since the test
				// subtracts 1.
				case 3:
				case 4:
					_frame++;
					if (_frame >= GameInterface.C_GAME_SURVEY
							.getActFrmNum(_action) - 1) {
						_isCurSentenceEnd = true;
					}
					break;
				case 5:
				case 6:
					_frame++;
					if (_frame >= GameInterface.C_GAME_JUDGE
							.getActFrmNum(_action) - 1) {
						_isCurSentenceEnd = true;
					}
					break;
				}
			} else {
				_isCurSentenceEnd = true;
			}
			break;
		case 12:
			if (_walkType == 1) {
				if (isRoleArrive()) {
					_isCurSentenceEnd = true;
				}
			} else {
				_isCurSentenceEnd = true;
			}
			break;
		case 16:
			if (isCameraArrive()) {
				if (_operateType == 1) {
					PzgScene.getInstance().lockCamera(_camX, _camY);
				}

				_isCurSentenceEnd = true;
			}
			break;
		case 7:
			if (_holdFrame-- <= 0) {
				_isCurSentenceEnd = true;
			}
			break;
		// Each helper runs until its own sentence ends and is counted once. When all are counted,
		// the block skips the helper lines and the closing one. Example: _synchroNum 2 at sentence
		// 10 moves to 13, and nextSentence then runs 14.
		case 22:
			Enumeration elements = _synchroFunction.elements();
			while (elements.hasMoreElements()) {
				AnalyzePuzzle analy = (AnalyzePuzzle) elements.nextElement();
				if (!analy._isEnd) {
					if (analy._isCurSentenceEnd) {
						analy._isEnd = true;
						_curEndFunctionNum++;
					} else {
						analy.executCurFunction();
					}
				}
				if (_curEndFunctionNum == _synchroNum) {
					_isAllSynchroFunctionEnd = true;
					break;
				}
			}
			if (_isAllSynchroFunctionEnd) {
				_isCurSentenceEnd = true;
				_dialogSentenceId += _synchroNum + 1;
			}
			break;

		}
		// Ending at or past the last line ends the whole script; on handset kind 1 the role
		// animations are also released.
		if (_isCurSentenceEnd) {
			if (_dialogSentenceId >= _textlist.spaker_str.length - 1) {
				_isCurScriptEnd = true;
				if (GameInterface.C_HANDSET_KIND == 1) {
					Animation.disposeRole();
				}
			}
		}
	}

	/**
	 * _scriptString is the whole current line and _functionString the part after the colon.
	 */
	public String _scriptString;
	public String _functionString;

	/**
	 * 初始化当前函数
	 * 
	 * @param line
	 *            当前行
	 */
	public void initCurSentenceFunction(String line) {
		// Splits at the first full-width colon and matches the text before it against FUNCTION; a
		// match sets the index and parses the rest into the static _curTextListData. A line with
		// no colon makes substring throw, and an unmatched keyword keeps the previous index and
		// data. The sentence is always marked not ended.
		int colonIndex = line.indexOf("：");
		String keyword = line.substring(0, colonIndex);
		_functionStart = colonIndex;
		for (int i = 0; i < FUNCTION.length; i++) {
			if (keyword.equals(FUNCTION[i])) {
				_functionIndex = i;
				_functionString = line.substring(_functionStart + 1);
				_curTextListData = PuzzleFunction.readCurTextListData(_functionString);
			}
		}
		_isCurSentenceEnd = false;
	}

	public boolean isCurScriptEnd() {
		return _isCurScriptEnd;
	}

	/**
	 * Moves one line on and parses it; the caller then runs analyzeFunction.
	 */
	public void nextSentence() {
		_dialogSentenceId++;
		_scriptString = _textlist.spaker_str[_dialogSentenceId];
		initCurSentenceFunction(_scriptString);
	}

	/**
	 * True only when a next line exists, is a dialog sentence and names in field 1 the same role
	 * as _curRoloId; it parses the line without changing any state.
	 */
	public boolean nextSentenceIsDialog() {
		if (_dialogSentenceId + 1 >= _textlist.spaker_str.length) {
			return false;
		}
		String line = _textlist.spaker_str[_dialogSentenceId + 1];
		int id = 0;
		int colonIndex = 0;
		String keyword;
		int functionStart = 0;
		String[] functionDatas = new String[10];
		colonIndex = line.indexOf("：");
		keyword = line.substring(0, colonIndex);
		for (int i = 0; i < FUNCTION.length; i++) {
			if (keyword.equals(FUNCTION[i])) {
				id = i;
				functionStart = colonIndex;
				functionDatas = PuzzleFunction.readCurTextListData(line
						.substring(functionStart + 1));
			}
		}
		if (id == 0
				&& _curRoloId == Integer.parseInt(functionDatas[1])) {
			return true;
		}
		return false;
	}

	public boolean isCurSentenceFunctionEnd() {
		return _isCurSentenceEnd;
	}

	/**
	 * Disables judging until finishShowAniHandle and starts one effect box with the given
	 * animation and start position.
	 */
	public void initEffectBox(Animation ani, int curPos, boolean handleAsKey) {
		_isCanJudge = false;
		_gameEffectBox = GameEffectBox.getInstance();
		_gameEffectBox.init(this);
		_gameEffectBox.initSingleBox(ani, 20, curPos, handleAsKey);
	}

	/**
	 * Runs the follow-ups marked before the box: open clue list 0, jump to the ask target (judge
	 * groups only), and apply the survey flags from initScriptSurvey.
	 */
	public void finishShowAniHandle() {
		_gameEffectBox = null;
		_isCanJudge = true;
		if (_needOpenClue) {
			_analyze.openClueList(0);
			_needOpenClue = false;
			RightSoftInterface.IS_START_MENU = false;
		}
		if (_needOpenClueZhuiWen
				&& _sentengroupkind == SentenceGroup.KIND_JUDGEGROUP) {
			_needOpenClueZhuiWen = false;
			setScriptInex(-1, _judgeAskToGroupId, _judgeAskToSentenceId);
		}

		if (_isopenSur == 1 && _isStartSur == 0) {
			_isSurvey = false;
		} else if (_isopenSur == 1 && _isStartSur == 1) {
			_isSurvey = true;
		}

	}

	/**
	 * Keywords in index order; the indexes are the cases of analyzeFunction, executCurFunction and
	 * draw, so reordering changes what every script line does.
	 */
	public static final String[] FUNCTION = { "显示对话", "显示信息", "队伍管理", "增减道具",
			"增减线索", "增减信心", "显示表情", "等待", "声音播放", "声音停止", "剧情值操作", "场景转换",
			"角色移动", "生成动画", "操作动画", "特殊效果", "焦点移动", "焦点锁定", "焦点解锁",
			"AI控制", "IF语句", "WHILE语句", "同步语句", "GOTO语句", "显示选项", "模式开关",
			"获得资料", "变更对话", "图片开关", "显示线索", "显示文字" };

	/**
	 * Stays -1 until the first sentence is parsed; -1 matches no case.
	 */
	public int _functionIndex = -1;

	public int _functionStart = -1;
	/**
	 * Starts true, so updata does nothing before a script is set.
	 */
	public boolean _isCurScriptEnd = true;

	public boolean _isCurSentenceEnd;

	/**
	 * Static, so handlers read the latest parse made by any instance.
	 */
	public static String[] _curTextListData;

	private GameEffectBox _gameEffectBox;

	/**
	 * Drops the menu without ending the selection sentence.
	 */
	public void cancelHandle() {
		_gameMenu = null;
	}

	/**
	 * 获得选项菜单的输出结果
	 * 
	 * @param result
	 *            指定项
	 */
	public void resultHandle(int result) {
		// Ends the selection sentence, then either closes the script when both targets are 99,
		// opening clue list 4 and turning AI on, or jumps to the chosen target in the current
		// file.
		_gameMenu = null;
		_isCurSentenceEnd = true;

		if (_selectGoToTeamID[result] == 99
				&& _selectGoToEventID[result] == 99) {
			_isCurScriptEnd = true;
			_analyze.openClueList(4);
			PzgScene.getInstance().getFocusActor();
			Actor.openAI();
		} else {
			setScriptInex(-1, _selectGoToTeamID[result],
					_selectGoToEventID[result]);
		}

	}

	/**
	 * 根据角色数据编号取场景中的角色
	 * 
	 * @param roleId
	 *            角色数据编号
	 * @return 所对应的角色，找不到时为null
	 */
	public NpcActor getActorByRoleDBID(int roleId) {
		// Maps the role index to its big animation index and returns the first scene actor with
		// it, cast to NpcActor; null when none matches.
		roleId = ((Role) cast.get_vecRoles().elementAt(roleId))
				.getm_mbRoleBigAni();
		NpcActor returnActor = null;
		for (int i = 0; i < PzgScene.getInstance()._executeInsts.length; i++) {
			if (PzgScene.getInstance()._executeInsts[i] != null) {
				if (roleId == PzgScene.getInstance()._executeInsts[i]
						.getAniInx()) {
					returnActor = (NpcActor) PzgScene.getInstance()._executeInsts[i];
					break;
				}
			}
		}

		return returnActor;
	}

	/**
	 * Actor showing the speaking expression; finishHandle resets it through
	 * closeCurSpeakerExpress.
	 */
	private NpcActor _curSpeakActor;

	/**
	 * Expression 2 is set only when the role has an actor in the scene.
	 */
	private void initSpeakExpress(int roleId) {
		_curSpeakActor = getActorByRoleDBID(roleId);
		if (_curSpeakActor != null) {
			_curSpeakActor.setOpenExpress(2);
		}
	}

	/**
	 * Resets the expression to 0 and forgets the actor.
	 */
	private void closeCurSpeakerExpress() {
		if (_curSpeakActor != null) {
			_curSpeakActor.setOpenExpress(0);
		}
		_curSpeakActor = null;
	}

}
