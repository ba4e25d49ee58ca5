/*
 * Controls the player's actor. On construction it registers itself as the scene's focus and main
 * actor. Each `ai` call reads the current key into a velocity and a walk or wait action. `step`
 * then moves it, clipped by wall checks, and pushes it back out of the first active actor it
 * overlaps. When caught, `beCatch` plays a fixed sequence over several calls. `drawBeCatchMessage`
 * then takes a life and opens a message box, and `finishHandle` closes it and passes the level
 * unless the game is over.
 */
package pzg.extend.game;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;
import module.ekernel.input.KeyHandler;

import pzg.basic.puzzle.AnalyzePropsList;
import pzg.extend.gameUtil.GameMessageBox;

import rpg.basic.actor.Actor;
import rpg.basic.gameUtil.MessageBoxHandler;
import rpg.basic.scene.Scene;

public class MainActor extends NpcActor implements MessageBoxHandler {
	private static boolean _isRun;
	private PzgScene _pzgScene;

	public static boolean _isExeMainAI = false;
	private int _blinkPhase = 0;
	private int _num = 0;
	public int _catchTime = 0;
	private boolean _isDraw = true;
	public static int onceTime;

	public static boolean _isBeCatch;

	public static GameMessageBox _messageBox;

	public MainActor(int id, Animation anim) {
		super(id, anim);
		_pzgScene = PzgScene.getInstance();
		_pzgScene.setFocusActor(this);
		_pzgScene.setMainActor(this);
		onceTime = 0;
	}

	public void ai() {
		if (isArrive()) {
			_vy = 0;
			_vx = 0;
		}
		if (isExecuteAI()) {
			actHandler();
			keyHandler();
		}
	}

	public void step() {
		if (isExecuteStep()) {
			nextFrame();

			// Acceleration feeds velocity, and velocity becomes this step's displacement. The wall
			// checks run on `_dx` and `_dy` before they are added to the position.
			_vx += _avx;
			_vy += _avy;
			_dx = _vx;
			_dy = _vy;
			checkLeftWall();
			checkRightWall();
			checkUpWall();
			checkBottomWall();
			_x += _dx;
			_y += _dy;
			
			checkActorBlock();
		}
	}

	public void changeActorFace(int type, Animation anim) {
		_type = type;
		_anim = anim;
		_curAction = 0;
		_curFrame = 0;
	}

	/**
	 * `getActiveInsts` returns the count through the one-element array. Only the first overlapping
	 * actor is handled each step.
	 */
	private final void checkActorBlock() {
		int maxActorNum[] = { 0 };
		Actor act[] = _scene.getActiveInsts(maxActorNum); // 可被激活的actor总个数
		for (int i = 0; i < maxActorNum[0]; i++) {
			Actor actor = act[i];
			if (actor._active && actor != this) {
				if (collide(actor)) {
					collideHandle(actor);
					return;
				}
			}
		}
	}

	public void actHandler() {
		
	}

	public void draw(Graphics g, int x, int y, int sx, int sy) {
		if (_isDraw) {
			// Each call raises `_num`. For the first four calls the clip moves down 20 per call
			// and shrinks by 8: `_num` 1 gives y+20 and height 32, and `_num` 4 gives y+80 and
			// height 8. From the fifth call on, no clip is set.
			if (setFailEff(g, x, y)) {

			}
			if (PzgScene.getInstance().isACTScene() || PzgScene.getInstance().isRunScene()) {
				AnalyzePropsList pl = AnalyzePropsList.getInstance();
				if (pl.checkIsCanUsePros(8)) {
					// `onceTime` is reset only in the constructor, so action 6 is forced at most
					// once per main actor.
					if (onceTime == 0) {
						onceTime++;
						_curFrame = 0;
						_curAction = 6;
					}
				}
			}
			// While `SmsUi._delTimeFlag` is set, `_blinkPhase` flips each call, so the actor is
			// drawn every other frame.
			if (SmsUi._delTimeFlag) {
				if (_blinkPhase == 0) {
					_blinkPhase = 1;
				} else {
					_blinkPhase = 0;
				}
				if (_blinkPhase == 0) {
					super.draw(g, x, y, sx, sy);
					
				}
			} else {
				super.draw(g, x, y, sx, sy);
				
			}
			
		}
	}

	private boolean setFailEff(Graphics g, int x, int y) {
		_num++;
		if (_num >= 5) {
			return true;
		} else {
			g.setClip(x, y + _num * 20, 30, (5 - _num) * 8);
			return false;
		}
	}

	/**
	 * Horizontal actions snap x so the two boxes just touch, and vertical actions snap y. Example:
	 * other `_x` 102400, its `_l` -8 and our `_r` 8 give 102400 - 8192 - 8192 = 86016. Our right
	 * edge is then at 84 + 8 = 92, which equals its left edge, 100 - 8.
	 */
	protected final void collideHandle(Actor actor) {
		switch (_curAction) {
		case -2147483647:
		case -2147483644:
		case -2147483641:
		case 1:
		case 4:
		case 7:
			if (_x < actor._x)
				_x = actor._x + (actor._l << 10) - (_r << 10);
			else
				_x = actor._x + (actor._r << 10) - (_l << 10);
			_vx = 0;
			break;
		case 0:
		case 2:
		case 3:
		case 5:
		case 6:
		case 8:
			if (_y < actor._y)
				_y = actor._y + (actor._t << 10) - (_b << 10);
			else
				_y = actor._y + (actor._b << 10) - (_t << 10);
			_vy = 0;
			break;
		}
	}

	public void keyHandler() {
		// Keys are ignored while this class's or the scene's message box is open.
		if (_messageBox != null || PzgScene.getInstance()._messageBox != null){ 
			return;
		}
		keyRespond();
	}

	private final void keyRespond() {
		int keyState = KeyHandler.instance().getCurKey();
		// Running maps the same four key values to a second set of actions, which `changeToWalk`
		// gives the higher speed.
		if (_isRun) {
			switch (keyState) {
			case 1:
				changeToWalk(-2147483641);
				break;
			case 2:
				changeToWalk(7);
				break;
			case 4:
				changeToWalk(8);
				break;
			case 8:
				changeToWalk(6);
				break;
			default:
				changeToWait();
			}
			} else {
			switch (keyState) {
			case 1:
				changeToWalk(-2147483644);
				break;
			case 2:
				changeToWalk(4);
				break;
			case 4:
				changeToWalk(5);
				break;
			case 8:
				changeToWalk(3);
				break;
			default:
				changeToWait();
			}
		}
	}

	/**
	 * Both branches give the same speeds: 6144 for the walking actions and 9216 for the running
	 * ones, which is 6 and 9 after the 10-bit shift. `changeAction` is only called when the action
	 * differs, so a held key does not call it again every frame.
	 */
	protected void changeToWalk(int type) {
		if (getPath() != null) {
			switch (type) {
			case -2147483644:
				_vx = -6144;
				_vy = 0;
				break;
			case 4:
				_vx = 6144;
				_vy = 0;
				break;
			case 5:
				_vx = 0;
				_vy = -6144;
				break;
			case 3:
				_vx = 0;
				_vy = 6144;
				break;
			case -2147483641:
				_vx = -9216;
				_vy = 0;
				break;
			case 7:
				_vx = 9216;
				_vy = 0;
				break;
			case 8:
				_vx = 0;
				_vy = -9216;
				break;
			case 6:
				_vx = 0;
				_vy = 9216;
				break;
			}
		} else {
			int scale = 1;
			switch (type) {
			case -2147483644:
				_vx = -6144 * scale;
				_vy = 0 * scale;
				break;
			case 4:
				_vx = 6144 * scale;
				_vy = 0 * scale;
				break;
			case 5:
				_vx = 0;
				_vy = -6144 * scale;
				break;
			case 3:
				_vx = 0 * scale;
				_vy = 6144 * scale;
				break;
			case -2147483641:
				_vx = -9216;
				_vy = 0;
				break;
			case 7:
				_vx = 9216;
				_vy = 0;
				break;
			case 8:
				_vx = 0;
				_vy = -9216;
				break;
			case 6:
				_vx = 0;
				_vy = 9216;
				break;
			}
		}
		
		if (_curAction == type) {
			return;
		}
		changeAction(type);
	}

	/**
	 * Maps each walking or running action to the idle action for the same pair; any other action
	 * is left as it is.
	 */
	public void changeToWait() {
		_vy = 0;
		_vx = 0;
		switch (_curAction) {
		case -2147483644:
		case -2147483641:
			changeAction(-2147483647);
			break;
		case 4:
		case 7:
			changeAction(1);
			break;
		case 5:
		case 8:
			changeAction(2);
			break;
		case 3:
		case 6:
			changeAction(0);
			break;
		}
	}

	public static void changeRoleRunWalk(boolean isrun) {
		_isRun = isrun;
	}

	public boolean isRun() {
		return _isRun;
	}

	/**
	 * Advances one stage per call through `_catchTime`. Calls 0 to 3 and 4 to 7 play actions 1, 2,
	 * -2147483647 and 0, with AI disabled at 0 and 4. Calls 8 to 11 toggle visibility. Call 12
	 * resets the count, re-enables AI and returns true, so the 13th call finishes.
	 */
	public boolean beCatch() {
		switch (_catchTime) {
		case 0:
		case 4:
			Actor._enableAI = false;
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
			_isDraw = false;
			break;
		case 9:
			_isDraw = true;
			break;
		case 10:
			_isDraw = false;
			break;
		case 11:
			_isDraw = true;
			break;
		case 12:
			_catchTime = 0;
			Actor._enableAI = true;
			return true;
		}
		_catchTime++;
		return false;
	}

	public void drawBeCatchMessage(String msg) {
		// Runs only once the catch sequence completes. It takes a life, opens a message box with
		// this actor as handler, and clears the puzzle's own message box and function index.
		if (beCatch()) {
			PzgScene.getInstance().desLife();
			_messageBox = GameMessageBox.getInstance(this);
			_messageBox.initSinglePageStyle(0, 0, msg, 10);
			PzgScene.getInstance()._analyzePuzzle._messageBox = null;
			PzgScene.getInstance()._analyzePuzzle._functionIndex = -1;
			_isBeCatch = true;
		}
	}

	public void finishHandle() {
		// Clearing `_messageBox` lets `keyHandler` read keys again.
		_messageBox = null;
		if (!PzgScene.getInstance().isGameOver())
			PzgScene.getInstance().passLevel(Scene._curSceneID, PzgScene._oCol, PzgScene._oRow);
	}

}
