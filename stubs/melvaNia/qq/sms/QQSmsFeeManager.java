package melvaNia.qq.sms;

import javax.microedition.midlet.MIDlet;

import melvaNia.common.FeeListener;
import melvaNia.common.Utils;

/**
 * Stand-in for the SMS billing service, which cannot be had here. It sends nothing and charges
 * nothing: every request is answered unpaid, through feeFailed, on a thread of its own and after
 * the short time a send takes (well after the call has returned), as a real send would answer.
 */
public class QQSmsFeeManager {
	public static final String NOT_PAID = "短信未发出。";
	private static final int SEND_TIME = 1000;

	/** The fee mode named by the MIDlet property FeeMode, 0 when there is none. */
	public static int getFeeMode(MIDlet midlet) {
		String mode = Utils.getJarPropertyValue(midlet, "FeeMode");
		return mode == null ? 0 : Integer.parseInt(mode.trim());
	}

	public static void openSMSFee(MIDlet midlet, int feeType, String code1, String code2, FeeListener listener) {
		answerUnpaid(feeType, listener);
	}

	public static void openDoSMSFee(MIDlet midlet, int feePoint, FeeListener listener) {
		answerUnpaid(2, listener);
	}

	private static void answerUnpaid(final int feeType, final FeeListener listener) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(SEND_TIME);
				} catch (InterruptedException e) {
				}
				listener.feeFailed(feeType, NOT_PAID);
			}
		}.start();
	}
}
