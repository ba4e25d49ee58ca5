package module.ekernel.map;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import module.ekernel.map.mutilayers.Map;
import module.ekernel.map.mutilayers.TiledLayer;
import module.ekernel.map.mutilayers.UnitsLayer;
import pzg.Phone;

/** Map layers read their payload from any stream and keep every unit and physics row they are given. */
public class LayersTest {
	/** A stream that hands out at most one byte per block read, as resource streams may. */
	static InputStream trickle(byte[] data) {
		return new FilterInputStream(new ByteArrayInputStream(data)) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	/** A 4x3 tile layer whose physics rows are given as bytes after the header. */
	static TiledLayer tiled(boolean trickle, int... rows) throws IOException {
		Map._bkw = 4;
		Map._bkh = 3;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < 12; i++) out.writeShort(0);
		out.writeByte(16);
		out.writeByte(16);
		out.writeShort(4);
		out.writeShort(3);
		for (int b : rows) out.writeByte(b);
		TiledLayer layer = new TiledLayer(new Map(320, 240));
		byte[] data = bytes.toByteArray();
		layer.loadData(new DataInputStream(trickle ? trickle(data) : new ByteArrayInputStream(data)));
		return layer;
	}

	static int[] row(TiledLayer layer, int y) {
		int[] r = new int[4];
		for (int x = 0; x < 4; x++) r[x] = layer.getPhyBlock(x, y);
		return r;
	}

	@Test
	public void rawPhysicsRowGivesEachColumnItsOwnType() throws IOException {
		TiledLayer layer = tiled(false, 1, 0, 2, 19, 1, 0, 0);
		assertEquals("[0, 2, 19, 1]", Arrays.toString(row(layer, 0)));
		assertEquals("[0, 0, 0, 0]", Arrays.toString(row(layer, 1)));
	}

	@Test
	public void physicsRowsAreReadWholeFromAStreamThatReturnsOneByteAtATime() throws IOException {
		// row 0: runs (1 x1, 0 x2, 2 x1); row 1: runs (19 x4); row 2: all 0
		TiledLayer layer = tiled(true, 2, 3, 1, 1, 0, 2, 2, 1, 2, 1, 19, 4, 0);
		assertEquals("[1, 0, 0, 2]", Arrays.toString(row(layer, 0)));
		assertEquals("[19, 19, 19, 19]", Arrays.toString(row(layer, 1)));
		assertEquals("[0, 0, 0, 0]", Arrays.toString(row(layer, 2)));
	}

	@Test
	public void moreThanAHundredShelterUnitsInOneSectorAreAllDrawn() throws IOException {
		Phone.setUp();
		Map._bktw = Map._bkth = 16;
		Map._bkw = 20;
		Map._bkh = 15;
		Map map = new Map(320, 240);
		Map.Pattern tree = new Map.Pattern();
		tree._img = Image.createImage(16, 16);
		tree._shelter = 1;
		tree._oy = 60;
		map._pattern = new Map.Pattern[] { tree };
		// 150 trees in a row, each reaching below the window's bottom edge (y 50 + 60 > 100)
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(150);
		for (int i = 0; i < 150; i++) {
			out.writeShort(0);
			out.writeShort(i * 2);
			out.writeShort(50);
		}
		UnitsLayer layer = new UnitsLayer(map);
		layer.loadData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		Image view = Image.createImage(320, 240);
		Graphics g = view.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 320, 240);
		layer.drawShelter(g, 0, 0, 320, 240, 0, 0, 320, 100);
		int[] rgb = new int[1];
		view.getRGB(rgb, 0, 1, 310, 60, 1, 1);
		assertEquals(0xffffff, rgb[0] & 0xffffff);
	}
}
