/*
 * Reads a target's id, name and content from a stream in that order; an IOException is printed and
 * the remaining fields keep their defaults.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解密目标
 *
 */
public class Target {
	
	int m_mbTargetId;
	String m_mbTargetName;
	String m_mbTargetContent;
	
	public Target (InputStream is){
		try {
			m_mbTargetId = PzgAnalyzeUtil.readShort(is);
			m_mbTargetName = PzgAnalyzeUtil.readStr(is);
			m_mbTargetContent = PzgAnalyzeUtil.readStr(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getm_mbTargetName(){
		return m_mbTargetName;
	}
	
	public String getm_mbTargetContent(){
		return m_mbTargetContent;
	}
}
