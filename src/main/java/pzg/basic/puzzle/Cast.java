/*
 * Loads a cast of roles and targets from one section of a packed data file. The section holds a
 * short role count with that many Role records, then a short target count with its Target records.
 * An IOException is printed and the partly filled Cast is still returned. The stream is closed in
 * every case.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Cast {
	Vector _vecRoles;
	Vector _vecTargets;

	public Cast() {
		_vecRoles = new Vector(100);
		_vecTargets = new Vector(100);
	}

	public static Cast load(String castFileDes, int castIndex) {
		Cast store = new Cast();
		InputStream stream = null;
		try {
			stream = PzgAnalyzeUtil.openDataFile(castFileDes,
					castIndex);
			short cnt = PzgAnalyzeUtil.readShort(stream);
			for (int i = 0; i < cnt; i++)
				store._vecRoles.addElement(new Role(stream));

			cnt = PzgAnalyzeUtil.readShort(stream);
			for (int i = 0; i < cnt; i++)
				store._vecTargets.addElement(new Target(stream));
		} catch (IOException exp) {
			exp.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException exp) {
			}
		}
		return store;
	}

	public Vector get_vecRoles() {
		return _vecRoles;
	}

	public Vector get_vecTargets() {
		return _vecTargets;
	}
}
