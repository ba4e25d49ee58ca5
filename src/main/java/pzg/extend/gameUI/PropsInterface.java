/*
 * Runs the item screen where the player chooses a device to equip and tracks each device's
 * battery. The host calls update for input and draw for painting; both work on the shared
 * AnalyzePropsList singleton and its static buffers. Confirm opens a GameMenu or a GameMessageBox
 * with this object as handler. The chosen menu entry comes back through resultHandle, which sets
 * the equipped device, uses up a battery and changes the main actor's animation. finishHandle and
 * cancelHandle clear the box or menu so paintContent stops drawing them.
 */
package pzg.extend.gameUI;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

import pzg.basic.puzzle.AnalyzePropsList;
import pzg.basic.puzzle.PuzzleFunction;
import pzg.extend.game.GameInterface;
import pzg.extend.game.GameMainLogic;
import pzg.extend.game.MainActor;
import pzg.extend.game.PzgScene;
import pzg.extend.gameUtil.GameMenu;
import pzg.extend.gameUtil.GameMessageBox;

import rpg.basic.gameUtil.MenuHandler;
import rpg.basic.gameUtil.MessageBoxHandler;

public class PropsInterface extends UIHandler implements MessageBoxHandler,
		MenuHandler {
	/**
	 * Created on first getInstance call and reused after, so list and menu state last between
	 * visits to the screen.
	 */
	private static PropsInterface _instance;
	GameMessageBox gameBox;
	GameMenu _gameMenu;
	/**
	 * Order matters: resultHandle reads index 0 as equip and any other index as unequip.
	 */
	private String[] _equipItems = { "装备", "卸下" };
	AnalyzePropsList _analyzePropsList;
	
	/**
	 * Set true when a device is equipped and false when it is unequipped.
	 */
	public static boolean _startUseCell = false;
	
	// 电池耐久度
	public static int TIME = 24;		// 表示全新电池
	
	/**
	 * One slot per device id (15 slots, ids 0 to 14); TIME marks an unused battery, and the first
	 * equip of that device sets its slot to 0.
	 */
	public static int[] CUR_BATT_RMS = {TIME, TIME, TIME, TIME, TIME, TIME,
		TIME, TIME, TIME, TIME, TIME, TIME, TIME, TIME, TIME};
	// 电池使用时间
	public static int[] CUR_BATT_TIME = {0, 0, 0, 60, 0, 0, 0, 0, 24, 24, 15,
		0, 39, 0, 0};
	/**
	 * Same length as the battery arrays, one colour per device id.
	 */
	public static int[] COLOR_BATTARY = {0x5ff46d, 0x5ff46d, 0x5ff46d,
		0x5ff46d, 0x5ff46d, 0x5ff46d,
		0x5ff46d, 0x5ff46d, 0x5ff46d,
		0x5ff46d, 0x5ff46d, 0x5ff46d,
		0x5ff46d, 0x5ff46d, 0x5ff46d};

	public PropsInterface() {
		if (_analyzePropsList == null)
			_analyzePropsList = AnalyzePropsList.getInstance();
	}

	public static PropsInterface getInstance() {
		if (_instance == null) {
			_instance = new PropsInterface();
		}
		return _instance;
	}

	private void initMessageBox(String str) {
		gameBox = GameMessageBox.getInstance(this);
		gameBox.initSinglePageStyle(0, 0, str, 20);
	}

	/**
	 * Prepares a message box saying the item cannot be used.
	 */
	public void init() {
		gameBox = GameMessageBox.getInstance(this);
		gameBox.initSinglePageStyle(0, 0, "无法使用", 20);
	}

	/**
	 * Reads only slot 0 of the image buffer and gives true just for ids 3, 8, 9, 10 and 12; the
	 * caller must check the buffer for null first.
	 */
	public boolean isCanUse() {
		if (AnalyzePropsList._propsImageBuffer[0] == 3
				|| AnalyzePropsList._propsImageBuffer[0] == 12
				|| AnalyzePropsList._propsImageBuffer[0] == 8
				|| AnalyzePropsList._propsImageBuffer[0] == 9
				|| AnalyzePropsList._propsImageBuffer[0] == 10)
			return true;
		return false;
	}

	/**
	 * Handles at most one key per call, and every branch resets the current key so it is not read
	 * again on the next frame.
	 */
	public void update() {
		if (GameMainLogic.getInstance().isPressConfirmKey()) {
			// While a puzzle script is still running, confirm is passed to the puzzle's own item
			// check and no equip menu opens.
			if (PzgScene.getInstance()._analyzePuzzle != null
					&& !PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd) {
				PzgScene.getInstance()._analyzePuzzle.judgPropsList();
			} else {
				// The && checks the buffer for null before isCanUse indexes it.
				if (AnalyzePropsList._propsImageBuffer != null
						&& isCanUse()) {
					// The equip menu opens only in ACT, run or follow scenes; other scenes get a
					// message instead.
					if (PzgScene.getInstance().isACTScene()
							|| PzgScene.getInstance().isRunScene()
							|| PzgScene.getInstance().isFollowScene()) {
						_gameMenu = GameMenu.getInstance(this);
						_gameMenu.initChooseStyle("是否装备", _equipItems);
					} else {
						initMessageBox("当前不能装备");
					}
				} else {
					initMessageBox("不可装备");
				}
			}
			GameMainLogic.resetCurKey();
			return;
		}
		// Cancel leaves the screen only while the right soft menu is shown.
		if (RightSoftInterface.IS_DRAW_MENU
				&& GameMainLogic.isPressCancelKey()) {
			PzgScene.getInstance().changeStateToPlaying();
			GameMainLogic.resetCurKey();
			return;
		}
		// The key is read and cleared before the switch, so a key that matches no case is dropped
		// too.
		int curKey = GameMainLogic.getCurKey();
		GameMainLogic.resetCurKey();
		switch (curKey) {
		case 1:
			// Moves to the previous button and stops at 0, with no wrap.
			if (RightSoftInterface.IS_DRAW_MENU && _curButtonIndex > 0) {
				_curButtonIndex--;
				keyponseToNewPage(_interface[_curButtonIndex]);
			}
			break;
		case 2:
			if (RightSoftInterface.IS_DRAW_MENU
					&& _curButtonIndex < _numButton - 1) {
				_curButtonIndex++;
				keyponseToNewPage(_interface[_curButtonIndex]);
			}
			break;
		case 4:
			// Steps back through the list and wraps; with length 3, index 0 becomes -1 and then 2.
			if (_analyzePropsList._propsListDataL > 0) {
				AnalyzePropsList._propsListDataIndex--;
				AnalyzePropsList._propsListDataIndex = (AnalyzePropsList._propsListDataIndex < 0) ? (_analyzePropsList._propsListDataL - 1)
						: AnalyzePropsList._propsListDataIndex;
				if (AnalyzePropsList._propsListDataIndex < 0)
					AnalyzePropsList._propsListDataIndex = 0;
				_analyzePropsList.resetCurPropsSelectContent();
			}
			break;
		case 8:
			if (_analyzePropsList._propsListDataL > 0) {
				AnalyzePropsList._propsListDataIndex++;
				// Steps forward and wraps; with length 3, index 2 becomes 3 and then 0.
				AnalyzePropsList._propsListDataIndex = (AnalyzePropsList._propsListDataIndex >= _analyzePropsList._propsListDataL) ? 0
						: AnalyzePropsList._propsListDataIndex;
				_analyzePropsList.resetCurPropsSelectContent();
			}
			break;
		}
	}

	public void draw(Graphics g) {
		paintFrame(g);
		paintContent(g);
	}
	
	/**
	 * Sets the list's process counter back to 0.
	 */
	public void reset() {
		_analyzePropsList._propsListProcess = 0;
	}
	
	/**
	 * Builds the item slot from eight panel frames placed around (x, y), with offsets taken from
	 * the sprite widths and heights of those frames.
	 */
	public void paintPropsFlag(Graphics g, int x, int y) {
		GameInterface.C_GAME_PANEL.draw(g, (x + GameInterface.C_GAME_PANEL
				.getSptWidth(40))
				+ GameInterface.C_GAME_PANEL.getSptWidth(69) - 1,
				y + GameInterface.C_GAME_PANEL.getSptHeight(68) + 1, 50,
				0);
		GameInterface.C_GAME_PANEL.draw(g, (x),
				y + 1, 68, 0);
		GameInterface.C_GAME_PANEL.draw(g, (x + GameInterface.C_GAME_PANEL
				.getSptWidth(50)), y
				+ GameInterface.C_GAME_PANEL.getSptHeight(68) + 5, 69,
				0);
		// 帧号带最高位标志
		GameInterface.C_GAME_PANEL.draw(g, (x + GameInterface.C_GAME_PANEL
				.getSptWidth(50)), y
				+ GameInterface.C_GAME_PANEL.getSptHeight(68) + 1, 0x80000000 | 50, 0);
		GameInterface.C_GAME_PANEL.draw(g, (x ), y - 10, 40,
				0);
		GameInterface.C_GAME_PANEL.draw(g,
				(x + GameInterface.C_GAME_PANEL.getSptWidth(40) * 2
						+ GameInterface.C_GAME_PANEL.getSptWidth(69) - 5), y + 1, 68, 0);
		GameInterface.C_GAME_PANEL.draw(g,
				(x + GameInterface.C_GAME_PANEL.getSptWidth(40) - 1), y - 9,
				69, 0);
		GameInterface.C_GAME_PANEL.draw(g,
				x + 35, y - 10, 0x80000000 | 40, 0);
	}

	public void paintFrame(Graphics g) {
		paintMessageFrame(g, 50, 100, GameInterface.C_GAME_PANEL.getSptWidth(42), 110, 41);
		// Resets the clip to the full 320 by 240 area so that no clip set earlier cuts off the
		// lines drawn next.
		g.setClip(0, 0, 320, 240);
		g.setColor(0x000000);
		g.drawLine(56, 65, 264, 65);
		g.drawLine(56, 67, 264, 67);
		paintTip(g, 145, 85, 210);
		g.setClip(0, 0, 320, 240);
		PuzzleFunction.drawNameClue(g, "当前已装备", 66, 40,
				0xaa1f, 0xFFF000, Graphics.TOP
						| Graphics.LEFT);
		paintPropsFlag(g, 180, 40);
		// Prop frames start at 0 while device ids start at 1, so device 8 draws frame 7; -1 means
		// nothing is equipped, and "空" is drawn instead.
		if (AnalyzePropsList._propsImageBuffer != null
				&& (_analyzePropsList._curHaveDevice != -1))
			GameInterface.C_GAME_PROPS.draw(g, 183, 33,
					_analyzePropsList._curHaveDevice - 1, 0);
		else {
			g.setClip(0, 0, 320, 240);
			g.setColor(0x000000);
			g.drawString("空", 191, 38, Graphics.TOP | Graphics.LEFT);
		}
		// 绘制道具标志
		paintAllPropsFlag(g);
	}
	
	/**
	 * The loop draws only when index is 0, so one slot is drawn, at (61, 120).
	 */
	public void paintAllPropsFlag(Graphics g) {
		int count = 0;
		for (int index = 0; index < 3 && count < 6; index++) {
			if (index == 0)
				paintPropsFlag(g, 61, 120);
		}
	}

	/**
	 * Draws the list first and then the box and the menu, so the dialogs appear on top.
	 */
	public void paintContent(Graphics g) {
		_analyzePropsList.paintPropsList(g);
		if (gameBox != null)
			gameBox.draw(g);
		if (_gameMenu != null)
			_gameMenu.draw(g);
	}

	/**
	 * Called when the message box closes; gives control back to a puzzle script that is still
	 * running.
	 */
	public void finishHandle() {
		gameBox = null;
		if (PzgScene.getInstance()._analyzePuzzle != null
				&& !PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd) {
			PzgScene.getInstance()._analyzePuzzle.changeToPlaying();
		}
	}

	public void resultHandle(int result) {
		// Clears the menu before anything else, so the menu is gone even when equipping fails.
		_gameMenu = null;
		// Result 0 is the first entry of _equipItems, "装备". Any other result is treated as unequipping.
		if (result == 0) {
			
			MainActor.onceTime = 0;
			
			// Kept so that the old device can be put back if the battery check fails.
			int lastDevice = _analyzePropsList._curHaveDevice;
			_analyzePropsList._curHaveDevice = AnalyzePropsList._propsImageBuffer[0];
			// With no spare batteries, a device whose battery is still at TIME (unused) cannot be
			// equipped, and the device equipped before, if any, stays equipped as it was.
			if(PromptInterface._batteryNum <= 0) {
				if(CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice] == TIME) {
					_analyzePropsList._curHaveDevice = lastDevice;
					initMessageBox("电池电量不足");
					return;
				}
			}
			// 装备时若该道具电池为全新，则消耗一块电池
			_startUseCell = true;
			// Example: if device 9 still holds 24 and two batteries remain, the count drops to 1
			// and slot 9 becomes 0, so equipping device 9 again uses no battery.
			if(CUR_BATT_RMS[_analyzePropsList._curHaveDevice] == TIME) {
				PromptInterface._batteryNum--;
				CUR_BATT_RMS[_analyzePropsList._curHaveDevice] = 0;
			}
			
			// 8 号道具使用专用动画
			if (AnalyzePropsList.getInstance()._curHaveDevice == 8) {
				// Device 8 stops running and turns the actor to animation 10.
				MainActor role = (MainActor) PzgScene.getInstance()
						.getMainActor();
				PzgScene.getInstance()._startRun = false;
				role.changeActorFace(0, Animation
						.getAnimation(10));
				MainActor.changeRoleRunWalk(false);
			} else if (AnalyzePropsList.getInstance()._curHaveDevice != 8) {
				MainActor role = (MainActor) PzgScene.getInstance()
						.getMainActor();
				// Every other device clears the catch timer and goes back to animation 0.
				role._catchTime = 0;
				role.changeActorFace(0, Animation
						.getAnimation(0));
				PzgScene.getInstance()._startRun = false;
				MainActor.changeRoleRunWalk(false);
			}
			PzgScene.getInstance()._timeFlag = false;
		} else {
			// Unequipping device 8 in an ACT or run scene puts the actor back to animation 0.
			if (AnalyzePropsList.getInstance()._curHaveDevice == 8
					&& (PzgScene.getInstance().isACTScene() || PzgScene
							.getInstance().isRunScene())) {
				MainActor role = (MainActor) PzgScene.getInstance()
						.getMainActor();
				role._catchTime = 0;
				role.changeActorFace(0, Animation
						.getAnimation(0));
				MainActor.changeRoleRunWalk(false);
			}
			_startUseCell = false;
			PzgScene.getInstance()._timeFlag = false;
			// -1 is the value paintFrame checks to draw the empty slot.
			_analyzePropsList._curHaveDevice = -1;
		}
	}

	/**
	 * Only drops the menu; the equipped device stays as it was.
	 */
	public void cancelHandle() {
		_gameMenu = null;
	}
}
