package pzg.extend.game;

import static org.junit.Assert.*;
import static pzg.Phone.*;
import static pzg.extend.game.SaveAndSmsTest.*;

import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import melvaNia.common.ui.FeeInfoUI;
import pzg.extend.gameUI.PromptInterface;
import pzg.extend.gameUI.UIHandler;

/** Jobs 27 and 28: the SMS offers through the billing stand-in, and what stays shut until paid. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsGateTest {
	static final Semaphore answer = new Semaphore(0);
	static volatile boolean paid;

	@BeforeClass
	public static void start() throws Exception {
		startToMenu();
		// The billing's answer waits for the test (so "发送中..." stays up); only here may it answer paid.
		GameMainLogic._smsUi = new SmsUi(GameMainLogic.getInstance()) {
			public void feeFailed(int code, String msg) {
				answer.acquireUninterruptibly();
				if (paid) feeSuccessed(code, ""); else super.feeFailed(code, msg);
			}
		};
	}

	static FeeInfoUI fee() { return GameMainLogic._smsUi._smsUi; }
	static int status() { return (Integer) get(fee(), "_status"); }
	@SuppressWarnings("unchecked")
	static String text() { return String.join("", (Vector<String>) get(fee(), "_strs")); }

	/** 新的故事 (no save: the CG, skipped), then into scene 2 at (col, row). */
	static void newStoryInScene2(int col, int row) {
		mainMenuItem(0);
		press(RIGHT_SOFT);
		play(1);
		call(() -> scene().passLevel(2, col, row));
		play(2);
	}

	static int records() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("smsUi", true);
		int n = rs.getNumRecords();
		rs.closeRecordStore();
		return n;
	}

	/** The offer of point i, read down to its end, then 确定: 发送中... until the billing answers. */
	static void confirmOffer(int point) {
		waitUntil("offer " + point, 3000, () -> logicPage() == 4 && status() == 1);
		assertEquals(SmsUi._sendContent[point], text());
		while ((Integer) get(fee(), "_cur") + (Integer) get(fee(), "_lines") < ((Vector<?>) get(fee(), "_strs")).size()) press(DOWN);
		press(LEFT_SOFT);
		assertEquals(2, status());
		assertEquals("发送中...", get(fee(), "_sendText"));
		answer.release();
	}

	/** Unpaid: 购买失败。, 继续 shows the offer again, 返回 declines it. */
	static void failThenDecline(int point) {
		confirmOffer(point);
		waitUntil("failure", 3000, () -> status() == 4);
		assertTrue(text().startsWith("购买失败。"));
		press(LEFT_SOFT);
		assertEquals(1, status());
		assertEquals(SmsUi._sendContent[point], text());
		press(RIGHT_SOFT);
	}

	static void shopItem(int i) {
		while ((Integer) get(PromptInterface.getInstance(), "_curShopIndex") != i) press(DOWN);
		press(FIRE);
	}

	@Test
	public void a_offersFailUnpaidAndAreDeclined() throws Exception {
		// with the story unlock set paid (test only): points and shoes in the shop tab, then revive at defeat
		newStoryInScene2(10, 12);
		SmsUi._isBuy[1] = 1;
		press(RIGHT_SOFT, RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(4, UIHandler._curButtonIndex);
		shopItem(0);
		failThenDecline(2);
		waitUntil("the shop", 3000, () -> logicPage() == 2 && state() == 9);
		shopItem(1);
		failThenDecline(4);
		waitUntil("the shop", 3000, () -> logicPage() == 2 && state() == 9);
		press(RIGHT_SOFT);
		call(() -> puzzle().countLife(0, 5));
		failThenDecline(0);
		mainMenu();

		// unpaid: the sealed door with the small key sets scenario 48, the type-21 area offers the unlock
		SmsUi._isBuy[1] = 0;
		newStoryInScene2(20, 18);
		call(() -> puzzle()._clueList.addProps(1));
		press(FIRE);
		waitUntil("the door opens", 3000, () -> puzzle()._messageBox != null);
		press(FIRE);
		assertEquals(48, GameMainLogic._gameScenario);
		failThenDecline(1);
		mainMenu();
		assertArrayEquals(new byte[5], SmsUi._isBuy);
		assertEquals(0, records());
	}

	@Test
	public void b_shopAndRunOnlyWhenPaid() throws Exception {
		newStoryInScene2(10, 12);
		press('1');
		assertEquals("还未获得飞速跑鞋", String.join("", (String[]) get(scene()._messageBox, "_tempStr")));
		press(FIRE, LEFT_SOFT);
		assertEquals(1, item());
		press(UP);
		assertEquals(7, item());
		press(RIGHT_SOFT, RIGHT_SOFT, RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(3, UIHandler._curButtonIndex);
		press(RIGHT_SOFT);

		// paid (test only): 短信商城 opens the shop; the shoes bought through a paid answer are kept in smsUi
		SmsUi._isBuy[1] = 1;
		menuItem(0);
		assertEquals(9, state());
		assertEquals(4, UIHandler._curButtonIndex);
		shopItem(1);
		paid = true;
		confirmOffer(4);
		waitUntil("success", 3000, () -> status() == 3);
		press(LEFT_SOFT);
		assertEquals(2, logicPage());
		assertTrue(puzzle()._clueList.checkToolsList(14));
		assertEquals(1, records());
		SmsUi._isBuy = new byte[5];
		SmsUi.manageRecordDoc(0);
		assertEquals(1, SmsUi._isBuy[4]);
		press(RIGHT_SOFT, '1');
		assertTrue(((MainActor) scene().getMainActor()).isRun());
		press('1');
		assertFalse(((MainActor) scene().getMainActor()).isRun());
	}
}
