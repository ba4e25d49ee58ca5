package melvaNia.common;

/**
 * Receives the outcome of a charging attempt; feeType and cpid are passed through unchanged to
 * both callbacks.
 */
public interface FeeListener
{
	/**
	  * 收费成功的销毁事件
	  * @param feeType:0 订购显示；1短信；2支付
	  * @param  cpid: 订购的业务代码
	*/
	public void feeSuccessed(final int feeType,final String cpid);
	/**
	  * 收费失败的销毁事件
	  * @param feeType:0 订购显示；1短信；2支付
	  * @param  cpid: 订购的业务代码
	*/
	public void feeFailed(final int feeType,final String cpid);
};
