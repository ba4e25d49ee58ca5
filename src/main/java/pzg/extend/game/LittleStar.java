/*
 * Runs a scene actor that shows one action while the main actor is near it and action 4 otherwise.
 * "Near" means the main actor overlaps this actor's box widened by `RANGE` on every side. The near
 * action comes from the scene's saved actor info, and the first parameter byte can pin or change
 * that behaviour.
 */
package pzg.extend.game;

import module.ekernel.animation.Animation;

import pzg.extend.gameUtil.ActorInfo;
import pzg.extend.gameUtil.SceneActorInfo;

import rpg.basic.actor.Actor;
import rpg.basic.scene.Scene;
import rpg.basic.scene.UnitData;

public class LittleStar extends Actor {
	private final int RANGE = 32;
	public int _initAction = 4;
	private byte[] _parm;
	private boolean _isChange;

	public LittleStar(int id, Animation anim) {
		super(id, anim);
	}

	public boolean init(UnitData ui) {
		super.init(ui);
		// If the scene has saved info for this actor, its current action becomes the near action;
		// otherwise it stays 4.
		ActorInfo act = SceneActorInfo.checkIsHaveCurActor(Scene._curSceneID, _id);
		if (act != null)
			_initAction = act.getCurAction();
		if (ui.getParameter() != null) {
			_parm = ui.getParameter();
		}
		return true;
	}

	public void ai() {
		// Parameter 1 keeps the star in the action saved for this scene, wherever the main actor is.
		if (_parm != null && _parm[0] == 1) {
			if (_action != _initAction) {
				changeAction(_initAction);
			}
			return;
		}
		
		// Parameter 10 switches to action 1 when the main actor comes near, except in scenario
		// 220. `_isChange` keeps this from repeating until the main actor has left.
		if (_parm != null && _parm[0] == 10) {
			if (checkMainActor() && GameMainLogic._gameScenario != 220 && !_isChange) {
				_isChange = true;
				changeAction(1);
			} else if (!checkMainActor()) {
				_isChange = false;
				changeAction(4);
			}
		}else if(checkMainActor()){
			if(_action != _initAction){
				changeAction(_initAction);
			}
		}else{
			if(_action != 4){
				changeAction(4);
			}
		}
	}

	/**
	 * Positions are shifted right by 10 bits before the box offsets are added. Example: `_x` 10240
	 * gives 10, and with `_l` -8 the left edge is 2 - 32 = -30.
	 */
	public boolean checkMainActor() {
		int left = 0, top = 0, right = 0, bottom = 0;
		int l = _l, r = _r, t = _t, b = _b;
		left = l + (_x >> 10);
		right = r + (_x >> 10);
		top = t + (_y >> 10);
		bottom = b + (_y >> 10);
		left -= RANGE;
		right += RANGE;
		top -= RANGE;
		bottom += RANGE;
		return PzgScene.getInstance().getMainActor().collide(left, top, right, bottom);
	}

	public int getPriority() {
		return 1;
	}
}
