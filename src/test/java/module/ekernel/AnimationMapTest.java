/*
 * Tests Animation, Map and SptSet against the shipped resources on the emulated phone. setUp runs
 * once, creates the phone and sizes both caches to 300 before any load. Each test draws onto an
 * off-screen image and reads single pixels back to check placement, mirroring, scrolling, quarter
 * turns and half turns.
 */
package module.ekernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import module.ekernel.animation.Animation;
import module.ekernel.map.mutilayers.Map;
import module.ekernel.sptset.midp2image.SptSet;
import module.utils.R;
import pzg.Phone;

/** Animation and Map read the shipped data with the game's loaders and draw it. */
public class AnimationMapTest {
	/**
	 * MARK is black.
	 */
	static final int BLUE = 0x2060ff, MARK = 0, WALL = 0x604020, WHITE = 0xffffff;

	@BeforeClass
	public static void setUp() {
		Phone.setUp();
		SptSet.createSptSetMaxBuff(300);
		Animation.createAnimationMaxBuff(300);
	}

	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		// getRGB returns ARGB, so the mask drops the alpha before comparing.
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static Image blank() {
		Image img = Image.createImage(64, 64);
		Graphics g = img.getGraphics();
		g.setColor(WHITE);
		g.fillRect(0, 0, 64, 64);
		return img;
	}

	static Image drawn(Animation ani, int action) {
		Image img = blank();
		// Draws frame 0 with palette 0, with its origin at (32, 48).
		ani.draw(img.getGraphics(), 32, 48, action, 0, 0);
		return img;
	}

	@Test
	public void animationLoadsOnceAndDrawsPlainAndMirrored() {
		Animation hero = Animation.load("/res/ani.bin", 0, 2);
		// A second load of the same id returns the cached object instead of reading it again.
		assertSame(hero, Animation.load("/res/ani.bin", 0, 2));
		assertSame(hero, Animation.getAnimation(0));
		assertEquals(9, hero.getActionNum());
		assertEquals(1, hero.getSkinNum());
		// action 1 faces right: a 16x32 body above (32, 48), its mark 3 px right of the origin
		Image plain = drawn(hero, 1);
		assertEquals(BLUE, pixel(plain, 25, 20));
		assertEquals(MARK, pixel(plain, 36, 25));
		assertEquals(BLUE, pixel(plain, 27, 25));
		assertEquals(WHITE, pixel(plain, 41, 30));
		// Bit 31 mirrors the frame about x 31.5, so column 36 maps to 27 and column 41 maps to 22.
		Image mirrored = drawn(hero, 1 | 0x80000000);
		assertEquals(MARK, pixel(mirrored, 27, 25));
		assertEquals(BLUE, pixel(mirrored, 36, 25));
		assertEquals(WHITE, pixel(mirrored, 22, 30));
	}

	@Test
	public void mapLoadsGeometryPhysicsAndScrollsItsView() throws Exception {
		Map map = new Map(320, 240);
		map.loadData(R.openDataInputStream("/res/m0.tlmbin", -1));
		// The shipped map has 16-pixel tiles and 30 by 20 tiles, which gives 480 by 320 pixels.
		assertEquals(16, Map._bktw);
		assertEquals(30, Map._bkw);
		assertEquals(480, map.getMapWidth());
		assertEquals(320, map.getMapHeight());
		assertEquals(1, map.getPhyBlock(0, 0));
		assertEquals(0, map.getPhyBlock(2 * 16, 2 * 16));
		assertEquals(1, map.getPhyBlock(18 * 16, 12 * 16));
		// A negative pixel x becomes tile -1, and the layers report 1 there.
		assertEquals(1, map.getPhyBlock(-16, 32));

		Image view = Image.createImage(320, 240);
		// The first positioning fills the whole buffer.
		map.setPositionInMap(0, 0);
		map.drawToGraphics(view.getGraphics(), 0, 0);
		assertEquals(WALL, pixel(view, 8, 100));
		assertEquals(false, pixel(view, 136, 104) == WALL);
		assertEquals(false, pixel(view, 312, 120) == WALL);

		// A move of (160, 80) is smaller than the 336 by 256 buffer, so only the new strips are
		// redrawn; the wall at map (296, 184) now shows at view (136, 104).
		map.setPositionInMap(160, 80);
		map.drawToGraphics(view.getGraphics(), 0, 0);
		assertEquals(WALL, pixel(view, 136, 104));
		assertEquals(WALL, pixel(view, 312, 120));
		assertEquals(false, pixel(view, 8, 100) == WALL);
	}

	@Test
	public void quarterTurnedSpriteIsClippedToItsTurnedBox() {
		// sprite 0 of set 0 is 16x32; turned a quarter it covers 32x16 from (8, 8)
		Image img = blank();
		// Draws at (8, 8) with palette 0, anchor 0 and a clip over the whole 64 by 64 image.
		SptSet.load("/res/spt.bin", 0, 2).drawClipPart(img.getGraphics(), 8, 8, 0x1000, 0, 0, 0, 0, 64, 64);
		// (30, 12) lies inside the turned box, which spans x 8 to 40 and y 8 to 24; (12, 30) is
		// below it.
		assertEquals(BLUE, pixel(img, 30, 12));
		assertEquals(WHITE, pixel(img, 12, 30));
	}

	@Test
	public void rgbSpriteFlippedBothWaysIsTurnedHalfRound() throws Exception {
		// one 8x8 sprite over sheet 0 at (12, 0): left half body, top right the black mark,
		// bottom right background
		byte[] block = { 0, 0, 0, 1, 0, 12, 0, 0, 8, 8, 1 };
		SptSet set = new SptSet(new DataInputStream(new ByteArrayInputStream(block)), 0) {};
		SptSet.setImageBackgroundColor(0xff00ff);
		Image img = blank();
		set.drawSptRGB(img.getGraphics(), 10, 10, 0x8000 | 0x4000, 0, 0, 0, 0, 255, false, false, 0);
		// Both flip bits together move the top-right mark to the bottom left at (11, 16) and the
		// left-half body to the right at (15, 12).
		assertEquals(MARK, pixel(img, 11, 16));
		assertEquals(BLUE, pixel(img, 15, 12));
		assertEquals(WHITE, pixel(img, 11, 12));
	}
}
