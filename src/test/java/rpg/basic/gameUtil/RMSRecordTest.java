package rpg.basic.gameUtil;

import static org.junit.Assert.*;
import static pzg.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.extend.game.GameMainLogic;
import pzg.extend.game.GameRms;
import pzg.extend.game.PzgScene;
import pzg.extend.gameUI.LeftSoftInterface;
import rpg.basic.scene.Scene;

/** Job 24: a save the phone's storage refuses is not shown as made. */
public class RMSRecordTest {
	/** While set, the phone's record stores have no room left. */
	static volatile boolean full;

	@BeforeClass
	public static void start() throws Exception {
		setUp();
		((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager() {
			public int getSizeAvailable(RecordStoreImpl store) {
				return full ? 0 : super.getSizeAvailable(store);
			}
		});
		startToMenu();
		// 新的故事, F2 skips the CG, 5 plays the opening script
		while ((Integer) get(GameMainLogic.getInstance()._interface, "_menuItem") != 0) press(RIGHT);
		press(FIRE, RIGHT_SOFT);
		waitUntil("play in scene 1", 10000, () -> logicPage() == 2 && Scene._curSceneID == 1
				&& (Integer) get(PzgScene.getInstance(), "_state") == 0);
		AnalyzePuzzle puzzle = PzgScene.getInstance()._analyzePuzzle;
		for (int i = 0; i < 90 && !(GameMainLogic._gameScenario == 1 && puzzle._isCurScriptEnd); i++) press(FIRE);
	}

	/** Plays for the given time, then saves to slot 1 from the in-game menu: F1, 存档, 5, 是. */
	static void saveAt(int hour, int minute, boolean storageFull) {
		call(() -> GameMainLogic.getInstance().setContinueGameTime(new int[] { hour, minute }));
		full = storageFull;
		press(LEFT_SOFT);
		while ((Integer) get(LeftSoftInterface.getInstance(), "_curItemIndex") != 4) press(DOWN);
		press(FIRE, FIRE, FIRE);
		full = false;
		press(RIGHT_SOFT, RIGHT_SOFT);
	}

	@Test
	public void refusedSaveLeavesTheSlotAsStored() {
		saveAt(1, 2, true);
		assertFalse(GameRms.isExistRecord(0));
		assertFalse(GameRms._existRms[0]);

		saveAt(1, 2, false);
		saveAt(3, 4, true);
		assertTrue(GameRms._existRms[0]);
		assertEquals(1, GameRms._rmsGameTimeHour[0]);
		assertEquals(2, GameRms._rmsGameTimeMinut[0]);
	}
}
