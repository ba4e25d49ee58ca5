/*
 * Sells in-game items over paid SMS and keeps what has been bought. smsBuy builds a FeeInfoUI
 * dialog for a purchase point, records that point in _curBuyState and switches to the purchase
 * page. The dialog then calls back into the listener methods: the yes button starts the
 * QQSmsFeeManager payment, feeSuccessed updates the shared _isBuy bytes and saves them to the
 * "smsUi" record store, and the continue or no buttons take the game back to a scene. The purchase
 * bytes are static, so every instance and the static record helper share one copy.
 */
package pzg.extend.game;

import melvaNia.common.FeeListener;
import melvaNia.common.ui.FeeInfoUI;
import melvaNia.common.ui.FeeInfoUIListener;
import melvaNia.common.ui.QQADUI;
import melvaNia.common.ui.QQADUIListener;
import melvaNia.qq.sms.QQSmsFeeManager;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.extend.gameUI.PromptInterface;

import rpg.basic.actor.Actor;
import rpg.basic.gameUtil.Function;

public class SmsUi implements FeeListener, FeeInfoUIListener, QQADUIListener
{
	private GameMainLogic _gs;
	/**
	 * Billing mode read from QQSmsFeeManager at construction; 1 selects the single-message
	 * openDoSMSFee path, any other value the openSMSFee path.
	 */
	public int _feeMode;
	public FeeInfoUI _smsUi;
	/**
	 * Selects what draw paints: 0 for the fee dialog, 1 for the QQADUI view.
	 */
	public int _type;

	private String[] tsxtString = { "\u864e\u53e3\u8131\u9669,\u7f8e\u5f0f\u98ce\u683c\u7684\u52a8\u4f5c\u5c04\u51fb\u8fc7\u5173\u7c7b\u6e38\u620f\uff0c\u5168\u65b0\u7684\u6218\u4e89\u4f53\u9a8c\u3002\u514d\u8d39\u4e0b\u8f7d(\u4e0d\u542b\u901a\u4fe1\u8d39)\u70b9\u51fb\u4e0b\u8f7d\u5c06\u9000\u51fa\u6e38\u620f\u3002",
			"\u53e3\u888b\u9a6c\u620f\u56e2\u5c0f\u4e11\u4e0d\u613f\u53ea\u5f53\u5c0f\u914d\u89d2\uff0c\u7ecf\u8fc7\u4e0d\u61c8\u7684\u52aa\u529b\u53d8\u4e3a\u51fa\u8272\u7684\u4e00\u9897\u9a6c\u620f\u7ea2\u661f\u3002\u514d\u8d39\u4e0b\u8f7d(\u4e0d\u542b\u901a\u4fe1\u8d39)\u70b9\u51fb\u4e0b\u8f7d\u5c06\u9000\u51fa\u6e38\u620f\u3002",
			"\u4e09\u56fd\u82f1\u6770-\u706b\u70e7\u8d64\u58c1,\u7cfb\u5217\u518d\u6b21\u51b2\u51fb,\u7edd\u5bf9\u9707\u64bc!\u4ee4\u4f60\u4f53\u9a8c\u4ece\u672a\u6709\u8fc7\u7684\u723d\u5feb\u611f!\u514d\u8d39\u4e0b\u8f7d(\u4e0d\u542b\u901a\u4fe1\u8d39)\u70b9\u51fb\u4e0b\u8f7d\u5c06\u9000\u51fa\u6e38\u620f\u3002" };
	QQADUI qqadui;
	String url;
	private static Image[] _img = new Image[3];
	public static final String[] _sendContent = { "\u5931\u8d25\u4e86\u6ca1\u6709\u5173\u7cfb\uff0c\u4f18\u79c0\u7684\u4fa6\u63a2\u4e0d\u60e7\u6015\u4e00\u6b21\u6b21\u7684\u632b\u6298\uff0c\u7ec6\u5fc3\u89c2\u5bdf\uff0c\u518d\u8bd5\u4e00\u6b21\u5427\uff01\uff08\u590d\u6d3b\u540e\u670910\u79d2\u65e0\u654c\u65f6\u95f4\uff09\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
			"\u62ff\u5230\u94a5\u5319\uff0c\u7ec8\u4e8e\u53ef\u4ee5\u53bb\u67e5\u770b\u73b0\u573a\u4e86\u3002\u8fd9\u8be1\u5f02\u7684\u9634\u8c0b\uff0c\u5230\u5e95\u662f\u5982\u4f55\u8bbe\u8ba1\u7684\u5462\uff1f\u51f6\u624b\u662f\u8c01\uff1f\u5728\u8fd9\u6b21\u6848\u4ef6\u7684\u4e4b\u540e\uff0c\u53c8\u4f1a\u9047\u5230\u600e\u4e48\u6837\u7684\u6848\u4ef6\uff1f\u5f00\u542f\u540e\u7eed\u5267\u60c5\uff0c\u9700\u652f\u4ed8\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90012\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
			"\u6536\u96c6\u4fa6\u63a2\u5206\u6570\u592a\u9ebb\u70e6\uff1f\u7acb\u523b\u8d2d\u4e70\u83b7\u5f975000\u4fa6\u63a2\u5206\u6570\uff0c\u5151\u6362\u68a6\u5e7b\u9053\u5177\uff01\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
			"",
			"\u5982\u679c\u8bf4\u63a8\u7406\u662f\u4fa6\u63a2\u7684\u5de5\u5177\uff0c\u90a3\u4e48\u8c03\u67e5\u6548\u7387\u5c31\u662f\u4fa6\u63a2\u7684\u751f\u547d\u3002\u98de\u901f\u8dd1\u978b\u53ef\u4ee5\u8ba9\u90a2\u9704\u5728\u4efb\u4f55\u5730\u65b9\u98de\u901f\u5954\u8dd1\uff0c\u53ea\u9700\u8981\u70b9\u51fb\u6570\u5b57\u952e1\u8fdb\u884c\u8d70\u8def\u548c\u8dd1\u6b65\u7684\u5207\u6362\uff01\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002" };
	/**
	 * Index into _sendSuccessTip and _sendContextTip, so it must stay 0 or 1.
	 */
	private int _sendTimes;
	private String[] _sendReault = { "\u53d1\u9001\u4e2d...", "\u8d2d\u4e70\u5931\u8d25\u3002" };
	public static String[] _sendSuccessTip = { "\u6210\u529f\u53d1\u90011\u6761\uff0c\u8fd8\u9700\u53d1\u90011\u6761\u3002",
			"\u606d\u559c\u60a8\uff0c\u5df2\u6210\u529f\u53d1\u9001\uff01\u8bf7\u53ca\u65f6\u4fdd\u5b58\u3002" };
	public static String[] _sendContextTip = { "",
			"\u5df2\u6210\u529f\u53d1\u90011\u6761\uff0c\u8fd8\u9700\u53d1\u90011\u6761\u3002" };

	/**
	 * Purchase point of the open dialog, as passed to smsBuy; every callback switches on it.
	 */
	public static int _curBuyState;

	public static boolean _delTimeFlag = false;

	public static int _delTime = 120;

	/**
	 * Purchase state saved to the record store: [1] story unlocked, [2] score packs bought, [3]
	 * messages paid for the story unlock, [4] item bought.
	 */
	public static byte[] _isBuy = { 0, 0, 0, 0, 0 };
	public boolean _isExit;

	/**
	 * Loads the saved purchase bytes before taking the story message count from them.
	 */
	public SmsUi(GameMainLogic gs)
	{
		_gs = gs;
		_feeMode = QQSmsFeeManager.getFeeMode(GameMainLogic._midlet);
		manageRecordDoc(0);
		_sendTimes = SmsUi._isBuy[3];
	}

	/**
	 * Called each frame while the purchase page is shown; any other _type draws nothing.
	 */
	public void draw(Graphics g)
	{
		switch (_type)
		{
		case 0:
			_smsUi.paint(g);
			break;
		case 1:
			qqadui.paint(g);
			break;
		}
	}

	/**
	 * Opens the URL from the application property "GameCenterUrl" on the device; any failure is
	 * ignored and the game carries on.
	 */
	public void linkQQGameUrl()
	{
		url = ((MIDlet) GameMainLogic._midlet).getAppProperty("GameCenterUrl");
		try
		{
			((MIDlet) GameMainLogic._midlet).platformRequest(url);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Opens the purchase dialog for the given purchase point.
	 * 
	 * @param i
	 *            purchase point index
	 */
	public void smsBuy(int i)
	{
		_smsUi = null;
		Function.stopSound();
		// Only point 1 can take two messages, so every other point uses the final success tip at
		// index 1; point 1 resumes from the count already paid.
		if (i != 1)
			_sendTimes = 1;
		else
			_sendTimes = SmsUi._isBuy[3];
		// in fee mode 1 the story unlock is paid with a single message
		if (_feeMode == 1)
		{
			_sendTimes = 1;
			// Overwrites the shared static text, so the single-message wording stays in place for
			// every later dialog.
			SmsUi._sendContent[1] = "\u62ff\u5230\u94a5\u5319\uff0c\u7ec8\u4e8e\u53ef\u4ee5\u53bb\u67e5\u770b\u73b0\u573a\u4e86\u3002\u8fd9\u8be1\u5f02\u7684\u9634\u8c0b\uff0c\u5230\u5e95\u662f\u5982\u4f55\u8bbe\u8ba1\u7684\u5462\uff1f\u51f6\u624b\u662f\u8c01\uff1f\u5728\u8fd9\u6b21\u6848\u4ef6\u7684\u4e4b\u540e\uff0c\u53c8\u4f1a\u9047\u5230\u600e\u4e48\u6837\u7684\u6848\u4ef6\uff1f\u5f00\u542f\u540e\u7eed\u5267\u60c5\uff0c\u9700\u652f\u4ed8\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c4\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002";
		}
		_smsUi = new FeeInfoUI(this, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		_smsUi.setUIRect(0, 0, 320, 240, 5, 5);
		if (i != 1)
		{
			_smsUi.setUIText(_sendContent[i], _sendReault[0], _sendSuccessTip[_sendTimes], _sendReault[1]);
		}
		else
		{
			// In two-message mode the appended note is empty for the first message and reports one
			// sent for the second.
			if (_feeMode == 0)
				_smsUi.setUIText(_sendContent[i] + _sendContextTip[_sendTimes], _sendReault[0], _sendSuccessTip[_sendTimes], _sendReault[1]);
			else
				_smsUi.setUIText(_sendContent[i], _sendReault[0], _sendSuccessTip[_sendTimes], _sendReault[1]);
		}
		// _curBuyState must be set here, because the button callbacks read it to know which
		// payment to start and what to grant.
		_type = 0;
		_curBuyState = i;
		_gs.changePage((byte) 4);

	}

	/**
	 * Called when a payment has succeeded.
	 */
	public void feeSuccessed(int code, String msg)
	{
		switch (_curBuyState)
		{
		case 1:
			if (_feeMode == 1)
			{
				// The single message pays in full, so the count jumps straight to 2 and the unlock
				// is granted.
				SmsUi._isBuy[3] = 2;
				_isBuy[1] = 1;
			}
			else
			{
				// Each paid message adds one; the unlock is granted at 2. Example: 0 becomes 1
				// with no unlock, then the second message gives 2 and sets _isBuy[1].
				SmsUi._isBuy[3]++;
				if (_isBuy[3] >= 2)
				{
					_isBuy[1] = 1;
				}
				_sendTimes = SmsUi._isBuy[3];
			}
			break;
		case 2:
			_isBuy[2]++;
			PromptInterface._integral += 5000;
			break;
		case 4:
			SmsUi._isBuy[4] = 1;
			AnalyzePuzzle.getInstance()._clueList.addProps(14);
			break;
		case 0:
			break;
		}
		// store the purchase state
		manageRecordDoc(1);
		_smsUi.requestDisplaySuccessFace(msg);
	}

	/**
	 * Called when a payment has failed.
	 */
	public void feeFailed(int code, String msg)
	{
		_smsUi.requestDisplayFailFace(msg);
	}

	/**
	 * Starts the payment for the current purchase point.
	 */
	public void pressedYesButton()
	{
		// Starts the payment for the open point; the manager reports back through feeSuccessed or
		// feeFailed. Points with no case here start nothing.
		switch (_curBuyState)
		{
		case 0:
			if (_feeMode == 1)
				QQSmsFeeManager.openDoSMSFee(GameMainLogic._midlet, 3, this);
			else
				QQSmsFeeManager.openSMSFee(GameMainLogic._midlet, 2, "02", "02", this);
			break;
		case 1:
			if (_feeMode == 1)
				QQSmsFeeManager.openDoSMSFee(GameMainLogic._midlet, 1, this);
			else
				QQSmsFeeManager.openSMSFee(GameMainLogic._midlet, 2, "01", "01", this);
			break;
		case 2:
			if (_feeMode == 1)
				QQSmsFeeManager.openDoSMSFee(GameMainLogic._midlet, 2, this);
			else
				QQSmsFeeManager.openSMSFee(GameMainLogic._midlet, 2, "06", "03", this);
			break;
		case 4:
			if (_feeMode == 1)
			{
				QQSmsFeeManager.openDoSMSFee(GameMainLogic._midlet, 4, this);
			}
			else
				QQSmsFeeManager.openSMSFee(GameMainLogic._midlet, 2, "17", "04", this);
			break;
		}
	}

	/**
	 * Purchase declined: returns to the previous screen.
	 */
	public void pressedNoButton()
	{
		switch (_curBuyState)
		{
		// Refusing a revive or the story unlock returns to interface 3 and clears the game-over
		// and message-box state; the revive case also clears the follower and scene boxes.
		case 0:
			_gs.changeToInterface(3);
			PzgScene.getInstance()._analyzePuzzle._isGameOver = false;
			PzgScene.getInstance()._analyzePuzzle._isDrawLifeFlag = false;
			PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd = true;
			MainActor._messageBox = null;
			Function.changeSoundState(6, -1);
			PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd = true;
			FollowActor._messageBox = null;
			PzgScene.getInstance()._messageBox = null;
			break;
		case 1:
			_gs.changeToInterface(3);
			PzgScene.getInstance()._analyzePuzzle._isGameOver = false;
			PzgScene.getInstance()._analyzePuzzle._isDrawLifeFlag = false;
			PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd = true;
			MainActor._messageBox = null;
			Function.changeSoundState(6, -1);
			PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd = true;
			break;
		// Refusing the score pack or item resumes the scene state that was active before the
		// dialog.
		case 2:
			_gs.changePage((byte) 2);
			Function.continuePlaySound();
			PzgScene.getInstance().changeToLastState();
			break;
		case 4:
			_gs.changePage((byte) 2);
			Function.continuePlaySound();
			PzgScene.getInstance().changeToLastState();
			break;
		}
	}

	/**
	 * Handles the continue button after a payment attempt.
	 */
	public void pressedContinueButton(boolean success)
	{
		if (success)
		{
			switch (_curBuyState)
			{
			// The revive restores life and, in action, run or follow scenes, starts a 120-tick
			// protected period through _delTimeFlag and _delTime.
			case 0:// revive
				PzgScene.getInstance()._analyzePuzzle.countLife(1, 5);
				if (PzgScene.getInstance().isACTScene() || PzgScene.getInstance().isRunScene() || PzgScene.getInstance().isFollowScene())
				{
					_delTimeFlag = true;
					SmsUi._delTime = 120;
				}
				_gs.changePage((byte) 2);
				PzgScene.getInstance().changeStateToPlaying();
				MainActor._isBeCatch = false;
				// In a follow scene the follower is reset; other action or run scenes reset the
				// police and the scene data, and AI is reopened either way.
				if (PzgScene.getInstance().getFollowActor() != null && PzgScene.getInstance().isFollowScene())
				{
					FollowActor.resetSmsUi();
					PzgScene.getInstance()._analyzePuzzle._functionIndex = -1;
					Actor.openAI();
					MainActor._messageBox = null;
					PzgScene.getInstance()._analyzePuzzle._messageBox = null;
				}
				else if (PzgScene.getInstance().isACTScene() || PzgScene.getInstance().isRunScene() || PzgScene.getInstance().isFollowScene())
				{
					Police.reset();
					PzgScene.getInstance()._analyzePuzzle._functionIndex = -1;
					Actor.openAI();
					MainActor._messageBox = null;
					PzgScene.getInstance()._analyzePuzzle._messageBox = null;
					PzgScene.getInstance().resetSceneData();
				}
				break;
			case 1:
				// After the first of two messages the count is 1, so the dialog reopens for the
				// second message; the game resumes only at 2.
				if (_isBuy[3] >= 2)
				{
					_gs.changePage((byte) 2);
					PzgScene.getInstance().changeStateToPlaying();
				}
				else
				{
					smsBuy(1);
				}
				break;
			case 2:
				_gs.changePage((byte) 2);
				PzgScene.getInstance().changeToLastState();
				break;
			case 4:
				_gs.changePage((byte) 2);
				PzgScene.getInstance().changeToLastState();
				break;
			}
			Function.continuePlaySound();
		}
		else
		{
			// After a failed payment the dialog stays open and is reset.
			_smsUi.reset();
		}
		// Clears the stored key in both branches so the same press is not handled again on the
		// next frame.
		GameMainLogic.resetCurKey();
	}

	/**
	 * Translates the game's key bit values into the codes the fee dialog expects; any other key
	 * gives -100000, so the -10 start value is never returned.
	 */
	public int getKeyStatus()
	{
		int key = GameMainLogic.getCurKey();
		int ret = -10;
		switch (key)
		{
		case 1:
			ret = 4;
			break;
		case 2:
			ret = 5;
			break;

		case 4:
			ret = 2;
			break;

		case 8:
			ret = 3;
			break;

		case 262144:
			ret = 0;
			break;
		case 524288:
			ret = 1;
			break;
		default:
			ret = -100000;
		}
		return ret;
	}

	public void clearKeyStatus()
	{
		GameMainLogic.resetCurKey();
	}

	/**
	 * Draws the UI background.
	 */
	public void drawBackGround(Graphics g)
	{
		// The clip is set before and after painting the menu, so the dialog draws over a clip that
		// the menu cannot narrow.
		g.setClip(0, 0, 240, 320);
		_gs._interface.paintInMenu(g);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Ends the MIDlet when _isExit is set, otherwise returns to interface 3; in both cases the
	 * cached images are dropped.
	 */
	public void pressedExitButton()
	{
		if (_isExit)
		{
			((MIDlet) GameMainLogic._midlet).notifyDestroyed();
		}
		else
		{
			_gs.changeToInterface(3);
		}

		for (int i = 0; i < _img.length; i++)
		{
			_img[i] = null;
		}
	}

	public int getPlatformType()
	{
		return 0;
	}

	/**
	 * Reads or writes the purchase record.
	 * 
	 * @param mode
	 *            0 reads the record, 1 writes it
	 */
	public static void manageRecordDoc(int mode)
	{
		try
		{
			// Creates the store on first use. Only the first enumerated record is ever read or
			// written.
			RecordStore rs = RecordStore.openRecordStore("smsUi", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			if (re.hasNextElement())
			{
				int sid = re.nextRecordId();
				if (mode == 0)
				{
					// Replaces the static array with the stored bytes, so its length becomes the
					// record's length.
					SmsUi._isBuy = rs.getRecord(sid);
				}
				else if (mode == 1)
				{
					rs.setRecord(sid, SmsUi._isBuy, 0, _isBuy.length);
				}
			}
			else if (1 == mode)
			{
				rs.addRecord(SmsUi._isBuy, 0, _isBuy.length);
			}
			re.destroy();
			rs.closeRecordStore();
			rs = null;
			re = null;
		}
		catch (Exception e)
		{
		}
	}

}
