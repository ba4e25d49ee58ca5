package rpg.basic.actor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import module.ekernel.map.mutilayers.Map;

/** Wall stops on a map of 16x16 tiles whose solid tiles are marked '#'. */
public class ActorWallTest {
	static Actor walkingLeft(final String... rows) {
		Map._bktw = Map._bkth = 16;
		Actor actor = new Actor() {};
		actor._map = new Map(320, 240) {
			public int getPhyBlock(int px, int py) {
				return rows[py / 16].charAt(px / 16) == '#' ? 1 : 0;
			}
		};
		// a 16x12 body at (40, 36): columns 2, rows 1 and 2, mostly in row 1; one step left
		actor._l = -8;
		actor._r = 8;
		actor._t = -12;
		actor._b = 0;
		actor._x = 40 << 10;
		actor._y = 36 << 10;
		actor._dx = -4 << 10;
		actor.checkLeftWall();
		return actor;
	}

	@Test
	public void sideWallNudgesUpOnlyWhenTheColumnAboveIsOpen() {
		// the wall tile at column 1 row 2; row 1 is open beside the actor
		assertEquals(-4 << 10, walkingLeft("#.##", "....", ".#..")._dy);
		assertEquals(0, walkingLeft("####", "....", ".#..")._dy);
	}
}
