package rpg.basic.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** Scripts read from a stream that hands over its bytes a few at a time. */
public class ScriptTest {
	/** A stream that returns at most two bytes per read, as buffered or network streams may. */
	static DataInputStream chunked(byte[] bytes) {
		InputStream in = new FilterInputStream(new ByteArrayInputStream(bytes)) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 2));
			}
		};
		return new DataInputStream(in);
	}

	static byte[] script(int size, int written, int next) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(size);
		for (int i = 0; i < written; i++) out.writeByte(i + 1);
		if (next != 0) out.writeInt(next);
		return bytes.toByteArray();
	}

	@Test
	public void scriptArrivingInChunksIsReadWholeAndTruncatedOneRejected() throws IOException {
		DataInputStream in = chunked(script(9, 9, 0x1234));
		assertNotNull(Script.readScript(in));
		assertEquals(0x1234, in.readInt());

		assertNull(Script.readScript(chunked(script(9, 5, 0))));
	}
}
