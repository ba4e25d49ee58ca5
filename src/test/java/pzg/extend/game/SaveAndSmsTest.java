package pzg.extend.game;

import static org.junit.Assert.*;
import static pzg.Phone.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.extend.gameUI.LeftSoftInterface;
import pzg.extend.gameUI.RoleInterface;
import pzg.extend.gameUI.UIHandler;
import pzg.extend.gameUtil.GameMenu;
import rpg.basic.scene.Scene;

/** Jobs 24-26: save and load, case files and the way back to the main menu, the ending. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveAndSmsTest {
	@BeforeClass
	public static void start() throws Exception {
		startToMenu();
	}

	static PzgScene scene() { return PzgScene.getInstance(); }
	static AnalyzePuzzle puzzle() { return scene()._analyzePuzzle; }
	static int state() { return (Integer) get(scene(), "_state"); }
	static int item() { return (Integer) get(LeftSoftInterface.getInstance(), "_curItemIndex"); }
	static String title() { return (String) get(GameMenu._instance, "_title"); }

	static void mainMenuItem(int i) {
		while ((Integer) get(GameMainLogic.getInstance()._interface, "_menuItem") != i) press(RIGHT);
		press(FIRE);
	}

	/** F1, down to item i of the in-game menu, 5. */
	static void menuItem(int i) {
		press(LEFT_SOFT);
		while (item() != i) press(DOWN);
		press(FIRE);
	}

	/** On the slot page: chooses the slot and loads it. */
	static void load(int slot) {
		waitUntil("slots", 3000, () -> menuPage() == 19);
		while (GameMainLogic.getInstance()._interface.getCurRmsIndex() != slot) press(DOWN);
		press(FIRE);
		play(1);
	}

	static void play(int sceneId) {
		waitUntil("play in scene " + sceneId, 10000, () -> logicPage() == 2 && Scene._curSceneID == sceneId && state() == 0);
	}

	static void mainMenu() {
		waitUntil("main menu", 3000, () -> menuPage() == 3 && logicPage() == 0);
	}

	@Test
	public void a_saveToEitherSlotAndLoadBack() {
		// 新的故事 (no save yet: the CG, F2 skips it), the opening script played by 5
		mainMenuItem(0);
		press(RIGHT_SOFT);
		play(1);
		for (int i = 0; i < 90 && !(GameMainLogic._gameScenario == 1 && puzzle()._isCurScriptEnd); i++) press(FIRE);
		assertEquals(1, GameMainLogic._gameScenario);
		call(() -> {
			puzzle()._clueList.addClue(2);
			puzzle()._clueList.addProps(1);
			GameMainLogic.getInstance().setContinueGameTime(new int[] { 1, 2 });
		});
		int x = scene().getMainActor()._x, y = scene().getMainActor()._y;
		menuItem(4);
		press(FIRE);
		assertEquals("是否存档？", title());
		press(FIRE);
		assertTrue(GameRms.isExistRecord(0));
		press(RIGHT_SOFT, RIGHT_SOFT);
		key(RIGHT, true);
		sleep(600);
		key(RIGHT, false);
		call(() -> puzzle()._clueList.addClue(5));
		menuItem(4);
		int x2 = scene().getMainActor()._x;
		assertNotEquals(x, x2);
		press(DOWN, FIRE);
		assertEquals("是否存档？", title());
		press(FIRE);
		assertTrue(GameRms.isExistRecord(1));
		press(UP, FIRE);
		assertEquals("是否覆盖存档？", title());
		press(DOWN, FIRE, RIGHT_SOFT, RIGHT_SOFT); // 否
		assertEquals(0, state());

		// defeat, its 否 to the main menu, 旧的回忆 slot 1: the state before the walk, the clock and life of the save
		call(() -> {
			puzzle().countLife(0, 5);
			GameMainLogic.getInstance().setContinueGameTime(new int[] { 0, 0 });
		});
		waitUntil("defeat page", 3000, () -> menuPage() == 7);
		press(RIGHT_SOFT);
		mainMenu();
		mainMenuItem(1);
		load(0);
		assertEquals(x, scene().getMainActor()._x);
		assertEquals(y, scene().getMainActor()._y);
		assertTrue(puzzle()._clueList.checkClueList(2) && puzzle()._clueList.checkToolsList(1));
		assertFalse(puzzle()._clueList.checkClueList(5));
		assertEquals(62L, (Long) get(GameMainLogic.getInstance(), "_gamePlayTime") / 60);
		assertEquals(5, AnalyzePuzzle._lifeNumber);
		assertEquals(1, GameMainLogic._gameScenario);

		call(() -> puzzle().countLife(0, 5));
		waitUntil("defeat page", 3000, () -> menuPage() == 7);
		press(LEFT_SOFT); // 是: the slot page, slot 2
		load(1);
		assertEquals(x2, scene().getMainActor()._x);
		assertTrue(puzzle()._clueList.checkClueList(5));
	}

	@Test
	public void b_caseFilesThenBackToTheMainMenu() {
		menuItem(5);
		LeftSoftInterface menu = LeftSoftInterface.getInstance();
		assertEquals("案件概要", ((Vector<?>) get(LeftSoftInterface.class, "_infoName")).elementAt(0));
		press(FIRE);
		assertTrue(menu._detailState);
		assertTrue(String.join("", (String[]) get(menu, "_infoContext")).startsWith("放学后"));
		press(RIGHT_SOFT);
		assertFalse(menu._detailState);
		press(RIGHT_SOFT);
		assertFalse((Boolean) get(menu, "_isSubPage"));
		press(DOWN, FIRE);
		assertEquals("是否返回主菜单", title());
		press(DOWN, FIRE);
		assertEquals(10, state());
		assertEquals(2, logicPage());
		press(FIRE, FIRE);
		mainMenu();
	}

	@Test
	public void c_scenario300EndsAtTheNextClosedMessage() {
		mainMenuItem(1);
		load(0);
		call(() -> puzzle().setScriptInex(1, 1, 7)); // 'accuse' from the proof on: it sets scenario 300, then 案件解决了
		for (int i = 0; i < 40 && GameMainLogic._gameScenario != 300; i++) press(FIRE);
		assertEquals(300, GameMainLogic._gameScenario);
		waitUntil("案件解决了", 3000, () -> puzzle()._messageBox != null);
		assertEquals(2, logicPage());
		press(FIRE);
		mainMenu();
	}

	@Test
	public void d_newStoryAfterAGameShowsNoOldPeople() {
		// the people met in the saved game are in the people tab; 返回主菜单, 新的故事 (否: no load), into scene 2: the tab is empty
		mainMenuItem(1);
		load(0);
		peopleTab();
		assertNotNull(get(RoleInterface.getInstance(), "_roleNameBuffer"));
		press(RIGHT_SOFT);
		menuItem(6);
		press(FIRE);
		mainMenu();
		mainMenuItem(0);
		press(DOWN, FIRE, RIGHT_SOFT);
		play(1);
		call(() -> scene().passLevel(2, 10, 12));
		play(2);
		peopleTab();
		assertNull(get(RoleInterface.getInstance(), "_roleNameBuffer"));
		assertNull(get(RoleInterface.getInstance(), "_clueStringArray"));
		assertNull(RoleInterface._roleIdBuffer);
	}

	/** F2 opens the info panel, right to its people tab. */
	static void peopleTab() {
		press(RIGHT_SOFT);
		waitUntil("the info panel", 3000, () -> state() == 9);
		while (UIHandler._curButtonIndex != 3) press(RIGHT);
	}
}
