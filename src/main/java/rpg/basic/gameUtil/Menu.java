/*
 * Base for menus reporting a result id or a cancel to the MenuHandler set by init; each notify
 * saves the handler and disposes first, so the callback may re-init the menu.
 */
package rpg.basic.gameUtil;

/**
 * 菜单
 */
public abstract class Menu
{
	public MenuHandler _handler;

	/**
	 * 得到菜单操作结果
	 * 
	 * @param opId
	 *            菜单操作结果编号
	 */
	public void notifyHandlerForResult(final int opId)
	{
		MenuHandler temp = _handler;
		dispose();
		temp.resultHandle(opId);
	}

	/**
	 * 得到没有操作的结果
	 */
	public void notifyHandlerForCancel()
	{
		MenuHandler temp = _handler;
		dispose();
		temp.cancelHandle();
	}

	public void dispose()
	{
		_handler = null;
	}

	/**
	 * 初始化菜单处理对象
	 * 
	 * @param handler
	 *            菜单处理对象
	 */
	public void init(final MenuHandler handler)
	{
		_handler = handler;
	}
}
