/*
 * Callbacks FeeInfoUI makes for confirm, back and continue choices, plus reading and clearing the
 * current key code.
 */
package melvaNia.common.ui;

public interface FeeInfoUIListener
{
	/**
	  * 用户在第一阶段点确定按钮；可以用来做收费流程中的弹出更新框，或是直接切换到下一页
	  */
	public void pressedYesButton();

	/**
	  * 用户选取返回；跳出商务流程
	  */
	public void pressedNoButton();

	/**
	  * 用户点击 继续，关闭提示窗口
	  */	
	public void pressedContinueButton(boolean isSucess);

	public int getKeyStatus();

	public void clearKeyStatus();
};
