/*
 * Builds per-id sets of sentence groups from a resource: load reads a short count through
 * PzgAnalyzeUtil and then constructs that many SentenceGroup objects from the same stream.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Adjudgment {

	Vector _vecSentenceGroups = new Vector(100);
	/**
	 * Nine slots indexed by the id given to load; the slot is replaced before reading, so a failed
	 * read keeps the groups read so far.
	 */
	public static Adjudgment _adjudgmentInstance[] = new Adjudgment[9];
	
	private Adjudgment() {
		
	}
	
	public static void load(String filename, int id) {
		_adjudgmentInstance[id] = new Adjudgment();
		short dwSentenceGroup = 0;
		InputStream is = null;
		try{
			is = filename.getClass().getResourceAsStream(filename);
			dwSentenceGroup =PzgAnalyzeUtil.readShort(is);
			for (int i = 0; i < dwSentenceGroup; i++){
				_adjudgmentInstance[id]._vecSentenceGroups.addElement(new SentenceGroup(is, id));
				}
			}catch(IOException ex) 
		{
		ex.printStackTrace();
				} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ex) {
			}
		}
			
	}

	public Vector get_vecSentenceGroups() {
		return _vecSentenceGroups;
	}

}
