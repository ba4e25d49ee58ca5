package melvaNia.common;

/**
 * Receives the outcome of a charging attempt; feeType and cpid are passed through unchanged to
 * both callbacks.
 */
public interface FeeListener
{
	/**
	  * ÊÕ·Ñ³É¹¦µÄÏú»ÙÊÂ¼þ
	  * @param feeType:0 ¶©¹ºÏÔÊ¾£»1¶ÌÐÅ£»2Ö§¸¶
	  * @param  cpid: ¶©¹ºµÄÒµÎñ´úÂë
	*/
	public void feeSuccessed(final int feeType,final String cpid);
	/**
	  * ÊÕ·ÑÊ§°ÜµÄÏú»ÙÊÂ¼þ
	  * @param feeType:0 ¶©¹ºÏÔÊ¾£»1¶ÌÐÅ£»2Ö§¸¶
	  * @param  cpid: ¶©¹ºµÄÒµÎñ´úÂë
	*/
	public void feeFailed(final int feeType,final String cpid);
};
