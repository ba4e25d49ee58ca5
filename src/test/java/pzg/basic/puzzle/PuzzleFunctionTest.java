package pzg.basic.puzzle;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import pzg.Phone;

/** The script line's field splitting. */
public class PuzzleFunctionTest {
	@BeforeClass
	public static void setUp() {
		// PuzzleFunction measures with a Font
		Phone.setUp();
	}

	@Test
	public void fieldsSplitAtEveryFullWidthComma() {
		assertArrayEquals(new String[] {"12", "345", "6"}, PuzzleFunction.readCurTextListData("12，345，6"));
		assertArrayEquals(new String[] {"1", "", "2"}, PuzzleFunction.readCurTextListData("1，，2"));
		assertArrayEquals(new String[] {"0"}, PuzzleFunction.readCurTextListData("0"));
	}
}
