/*
 * Checks two static helpers of PuzzleFunction: splitting a script line into fields at full-width
 * commas, and wrapping text into lines that fit a pixel width under its font.
 */
package pzg.basic.puzzle;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import pzg.Phone;

/** The script line's field splitting and the text wrapping of the lists and dialogs. */
public class PuzzleFunctionTest {
	@BeforeClass
	public static void setUp() {
		// PuzzleFunction measures with a Font
		Phone.setUp();
	}

	@Test
	public void fieldsSplitAtEveryFullWidthComma() {
		assertArrayEquals(new String[] {"12", "345", "6"}, PuzzleFunction.readCurTextListData("12，345，6"));
		// Two adjacent commas keep the empty field between them, so there are always one more
		// field than commas: "1，，2" gives three.
		assertArrayEquals(new String[] {"1", "", "2"}, PuzzleFunction.readCurTextListData("1，，2"));
		assertArrayEquals(new String[] {"0"}, PuzzleFunction.readCurTextListData("0"));
	}

	@Test
	public void wrappedLinesFitTheWidthAndKeepEveryCharacter() {
		String text = "教室2-5发生的命案。她说看到一个人影往化学办公室跑去。";
		// At 50 and 53 each line holds only a few characters, so the break points fall
		// differently; 180 takes more per line.
		for (int width : new int[] {50, 53, 180}) {
			String[] lines = PuzzleFunction.divDialogStr(text, width);
			for (String line : lines) {
				assertTrue(line + " at " + width, PuzzleFunction._font.stringWidth(line) <= width);
			}
			// Joining with no separator must give back the text, so wrapping neither drops nor
			// adds a character.
			assertEquals(text, String.join("", lines));
		}
	}
}
