package rpg.basic.gameUtil;

/**
 * 菜单处理接口
 */
public interface MenuHandler
{
	/**
	 * 菜单操作结果处理
	 * 
	 * @param iOperator
	 *            菜单操作结果值
	 */
	void resultHandle(int iOperator);

	/**
	 * Called when the menu closes without a result.
	 */
	void cancelHandle();
}
