/*
 * Stores up to three actor ids by slot; valid slots are 0 to 2.
 */
package pzg.extend.game;

public class CaptorValid {
	public int[] _id = new int[3];

	public void add(int index, int actorID) {
		_id[index] = actorID;
	}
}
