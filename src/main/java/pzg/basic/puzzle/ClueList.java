/*
 * Tracks which clues and tools the player has, as boolean flags whose positions match the Instance
 * lists loaded from sections 0 (clues) and 1 (tools) of the puzzle file. Flags, lists and loaded
 * puzzles are static, so all ClueList objects share them and each section is loaded once. The
 * getters read fields of those instances and keep the last result in instance fields.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.util.Vector;

public class ClueList {

	protected static boolean[] _clueList;
	protected static boolean[] _toolList;
    private static Puzzle _puzzle;
    private static Puzzle _tool;
	private static Vector _vector = new Vector(100);                        
	private static Vector _vectorTool = new Vector(100);                        
	private Instance _instance ;
	private int _clueAnim;
	private String _clueName;
	private String _clueDesc;
	private int _toolAnim;
	private String _toolName;
	private String _toolDesc;
	private int _clueId;
	private int _lastClue;
	

	/**
	 * Each section loads only while its static data is null, so a later construction with another
	 * path reuses the first data.
	 */
	public ClueList(String puzzlePath) throws IOException {
		if(_tool == null){
			_tool = Puzzle.load(puzzlePath, 1);
			_vectorTool = _tool.get_vecInstances();
			int size = _vectorTool.size();
			_toolList = new boolean[size];
			for( int i = 0; i < size; i++){
				_toolList[i] = false;
			}
		}
		if(_clueList != null)return;
		_puzzle = Puzzle.load(puzzlePath,0);
	    _vector = _puzzle.get_vecInstances();
	    int size = _vector.size();
	    _clueList = new boolean[size];
		for(int i = 0; i < size; i++){
			_clueList[i] = false;
		}
	}
	
	/**
	 * Clears every flag in place; the constructor must have run first or the arrays are null.
	 */
	public void initClueList(){
		for(int i = 0; i < _clueList.length; i++){
			_clueList[i] = false;
		}
		for(int i = 0; i < _toolList.length; i++){
			_toolList[i] = false;
		}
	}
	
	public int getCurrentSptId(final int index){	
		_instance = (Instance) _vector.elementAt(index);
		_clueAnim = _instance.m_mbSpt;
		return _clueAnim;
	}
	
	public int getCurrentClueId(final int index){	
		_instance = (Instance) _vector.elementAt(index);
		_clueAnim = _instance.m_mbId;
		return _clueAnim;
	}
	
	/**
	 * A -1 or too-large index returns the previous description, or null if none has been read yet.
	 */
	public String getCurrentString(int index){ //排除-1线索
		if(index < _vector.size() && index != -1){
			_instance = (Instance) _vector.elementAt(index);
			_clueDesc = _instance.m_mbDesc;
		}
		return _clueDesc;
	}
	
	public String getCurrentName(final int index){
		_instance = (Instance) _vector.elementAt(index);
		_clueName = _instance.m_mbName;
		
		return _clueName;
	}
	
	/**
	 * Instances that cannot be combined leave formula at zeros, so they return 0.
	 */
	public int getCurrentInClue(final int index){
		_instance = (Instance) _vector.elementAt(index);
		_clueId = _instance.formula[1];
		
		return _clueId;
	}
	
	/**
	 * _lastClue changes only when a flag actually flips; re-adding an owned clue leaves it as it
	 * was.
	 */
	public void addClue(final int index){
		if(_clueList == null)return;
		if(!_clueList[index]){
			_clueList[index] = true;
			_lastClue = index;
		}
	}
	
	
	public void addProps(final int index){
		if(_toolList == null)return;
		if(!_toolList[index]){
			_toolList[index] = true;
		}
	}
	
	public void delProps(final int index){
		if(_toolList == null)return;
		if(_toolList[index]){
			_toolList[index] = false;
		}
	}
	
	public void delClue(final int index){
		if(_clueList == null)return;
		if(_clueList[index]){
			_clueList[index] = false;
			_lastClue = index;
		}
	}
	
	public boolean checkClueList(final int index){
		// Out-of-range indices and 255 give false instead of throwing.
		if(index >= _clueList.length || index < 0||index == 0xff) return false;
		return _clueList[index];
	}
	
public boolean checkToolsList(final int index){
	if(index >= _toolList.length|| index < 0||index == 0xff) return false;
	return _toolList[index];
	}
	
	public int getCurrentToolSptId(final int index){	
		_instance = (Instance) _vectorTool.elementAt(index);
		_toolAnim = _instance.m_mbSpt;
		
		return _toolAnim;
	}
	
	public String getCurrentToolString(int index){ //排除-1线索
		if(index < _vectorTool.size() && index != -1){
			_instance = (Instance) _vectorTool.elementAt(index);
		    _toolDesc = _instance.m_mbDesc;
		}
				
		return _toolDesc;
	}
	
	public String getCurrentToolName(final int index){
		_instance = (Instance) _vectorTool.elementAt(index);
		_toolName = _instance.m_mbName;
		
		return _toolName;
	}
	
	public static boolean[] getClueList(){
		return _clueList;
	}
	
	public static boolean[] getToolList(){
		return _toolList;
	}

	/**
	 * Replaces the array shared by every ClueList. AnalyzePropsList looks up tool instances by
	 * positions in it, so its length has to match the tool instance count.
	 */
	public void setToolList(boolean[] bean){
		_toolList = bean;
	}
	
}
