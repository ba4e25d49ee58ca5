/*
 * Loads a Puzzle file once into static fields shared by every instance and answers name,
 * description, spt and ani lookups by index into its instance list. Only the first constructor
 * call loads; later names are ignored once the record is set.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.util.Vector;

/***
 * 角色线索列表
 *
 */
public class RoleClueList {

	private String _roleClueName;
	private String _roleClueDesc;
	
	private Instance _instance;
	private int _clueAnim;						//线索动画ID
	
	private static Puzzle _reacord;				//角色对象记录
	//角色对象列表
	private static Vector _vectorRoleClue = new Vector(100);
	public RoleClueList(String name) throws IOException{
		if (_reacord == null) {
			_reacord = Puzzle.load(name, 2);
			_vectorRoleClue = _reacord.get_vecInstances();
		}
	}
	
	/***
	 * 线索描述
	 * @param instanceId
	 * @return
	 */
	public String getCurrentString(int instanceId){
		// An id out of range or equal to -1 leaves the cached description untouched, so the
		// previous lookup's text, or null, is returned.
		if (instanceId < _vectorRoleClue.size() && instanceId != -1) {
			_instance = (Instance) _vectorRoleClue.elementAt(instanceId);
			_roleClueDesc = _instance.m_mbDesc;
		}
		return _roleClueDesc;
	}

	/***
	 * 线索动画id
	 * @param instanceId
	 * @return
	 */
	public int getCurrentSptId(int instanceId){
		// No range check here: the id must be a valid index into the list.
		_instance = (Instance) _vectorRoleClue.elementAt(instanceId);
		_clueAnim = _instance.m_mbSpt;
		return _clueAnim;
	}
	
	public int getCurrentAniId(int instanceId){
		_instance = (Instance) _vectorRoleClue.elementAt(instanceId);
		_clueAnim = _instance.m_mbAni;
		return _clueAnim;
	}
	
	
	/***
	 * 线索名
	 * @param instanceId
	 * @return
	 */
	public String getCurrentName(int instanceId){
		if (instanceId < _vectorRoleClue.size() && instanceId != -1) {
			_instance = (Instance) _vectorRoleClue.elementAt(instanceId);
			_roleClueName = _instance.m_mbName;
		}
		return _roleClueName;
	}
}
