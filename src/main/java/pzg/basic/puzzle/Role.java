/*
 * Parses one role record from a stream in fixed order: id, name, two numeric fields, then a count
 * followed by that many dialog index groups, each read by DialogIndexGroup. Read errors are
 * printed and swallowed, so fields after the failing read keep their defaults.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 角色
 *
 */
public class Role {

	int m_mbRoleId;
	String m_mbRoleName;
	int m_mbRoleBigAni;
	int m_mbRoleBigSpt;
	
	//对白组的列表
	Vector _roleDialogIndexGroup;

	public Role(InputStream is) {
		try {
			m_mbRoleId =  PzgAnalyzeUtil.readShort(is);
			m_mbRoleName = PzgAnalyzeUtil.readStr(is);
			m_mbRoleBigAni = PzgAnalyzeUtil.readShort(is);
			m_mbRoleBigSpt = PzgAnalyzeUtil.readShort(is);
			
			int _mbDialogIndexGroupNum = PzgAnalyzeUtil.readShort(is);//对话组列表
			// Capacity 100 is only a starting size; the count read above may exceed it.
			_roleDialogIndexGroup = new Vector(100);
			for(int i = 0; i<_mbDialogIndexGroupNum; i++){
				_roleDialogIndexGroup.addElement(new DialogIndexGroup(is));
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public int getm_mbRoleId(){
		return m_mbRoleId;
	}
	
	public String getm_mbRoleName(){
		return m_mbRoleName;
	}
	
	public int getm_mbRoleBigAni(){
		return m_mbRoleBigAni;
	}
	
	public int getm_mbRoleBigSpt(){
		return m_mbRoleBigSpt;
	}
	
	public Vector get_roleDialogIndexGroup() {
		return _roleDialogIndexGroup;
	}
}
