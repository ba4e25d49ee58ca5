/*
 * Plays the stage mechanics of one running game, from a single new story opened at start. Tests
 * run in name order, and each leaves the hero in play for the next: fb_ sorts between f_ and g_,
 * g_ ends on the main menu, and h_ starts new stories itself. Private game state is read by
 * reflection through Phone's get and changed through its call. Keys are driven with timed holds
 * and releases. Helpers wait on the scene's _state (0 is play), the logic page (2 is play) and the
 * menu page.
 */
package pzg.extend.game;

import static org.junit.Assert.*;
import static pzg.Phone.*;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pzg.basic.puzzle.AnalyzePropsList;
import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.extend.gameUI.PromptInterface;
import pzg.extend.gameUI.PropsInterface;
import pzg.extend.gameUtil.GameMessageBox;
import rpg.basic.actor.Actor;
import rpg.basic.scene.Scene;

/** Jobs 16-23: chest, point pickup and sparkles, action, chase and follow stages, boss timer, travel map, defeat. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {
	@BeforeClass
	public static void start() throws Exception {
		startToMenu();
		newStory();
	}

	static void newStory() {
		while ((Integer) get(GameMainLogic.getInstance()._interface, "_menuItem") != 0) p(RIGHT);
		p(FIRE);
		waitUntil("opening CG", 5000, () -> menuPage() == 21);
		p(RIGHT_SOFT);
		waitUntil("play", 15000, () -> logicPage() == 2);
	}

	/** A quick press: down for a frame, then one more frame to act on it. */
	static void p(int... codes) {
		// Each key is held 90 ms, released, and then taken() waits until the game has consumed it,
		// so the next key cannot be merged with this one.
		for (int c : codes) { key(c, true); sleep(90); key(c, false); taken(); }
	}

	static PzgScene s() { return PzgScene.getInstance(); }
	static Actor hero() { return s().getMainActor(); }
	static int state() { return (Integer) get(s(), "_state"); }
	static int life() { return AnalyzePuzzle._lifeNumber; }
	static Object menu() { return get(s(), "_gameMenuMessage"); }

	static void at(int scene) {
		waitUntil("scene " + scene, 15000, () -> logicPage() == 2 && Scene._curSceneID == scene && state() == 0);
	}

	static void to(int scene, int col, int row) {
		// passLevel moves straight to the scene at tile (col, row), skipping any walk between
		// scenes.
		call(() -> s().passLevel(scene, col, row));
		at(scene);
	}

	/** Holds a key until the condition holds. */
	static void walk(int code, BooleanSupplier until) {
		key(code, true);
		// The key is held for at most 6 s. After release, 150 ms let the hero finish its step
		// before the final check, which fails if the condition never held.
		long end = System.currentTimeMillis() + 6000;
		while (!until.getAsBoolean() && System.currentTimeMillis() < end) sleep(10);
		key(code, false);
		sleep(150);
		assertTrue("walk", until.getAsBoolean());
	}

	/** Presses 5 until the condition holds (each press is given a few frames). */
	static void fire(BooleanSupplier until) {
		// Up to 20 presses, each followed by up to 250 ms (5 × 50 ms) of polling.
		for (int i = 0; i < 20 && !until.getAsBoolean(); i++) {
			p(FIRE);
			for (int t = 0; t < 5 && !until.getAsBoolean(); t++) sleep(50);
		}
		assertTrue(until.getAsBoolean());
	}

	/** Whether rows y0 to y1 of the screen hold white (text) pixels. */
	static boolean white(int y0, int y1) {
		java.awt.image.BufferedImage screen = screen();
		// Rows run from y0 inclusive to y1 exclusive across the full 320 px width, and only exact
		// white counts once alpha is masked off.
		for (int y = y0; y < y1; y++)
			for (int x = 0; x < 320; x++)
				if ((screen.getRGB(x, y) & 0xffffff) == 0xffffff) return true;
		return false;
	}

	/** The text of the shared message box. */
	static String msg() {
		GameMessageBox b = GameMessageBox._instance;
		// A style-1 box keeps its wrapped text as an array, joined here; any other style gives
		// only its first dialog line.
		return b._style == 1 ? String.join("", (String[]) get(b, "_tempStr")) : ((String[]) get(b, "_dialogContext"))[0];
	}

	static void set(Object o, String field, int v) {
		call(() -> {
			try {
				// getDeclaredField finds only fields declared on the object's own class, not
				// inherited ones. The int v is boxed and unboxed back by Field.set.
				java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
				f.setAccessible(true);
				f.set(o, v);
			} catch (Exception e) { throw new RuntimeException(e); }
		});
	}

	/** Info panel, items tab, the item n steps down, equip. */
	static void equip(int n) {
		// The right soft key opens the info panel and RIGHT moves to the items tab. After n DOWN
		// presses, the two FIRE presses equip the item and the right soft key closes the panel, so
		// the state is back to 0.
		p(RIGHT_SOFT, RIGHT);
		for (int i = 0; i < n; i++) p(DOWN);
		p(FIRE, FIRE, RIGHT_SOFT);
		assertEquals(0, state());
	}

	static int device() { return AnalyzePropsList.getInstance()._curHaveDevice; }

	/** Invincibility after a revive, twice over: the second period lasts its 120 frames as the first did. */
	static void invincibleTwice() {
		// The first period is set to 120 and run out. The second is set again and must still be
		// running 60 frames later, so nothing left over from the first period cut it short.
		call(() -> { SmsUi._delTimeFlag = true; SmsUi._delTime = 120; });
		waitUntil("the first period", 20000, () -> !SmsUi._delTimeFlag);
		call(() -> { SmsUi._delTimeFlag = true; SmsUi._delTime = 120; });
		waitFrames(60);
		assertTrue(SmsUi._delTimeFlag);
		waitUntil("the second period", 20000, () -> !SmsUi._delTimeFlag);
	}

	static Actor actor(java.util.function.Predicate<Actor> which) {
		// Scans _executeInsts in order, skipping null slots, and returns the first match or null.
		for (Actor a : s()._executeInsts) if (a != null && which.test(a)) return a;
		return null;
	}

	/** Spot in scene 2 (type 1): walk up to it and press 5 until the stage is loaded. */
	static void spot(int col, int scene) {
		// The hero enters scene 2 at row 3 below the spot and walks up to row 1 or less. FIRE is
		// repeated until play is left for loading, then the test waits for the stage's scene.
		to(2, col, 3);
		walk(UP, () -> hero().getRow() <= 1);
		fire(() -> logicPage() != 2);
		at(scene);
	}

	@Test
	public void a_chestGivesTheFlourBag() {
		to(12, 10, 12);
		walk(UP, () -> hero().getRow() <= 4);
		p(FIRE);
		assertTrue((Boolean) get(s(), "_openChest"));
		// The second FIRE opens the chest's view (state 100). Leaving it at once gives no clue 9;
		// the RIGHT, DOWN, FIRE choice below does.
		p(FIRE);
		assertEquals(100, state());
		fire(() -> state() == 0);
		assertFalse(s()._analyzePuzzle._clueList.checkClueList(9));
		p(RIGHT, DOWN, FIRE);
		assertTrue(msg().contains("面粉"));
		fire(() -> state() == 0);
		assertTrue(s()._analyzePuzzle._clueList.checkClueList(9));
		assertTrue(msg().contains("获得线索“一小袋面粉”"));
		// After the flour bag is taken, the chest's entry [1][1] in the static table is 0.
		assertEquals(0, ((int[][]) get(PzgScene.class, "_chestIndex"))[1][1]);
		p(FIRE, RIGHT_SOFT);
		assertFalse((Boolean) get(s(), "_openChest"));
	}

	@Test
	public void b_pointPickupOnceAndSparkles() {
		to(1, 15, 12);
		Actor star = actor(a -> a instanceof LittleStar);
		// The star shows action 4 with the hero away and 1 once the hero walks up to it. Walking
		// back down returns it to 4.
		waitUntil("star off", 2000, () -> star._curAction == 4);
		walk(UP, () -> star._curAction == 1);
		walk(DOWN, () -> star._curAction == 4);
		to(1, 27, 15);
		int points = PromptInterface._integral;
		walk(DOWN, () -> s()._messageBox != null);
		assertEquals(points + 100, PromptInterface._integral);
		assertEquals("获得100侦探分", msg());
		p(FIRE);
		to(1, 27, 15);
		// A second pass over the same spot adds no points and opens no box, so the pickup happens
		// once.
		walk(DOWN, () -> hero().getRow() >= 18);
		assertEquals(points + 100, PromptInterface._integral);
		assertNull(s()._messageBox);
	}

	@Test
	public void c_actionStage() {
		spot(10, 50);
		// The action stage starts with 5 batteries. Equipping device 12 costs one (5 to 4), and
		// device 8 later costs another (4 to 3).
		assertEquals(5, PromptInterface._batteryNum);
		p(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE, FIRE);
		assertEquals("动作关，不能存档", msg());
		p(FIRE, RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(0, state());
		equip(4);
		assertEquals(12, device());
		assertEquals(4, PromptInterface._batteryNum);
		p('9');
		assertTrue(s()._analyzePuzzle._isOpenMoveSceen);
		int camx = s()._camx, x = hero()._x;
		// With the free camera on ('9'), RIGHT moves the camera and leaves the hero where it was.
		p(RIGHT);
		assertTrue(s()._camx > camx);
		assertEquals(x, hero()._x);
		p('9');
		assertFalse(s()._analyzePuzzle._isOpenMoveSceen);
		equip(1);
		assertEquals(8, device());
		assertEquals(3, PromptInterface._batteryNum);
		Actor police = actor(a -> a instanceof Police);
		walk(UP, () -> hero().getRow() <= 5);
		walk(RIGHT, () -> hero().getCol() >= 8);
		walk(DOWN, () -> hero().getRow() >= 10);
		// Waits for the police's _curAction to turn negative with the police at most 10 columns
		// right of the hero. Then 500 ms pass with no chase while device 8 is on and its battery
		// record is positive.
		waitUntil("police looks left", 8000, () -> police._curAction < 0 && police.getCol() - hero().getCol() <= 10);
		sleep(500);
		assertFalse(Police._isChase);
		assertTrue(PropsInterface.CUR_BATT_RMS[8] > 0);
		equip(2);
		assertEquals(9, device());
		// After switching to device 9 the police catches the hero: 5 lives become 4, and FIRE
		// restarts the stage at tile (2, 10).
		waitUntil("caught", 4000, () -> MainActor._messageBox != null);
		assertEquals("被抓住了", msg());
		assertEquals(4, life());
		p(FIRE);
		at(50);
		assertEquals(2, hero().getCol());
		assertEquals(10, hero().getRow());
		equip(0);
		assertEquals(3, device());
		assertEquals(1, PromptInterface._batteryNum);
		p('9');
		// Device 3 with '9' rings the bell: the camera follows Police._bell and the police takes
		// action 2. A second '9' gives the focus back to the hero.
		assertTrue(s().isBellRing());
		assertSame(Police._bell, s().getFocusActor());
		assertEquals(2, actor(a -> a instanceof Police)._curAction);
		p('9');
		assertSame(hero(), s().getFocusActor());
		equip(2);
		// _x and _y are fixed-point with 10 fraction bits, so >> 10 gives pixels (e.g. 40960 >> 10
		// = 40).
		walk(UP, () -> hero()._y >> 10 <= 40);
		walk(RIGHT, () -> hero()._x >> 10 >= 186);
		walk(DOWN, () -> hero()._y >> 10 >= 52);
		Actor trap = actor(a -> a instanceof TrapActor && a.getRow() == 4);
		// The life stays at 4 while the trap's spikes are out, and the hero is at column 11 or
		// beyond.
		waitUntil("the trap's spikes", 5000, () -> trap._curAction == 0);
		sleep(300);
		assertEquals(4, life());
		assertTrue(hero().getCol() >= 11);
		equip(0);
		assertEquals(1, PromptInterface._batteryNum);
		// Waits for the hurt page to leave play; one life is lost (4 to 3) and the stage restarts
		// at column 2 with the bell silent.
		waitUntil("hurt", 6000, () -> logicPage() != 2);
		assertEquals(3, life());
		at(50);
		assertEquals(2, hero().getCol());
		assertFalse(s().isBellRing());
		// the police and both traps count the period down, as the guards do
		invincibleTwice();
	}

	@Test
	public void d_chaseGuardsSpotThePlayer() {
		walk(LEFT, () -> logicPage() != 2);
		at(2);
		walk(RIGHT, () -> hero().getCol() >= 15);
		walk(UP, () -> hero().getRow() <= 1);
		fire(() -> logicPage() != 2);
		at(56);
		p(RIGHT_SOFT);
		assertEquals(9, state());
		p(RIGHT_SOFT);
		int lives = life();
		// placed facing down, the guard has turned left on its first frame
		assertEquals(0x80000001, actor(a -> a instanceof BlackMen && a.getRow() == 6)._curAction);
		// Walking right into the guard's sight opens the caught box and costs one life; after FIRE
		// the hero restarts at column 2.
		walk(RIGHT, () -> MainActor._messageBox != null);
		assertEquals("被发现了！", msg());
		assertEquals(lives - 1, life());
		p(FIRE);
		at(56);
		assertEquals(2, hero().getCol());
		// two guards count the period down; the first to finish must not leave the other a stale count
		invincibleTwice();
	}

	@Test
	public void e_followStage() {
		spot(20, 25);
		FollowActor npc = (FollowActor) s().getFollowActor();
		// Five lives are added first, so the three losses below cannot reach defeat.
		call(() -> s().addLife(5));
		int lives = life();
		walk(DOWN, () -> hero().getRow() >= 4);
		walk(RIGHT, () -> FollowActor._messageBox != null);
		assertTrue(FollowActor._startOtherAct);
		assertTrue((Integer) get(FollowActor.class, "_mins") >= 14);
		assertEquals("被发现了，跟踪失败。", msg());
		assertEquals(lives - 1, life());
		fire(() -> FollowActor._messageBox == null);
		assertEquals(2, hero().getCol());
		assertEquals(10, npc.getCol());
		set(npc, "_mins", 1);
		waitUntil("time out", 4000, () -> FollowActor._gameMenuMessage != null);
		assertEquals("是否重置时间！(4000侦探分)", get(FollowActor._gameMenuMessage, "_title"));
		// DOWN, FIRE picks the second choice of the reset offer, which costs a life.
		p(DOWN, FIRE);
		assertEquals("逃跑失败！", msg());
		assertEquals(lives - 2, life());
		fire(() -> FollowActor._messageBox == null);
		walk(DOWN, () -> hero().getRow() >= 13);
		waitUntil("out of sight", 5000, () -> (Boolean) get(FollowActor.class, "_countDown"));
		set(npc, "_mins", 1);
		waitUntil("lost", 4000, () -> FollowActor._messageBox != null);
		assertEquals("糟糕，跟丢了。", msg());
		assertEquals(lives - 3, life());
		fire(() -> FollowActor._messageBox == null);
	}

	@Test
	public void f_travelMap() {
		to(2, 25, 3);
		walk(UP, () -> hero().getRow() <= 1);
		fire(() -> state() == 12);
		assertTrue(s()._mapOpen[3]);
		// The map is centred in the 240 px screen, so top is the margin above and below it; a map
		// 160 px high gives top = 40.
		int top = (240 - PzgScene._mapImage.getHeight()) / 2;
		waitUntil("the prompt above the map and the place's name below it", 5000, () -> white(0, top) && white(240 - top, 240));
		p(LEFT);
		// LEFT goes from position 3 to 1 and RIGHT back to 3, so index 2 is passed over both ways.
		assertEquals(1, get(PzgScene.class, "_positionIndex"));
		p(RIGHT);
		assertEquals(3, get(PzgScene.class, "_positionIndex"));
		p(FIRE);
		at(22);
		assertEquals(26, hero().getCol());
		assertEquals(3, hero().getRow());
	}

	@Test
	public void fb_scenario261WithoutItsActorPlaysOn() {
		// as after loading a save made at 261: the 260 search for the animation-44 actor never ran
		int scenario = GameMainLogic._gameScenario;
		// Forces scenario 261 and then opens and closes the info panel; play must go on with the
		// scenario unchanged. The saved value is put back at the end.
		call(() -> GameMainLogic._gameScenario = 261);
		p(RIGHT_SOFT);
		waitUntil("the info panel", 3000, () -> state() == 9);
		assertEquals(261, GameMainLogic._gameScenario);
		p(RIGHT_SOFT);
		waitUntil("play", 3000, () -> state() == 0);
		call(() -> GameMainLogic._gameScenario = scenario);
	}

	@Test
	public void g_bossCountdown() {
		to(2, 8, 16);
		walk(DOWN, () -> hero().getRow() >= 18);
		// FIRE is pressed until scenario 245 is reached and then until its script ends, which
		// starts the boss countdown. Within 2 s it reads 2 hours and 58 minutes.
		fire(() -> GameMainLogic._gameScenario == 245);
		fire(() -> s()._analyzePuzzle._isCurScriptEnd);
		assertTrue((Boolean) get(s(), "_startBossTime"));
		waitUntil("the countdown", 2000, () -> (Integer) get(s(), "_mins") == 58);
		assertEquals(2, get(s(), "_hous"));
		// the hero stays on the device: its area does nothing once the countdown runs
		PromptInterface._integral = 4000;
		set(s(), "_hous", 0);
		set(s(), "_mins", 1);
		// Time runs out; the menu title offers a reset, and the hero's AI is off while the menu is
		// up.
		waitUntil("time out", 4000, () -> menu() != null);
		assertEquals("是否重置时间！(4000侦探分)", get(menu(), "_title"));
		assertFalse(hero().isExecuteAI());
		// Exactly 4000 points pay for the reset: the points drop to 0, the clock is back at 2
		// hours, and the AI is on again.
		p(FIRE);
		assertEquals(0, PromptInterface._integral);
		assertEquals(2, get(s(), "_hous"));
		assertTrue(hero().isExecuteAI());
		set(s(), "_hous", 0);
		set(s(), "_mins", 1);
		waitUntil("time out", 4000, () -> menu() != null);
		p(FIRE);
		assertEquals("侦探分不足，是否购买。", get(menu(), "_title"));
		// With 0 points a purchase is offered instead. Accepting opens the purchase page (logic
		// page 4, buy state 2), and the right soft key comes back to the menu.
		p(FIRE);
		assertEquals(4, logicPage());
		assertEquals(2, SmsUi._curBuyState);
		p(RIGHT_SOFT);
		assertEquals(2, logicPage());
		assertNotNull(menu());
		// Declining opens the purchase page with buy state 0, and its right soft key leads to the
		// main menu.
		p(DOWN, FIRE);
		assertEquals(4, logicPage());
		assertEquals(0, SmsUi._curBuyState);
		p(RIGHT_SOFT);
		assertEquals(3, menuPage());
	}

	@Test
	public void h_defeat() {
		newStory();
		assertNull(menu());
		// Five calls of desLife use up five lives and open the defeat page (menu page 7). Its left
		// soft key goes to the slot page (19), whose right soft key returns to the main menu. In
		// the second run, the right soft key on the defeat page goes straight to the main menu.
		call(() -> { for (int i = 0; i < 5; i++) s().desLife(); });
		waitUntil("defeat", 3000, () -> menuPage() == 7 && logicPage() == 0);
		p(LEFT_SOFT);
		assertEquals(19, menuPage());
		p(RIGHT_SOFT);
		assertEquals(3, menuPage());
		newStory();
		call(() -> { for (int i = 0; i < 5; i++) s().desLife(); });
		waitUntil("defeat", 3000, () -> menuPage() == 7);
		p(RIGHT_SOFT);
		assertEquals(3, menuPage());
	}
}
