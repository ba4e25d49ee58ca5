/*
 * Loads section 3 of the puzzle file once into static storage shared by all RecordList objects,
 * and returns record names and descriptions by index. A -1 or out-of-range description index
 * returns the previous description, or null if none has been read yet.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.util.Vector;

public class RecordList {
	private static Puzzle _reacord;
	private static Vector _vectorRecord = new Vector(100);
	private String _reacordName;
	private String _reacordDesc;
	private Instance _instance;
	
	public RecordList(String puzzlePath) throws IOException {
		if(_reacord == null){
	    _reacord = Puzzle.load(puzzlePath, 3);
	    _vectorRecord = _reacord.get_vecInstances();
		}
	}
	
	public String getCurrentString(int index){ //排除-1线索
		if(index < _vectorRecord.size() && index != -1){
			_instance = (Instance) _vectorRecord.elementAt(index);
			_reacordDesc = _instance.m_mbDesc;
		}
		return _reacordDesc;
	}
	
	public String getCurrentName(final int index){
		_instance = (Instance) _vectorRecord.elementAt(index);
		_reacordName = _instance.m_mbName;
		
		return _reacordName;
	}
	
}
