/*
 * Reads a script unit from the stream: a 3-by-3 grid of flags with optional check bytes, a success
 * byte, a priority byte and a counted list of scripts. Any exception makes it return null.
 */
package rpg.basic.script;

import java.io.DataInputStream;

public class ScriptUnit {
	private boolean[][] _checkFlag= new boolean[3][3];
	private byte[][] _checkValue = new byte[3][3];
	private byte _successFlag;
	private byte _prior;

	private Script[] _script;

	public static ScriptUnit produceScriptUnit(DataInputStream in) {
		ScriptUnit unit = new ScriptUnit();
		 boolean[][] cf=		 unit._checkFlag;
		 byte[][] cv=unit._checkValue ;

		try {
			for (int i = 0; i < 3; i++) {
				for (int iv = 0; iv < 3; iv++) {
					cf[i][iv] = in.readBoolean();
					if (cf[i][iv])
						cv[i][iv] = (in.readByte());
				}
			}
			
			unit._successFlag = in.readByte();
			unit._prior = in.readByte();

			byte scriptCnt = in.readByte();
			unit._script = new Script[scriptCnt];
			for (int i = 0; i < scriptCnt; i++) {
				// readScript returns null on an IOException, which is stored as a null element and
				// does not abort the loop.
				unit._script[i] = Script.readScript(in);
			}

			return unit;
		} catch (Exception e) {

		}
		return null;
	}

	private ScriptUnit() {
	}
}
