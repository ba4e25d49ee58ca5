/*
 * Holds an actor's position and current action as plain fields, with no range checks;
 * setCurCoordinate always sets both coordinates together.
 */
package pzg.extend.gameUtil;

public class ActorInfo {
	private int _x;
	private int _y;
	/** 角色的当前动作 */
	private int _actorAction;
	/** 获得角色当前的动作 */	
	public int getCurAction() {
		return _actorAction;		
	}
	/** 获取角色的当前的横坐标 */	
	public int getCurX() {
		return _x;
	}
	/** 获取角色的当前的纵坐标 */	
	public int getCurY() {
		return _y;
	}
	/** 设置角色的当前执行的动作*/	
	public void setCurAction(int actorActionValue) {
		_actorAction = actorActionValue;
	}
	/** 设置角色可移动的当前的坐标 */	
	public void setCurCoordinate(int x, int y) {
		_x = x;
		_y = y;
	}
	
}
