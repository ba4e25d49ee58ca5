/*
 * Loads one section of a puzzle data file: a short count of Instance records, then a short count
 * of Common records. Unlike Cast.load, IOExceptions reach the caller; the stream is closed either
 * way. Only the instances have a getter.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * @def	：Puzzle.java
 * @brief	: 线索、道具和其组合表的信息
 */

public final class Puzzle {

	Vector _vecInstances;
	Vector _vecCommons;

	private Puzzle() {
		_vecInstances = new Vector(100);
		_vecCommons = new Vector(100);
	}

	public static Puzzle load(String puzzleFileDes, int puzzleIndex)
			throws IOException {

		Puzzle store = new Puzzle();

		InputStream stream = PzgAnalyzeUtil.openDataFile(puzzleFileDes,
				puzzleIndex);

		try {
			short cnt = PzgAnalyzeUtil.readShort(stream);
			for (int i = 0; i < cnt; i++)
				store._vecInstances.addElement(new Instance(stream));
        
			cnt = PzgAnalyzeUtil.readShort(stream);
			for (int i = 0; i < cnt; i++)
				store._vecCommons.addElement(new Common(stream));
		} finally {
			stream.close();
		}

		return store;
	}

	public Vector get_vecInstances() {
		return _vecInstances;
	}

}
