package rpg.basic.gameUtil;

/**
 * 非交互信息显示处理接口
 */
public interface MessageBoxHandler
{
	/**
	 * 显示完毕后，需要处理的处理
	 */
	void finishHandle();
}
