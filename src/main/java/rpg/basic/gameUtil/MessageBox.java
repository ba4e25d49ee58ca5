/*
 * Base for non-interactive messages reporting completion to the MessageBoxHandler set by init;
 * finishShowHandler disposes before calling it, so the callback may re-init the box, and clearKey
 * empties the shared key buffer.
 */
package rpg.basic.gameUtil;

import module.ekernel.input.KeyHandler;

/**
 * 非交互的信息显示
 */
public abstract class MessageBox
{
	public MessageBoxHandler _handler;

	/**
	 * 显示完毕的处理
	 */
	public void finishShowHandler()
	{
		MessageBoxHandler temp = _handler;
		dispose();
		temp.finishHandle();
	}

	/**
	 * 用于结束的处理
	 */
	public void dispose()
	{
		_handler = null;
	}

	/**
	 * 清空按键缓冲
	 */
	public void clearKey()
	{
		KeyHandler.instance().resetKeyBuff();
	}

	/**
	 * 初始化信息处理对象
	 * 
	 * @param handler
	 *            信息处理对象
	 */
	public void init(MessageBoxHandler handler)
	{
		_handler = handler;
	}
}
