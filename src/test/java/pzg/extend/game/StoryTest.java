package pzg.extend.game;

import static org.junit.Assert.*;
import static pzg.Phone.*;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import module.ekernel.input.KeyHandler;
import pzg.basic.puzzle.AnalyzeClueList;
import pzg.basic.puzzle.AnalyzePropsList;
import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.basic.puzzle.PzgAnalyzeUtil;
import pzg.basic.puzzle.SentenceGroup;
import pzg.basic.puzzle.TextList;
import pzg.extend.gameUI.ClueInterface;
import pzg.extend.gameUI.LogInterface;
import pzg.extend.gameUI.PromptInterface;
import pzg.extend.gameUI.PropsInterface;
import pzg.extend.gameUI.ReasoningInterface;
import pzg.extend.gameUI.RoleInterface;
import pzg.extend.gameUI.UIHandler;
import rpg.basic.actor.Actor;
import rpg.basic.scene.Scene;

/** Jobs 3 and 8-15: the case of scenes 1 and 2 (tools/makeres.py F0-F2), played with the keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
	static final int NINE = '9', SEVEN = '7', STAR = '*';

	@BeforeClass
	public static void start() throws Exception {
		startToMenu();
	}

	static PzgScene s() { return PzgScene.getInstance(); }
	static AnalyzePuzzle a() { return AnalyzePuzzle.getInstance(); }
	static Actor hero() { return s().getMainActor(); }
	static int hx() { return hero()._x >> 10; }
	static int hy() { return hero()._y >> 10; }
	static boolean clue(int id) { return a()._clueList.checkClueList(id); }

	static void tap(int... codes) {
		for (int c : codes) {
			key(c, true);
			// the key arrives through the emulator's event thread; it is held until the game takes it
			long t = System.currentTimeMillis();
			while (KeyHandler.instance().getCurKey() == 0 && System.currentTimeMillis() - t < 150) sleep(2);
			while (KeyHandler.instance().getCurKey() != 0 && System.currentTimeMillis() - t < 250) sleep(2);
			key(c, false);
			taken();
		}
	}

	/** Presses 5 at a person or spot until its script starts. */
	static void talk() {
		for (int i = 0; i < 3 && a()._isCurScriptEnd && s()._state == 0 && logicPage() == 2; i++) {
			tap(FIRE);
			for (int j = 0; j < 6 && a()._isCurScriptEnd && s()._state == 0; j++) sleep(50);
		}
		assertFalse(a()._isCurScriptEnd && s()._state == 0);
	}

	/** Holds an arrow until the hero's x (left/right) or y (up/down) reaches v or stops. */
	static void walk(int code, int v) {
		boolean h = code == LEFT || code == RIGHT;
		int sign = code == RIGHT || code == DOWN ? 1 : -1, last = -1, moved = frames;
		key(code, true);
		// the hero goes on two 6 px steps after the key is let go
		while ((v - (h ? hx() : hy())) * sign > 14 && frames - moved < 5) {
			if ((h ? hx() : hy()) != last) { last = h ? hx() : hy(); moved = frames; }
			sleep(5);
		}
		key(code, false);
		waitFrames(3);
	}

	/** Presses 5 while a box waits for it, until the script ends or a choice or a list waits. */
	static void play() {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (logicPage() != 2 || s()._state != 0 || a()._functionIndex == 24 && get(a(), "_gameMenu") != null) return;
			if (a()._messageBox != null || s()._messageBox != null || a()._functionIndex == 30 && !a()._isCurScriptEnd) {
				tap(FIRE);
			} else {
				sleep(80);
				if (a()._isCurScriptEnd && a()._messageBox == null && s()._messageBox == null) return;
			}
		}
		fail("script stuck at " + a()._dialogGroupId + "/" + a()._dialogSentenceId);
	}

	static void waitPlay(int scene) {
		waitUntil("scene " + scene, 15000, () -> logicPage() == 2 && Scene._curSceneID == scene && s()._state == 0);
	}

	/** Moves the cursor of a list opened for a judgement down onto the entry and confirms it. */
	static void pick(String list, int id) {
		// the list shows a move on the frame after it
		for (int i = 0; i < 20 && selected(list) != id; i++) { tap(DOWN); sleep(100); }
		assertEquals(list, id, selected(list));
		tap(FIRE);
	}

	static int selected(String list) {
		if (list.equals("clue")) return AnalyzeClueList._clueIdBuffer[ClueInterface._clueIndex + (AnalyzeClueList._perNum <= 4 ? 0 : 1)];
		if (list.equals("person")) return RoleInterface._roleIdBuffer[RoleInterface._clueIndex + (RoleInterface._perRoleNum <= 4 ? 0 : 1)];
		return AnalyzePropsList._propsImageBuffer[0] - 1;
	}

	/** Screen pixels in rows y0..y1 that are near white (text). */
	static int white(int y0, int y1) {
		BufferedImage im = screen();
		int n = 0;
		for (int y = y0; y < y1; y++) for (int x = 0; x < 320; x++) if ((im.getRGB(x, y) & 0xe0e0e0) == 0xe0e0e0) n++;
		return n;
	}

	@Test
	public void a_job3_newStoryPlaysTheCgThenLoadsSceneOne() {
		press(FIRE);
		waitUntil("the CG's \"skip\" label", 5000, () -> menuPage() == 21 && white(226, 240) > 0);
		tap(RIGHT_SOFT);
		waitUntil("the rolling tip of the loading screen", 5000, () -> menuPage() == 4 && white(25, 70) > 0);
		assertTrue(((String) get(GameMainLogic.getInstance()._interface, "_sceneTip")).length() > 0);
		waitPlay(1);
		// the classroom's start spot is a touch area: its script runs at once
		assertEquals(0, a()._dialogGroupId);
		assertFalse(a()._isCurScriptEnd);
		play();
		assertEquals(1, GameMainLogic._gameScenario);
		assertTrue(a().getIsSurvey());
		assertEquals(1, ((Vector) get(LogInterface.class, "_logNews")).size());
		assertEquals(64, hx());
	}

	@Test
	public void b_job9_theWitnessTalksAndOffersAChoice() {
		walk(RIGHT, 136);
		walk(UP, 0);
		talk();
		waitUntil("her line", 3000, () -> a()._functionIndex == 0 && a()._messageBox != null);
		assertEquals("王同学", a()._dialogName);
		assertEquals(51, get(a(), "_dialogImage"));
		waitUntil("her typed line in the dialog box", 5000, () -> white(185, 228) > 0);
		play();
		// second choice: "look around first" ends the talk
		tap(DOWN, FIRE);
		play();
		assertFalse(clue(1));
		talk();
		play();
		tap(FIRE);
		play();
		assertTrue(clue(1));
		assertEquals(1, ReasoningInterface._cluePointString.size());
		// her next talk is the testimony of Adjudgment2
		assertArrayEquals(new int[] {2, 0, 0}, AnalyzePuzzle.dialogActorData[1]);
	}

	@Test
	public void c_job12_theDrawerAsksForAnItem() {
		walk(RIGHT, 232);
		walk(UP, 0);
		// the wall above the desk (tile rows 4-5) stops the hero's top edge at y 96
		assertEquals(97, hy() + hero()._t, 1);
		talk();
		play();
		assertTrue(clue(2) && a()._clueList.checkToolsList(1) && a()._clueList.checkToolsList(10));
		assertEquals(500, PromptInterface._integral);
		hero().setPosByTile(25, 6);
		walk(UP, 0);
		talk();
		play();
		assertEquals(9, s()._state);
		// the item list is locked: no leaving, no other tab
		tap(RIGHT_SOFT, LEFT);
		assertEquals(9, s()._state);
		assertEquals(1, UIHandler._curButtonIndex);
		pick("item", 10);
		assertNotNull(get(PropsInterface.getInstance(), "gameBox"));
		tap(FIRE);
		play();
		assertFalse(clue(4));
		talk();
		play();
		pick("item", 1);
		play();
		assertTrue(clue(4));
	}

	/** Presses 5 through the testimony until its statement on line shows. */
	static void statement(int line) {
		for (int i = 0; i < 40 && !(a()._dialogGroupId == 0 && a()._dialogSentenceId == line && a()._messageBox != null); i++) {
			if (a()._messageBox != null) tap(FIRE); else sleep(100);
		}
		assertEquals(SentenceGroup.KIND_JUDGEGROUP, AnalyzePuzzle._sentengroupkind);
		assertEquals(line, a()._dialogSentenceId);
	}

	@Test
	public void d_job11_crossExaminingTheWitness() {
		hero().setPosByTile(8, 8);
		walk(UP, 0);
		talk();
		statement(2);
		tap(SEVEN);
		waitUntil("pressing", 3000, () -> a()._dialogGroupId == 3);
		statement(2);
		assertEquals(5, AnalyzePuzzle._lifeNumber);
		tap(NINE);
		waitUntil("clue list", 3000, () -> s()._state == 9);
		pick("clue", 1);
		statement(2);
		assertEquals(4, AnalyzePuzzle._lifeNumber);
		tap(FIRE);
		statement(3);
		tap(NINE);
		waitUntil("clue list", 3000, () -> s()._state == 9);
		pick("clue", 2);
		assertEquals(1, a()._dialogGroupId);
		play();
		assertTrue(clue(12));
		assertFalse(clue(1));
		assertEquals(4, AnalyzePuzzle._lifeNumber);
	}

	@Test
	public void e_job8_exploringTheClassroomToTheDoor() {
		// the camera follows the hero over the 480x320 map
		walk(DOWN, 232);
		assertEquals(Math.min(hy() - 120, 79), s()._camy >> 10);
		assertTrue(s()._camy > 0);
		// the broken glass fires whenever it is touched
		walk(RIGHT, 168);
		play();
		assertTrue(clue(5));
		// the wall of tile column 18 stops the hero's right edge at x 288
		walk(RIGHT, 400);
		assertEquals(288, hx() + hero()._r + 1, 1);
		assertEquals(hx() - 160, s()._camx >> 10);
		hero().setPosByTile(20, 1);
		talk();
		play();
		assertTrue(clue(13));
		assertEquals(5, AnalyzePuzzle._lifeNumber);
		assertEquals(3, ReasoningInterface._cluePointString.size());
		hero().setPosByTile(26, 10);
		walk(RIGHT, 480);
		waitUntil("loading", 3000, () -> menuPage() == 4);
		waitPlay(2);
		assertEquals(40, hx(), 8);
	}

	/** Moves the reasoning cursor onto point i and marks it. */
	static void mark(int i) {
		ReasoningInterface r = s()._reasoningInterface;
		for (int at; (at = (Integer) get(r, "_curClueIndex")) != i;) {
			// one held press moves the cursor one row
			tap(at < i ? DOWN : UP);
			assertEquals(at < i ? at + 1 : at - 1, get(r, "_curClueIndex"));
		}
		tap(FIRE);
		assertTrue(((boolean[]) get(r, "_isSelectedClue"))[i]);
	}

	/** Reasons with the two marked points and closes the answer. */
	static void reason() {
		tap(FIRE);
		if (get(s()._reasoningInterface, "_messageBox") != null) tap(FIRE);
	}

	@Test
	public void f_job15_reasoningJoinsTwoPointsOfOneGroup() {
		Vector points = ReasoningInterface._cluePointString;
		tap(NINE);
		assertEquals(11, s()._state);
		// the witness's shadow and the broken window do not belong together
		mark(0);
		mark(2);
		reason();
		assertFalse(s()._reasoningInterface._promptResult);
		tap(RIGHT_SOFT);
		assertEquals(11, s()._state);
		assertEquals(3, points.size());
		mark(1);
		mark(0);
		reason();
		play();
		assertTrue(clue(3));
		assertEquals(1, points.size());
		assertEquals(2, ((Vector) get(LogInterface.class, "_logNews")).size());
	}

	@Test
	public void g_job14_infoPanelTabsAndEquippingADevice() {
		tap(RIGHT_SOFT);
		assertEquals(9, s()._state);
		assertEquals(0, UIHandler._curButtonIndex);
		tap(RIGHT, FIRE);
		assertEquals(1, UIHandler._curButtonIndex);
		assertNotNull(get(PropsInterface.getInstance(), "gameBox"));
		tap(FIRE, RIGHT, RIGHT, RIGHT);
		// the shop tab stays hidden while the story is not bought
		assertEquals(3, UIHandler._curButtonIndex);
		assertEquals(2, RoleInterface._roleIdBuffer.length);
		tap(RIGHT_SOFT);
		assertEquals(0, s()._state);
		// the school building's spot gives the devices and five batteries, then the action stage
		hero().setPosByTile(10, 1);
		talk();
		play();
		waitPlay(50);
		assertEquals(5, PromptInterface._batteryNum);
		tap(RIGHT_SOFT, RIGHT);
		pick("item", 7);
		tap(FIRE);
		assertEquals(8, AnalyzePropsList.getInstance()._curHaveDevice);
		assertEquals(4, PromptInterface._batteryNum);
		tap(RIGHT_SOFT);
		walk(LEFT, 0);
		waitPlay(2);
	}

	@Test
	public void h_job10_everyScriptKeywordIsUsedByTheData() throws Exception {
		Set<String> used = new HashSet<>();
		for (int f = 0; f < 9; f++) {
			InputStream is = "".getClass().getResourceAsStream("/res/Adjudgment" + f + ".xaz");
			for (int g = PzgAnalyzeUtil.readShort(is); g > 0; g--) {
				for (String line : new SentenceGroup(is, f).get_textList().spaker_str) used.add(line.substring(0, line.indexOf('：')));
			}
		}
		Set<String> all = new HashSet<>(Arrays.asList(AnalyzePuzzle.FUNCTION));
		assertTrue(used + "", all.containsAll(used));
		all.removeAll(used);
		assertEquals("[队伍管理, WHILE语句]", all.toString());
		// the teacher's first talk, which the story passed over, shows a picture in his dialog
		walk(DOWN, 108);
		walk(LEFT, 0);
		int[] accuse = AnalyzePuzzle.dialogActorData[2].clone();
		AnalyzePuzzle.dialogActorData[2] = new int[] {1, 0, 0};
		talk();
		boolean picture = false;
		for (int i = 0; i < 40 && !a()._isCurScriptEnd; i++) {
			picture |= (Boolean) get(a(), "_isDrawImage");
			if (a()._messageBox != null) tap(FIRE); else sleep(100);
		}
		assertTrue(picture);
		assertFalse((Boolean) get(a(), "_isDrawImage"));
		AnalyzePuzzle.dialogActorData[2] = accuse;
	}

	@Test
	public void i_job13_theAnalyserHintsWhenAccusingTheTeacher() {
		talk();
		play();
		assertEquals(3, UIHandler._curButtonIndex);
		tap(STAR);
		assertEquals(1, RoleInterface.RIGHT_ROLE_ID);
		pick("person", 0);
		play();
		assertEquals(4, AnalyzePuzzle._lifeNumber);
		talk();
		play();
		pick("person", 1);
		play();
		assertEquals(0, UIHandler._curButtonIndex);
		tap(STAR);
		assertEquals(4, ClueInterface.RIGHT_CLUE_ID);
		assertEquals(2, ClueInterface._batteryHintCount);
		pick("clue", 4);
		play();
		assertEquals(300, GameMainLogic._gameScenario);
		waitUntil("main menu", 3000, () -> logicPage() == 0 && menuPage() == 3);
	}

	@Test
	public void z_job3_withASaveNewStoryAsksToLoadIt() {
		GameRms.saveGame(0);
		tap(FIRE);
		assertEquals("是否读取存档", get(get(GameMainLogic.getInstance()._interface, "_gameMenu"), "_title"));
		tap(FIRE);
		assertEquals(19, menuPage());
		tap(RIGHT_SOFT, FIRE, DOWN, FIRE);
		assertEquals(21, menuPage());
		tap(RIGHT_SOFT);
		waitPlay(1);
		assertEquals(0, GameMainLogic._gameScenario);
	}

	@Test
	public void za_job14_aNewStoryListsNoneOfTheLastStorysTools() {
		play();
		tap(RIGHT_SOFT, RIGHT);
		assertEquals(1, UIHandler._curButtonIndex);
		waitFrames(2);
		// the last story held six tools; this one holds none, so none is named or described
		assertNull(AnalyzePropsList.getInstance()._propsName);
		assertNull(get(AnalyzePropsList.getInstance(), "_propsStringArray"));
		tap(LEFT, RIGHT_SOFT);
		assertEquals(0, s()._state);
	}

	@Test
	public void zb_job14_theClueListNamesMoreThanThirtyClues() {
		call(() -> { for (int i = 0; i < 40; i++) a()._clueList.addClue(i); });
		tap(RIGHT_SOFT);
		assertEquals(0, UIHandler._curButtonIndex);
		AnalyzeClueList list = AnalyzeClueList.getInstace();
		assertEquals(40, list._clueName.length);
		assertFalse(Arrays.asList(list._clueName).contains(null));
		assertFalse(Arrays.asList(list._clueContext).contains(null));
		tap(RIGHT_SOFT);
		call(() -> { for (int i = 0; i < 40; i++) a()._clueList.delClue(i); });
	}

	/** Runs the lines (',' and ':' as in tools/makeres.py) as a script in place of group 6 of file 0, as play() does. */
	static void script(String... lines) {
		TextList t = ((SentenceGroup) PzgScene.getOtherAdjudgment(0).get_vecSentenceGroups().elementAt(6)).get_textList();
		String[] keep = t.spaker_str;
		for (int i = 0; i < lines.length; i++) lines[i] = lines[i].replace(',', '，').replaceFirst(":", "：");
		t.spaker_str = lines;
		t._size = lines.length;
		try {
			call(() -> a().setScriptInex(0, 6, 0));
			play();
		} finally {
			t.spaker_str = keep;
			t._size = keep.length;
		}
	}

	@Test
	public void zc_job10_walkAndDisposeLinesOnTheHeroAndAnAbsentActor() {
		// role -1 is the hero
		script("角色移动:-1,6,9,1", "等待:0");
		assertEquals(6, hx() / 16);
		assertEquals(9, hy() / 16);
		// the cat (role 3) is not in the classroom until the window's script makes it
		script("操作动画:1,3,0,0,0,1", "等待:0");
		assertEquals(0, s()._state);
	}

	@Test
	public void zd_job10_anIfLineTestingOnlyTheSecondClueEnds() {
		int scenario = GameMainLogic._gameScenario;
		// the second clue test (fields 10-12) on clue 0; the first is off, so the block is false
		script("IF语句:0,0,0,0,0,0,0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0", "剧情值操作:1,7", "等待:0");
		assertEquals(scenario, GameMainLogic._gameScenario);
	}

	@Test
	public void ze_job10_aDialogueLineWithoutSpeakerIsShownAsTheHeros() {
		// field 0 not 1: no role, face or position fields, the text follows at once
		script("显示对话:1,1,0,0,你好", "等待:0", "显示对话:0,没有人说话", "等待:0");
		assertEquals("我", a()._dialogName);
	}
}
