/*
 * Holds one clue, tool or record entry. It reads a short id, then animation and sprite bytes, then
 * name and description strings and a combination flag byte. Two formula bytes follow only when
 * that flag is nonzero. A final byte of 0 means usable. Bytes are signed, so stored values above
 * 127 read as negative.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;

public final class Instance {
	public int m_mbId;
	public String m_mbName;
	public String m_mbDesc;
	public int m_mbAni;
	public int m_mbSpt;
	public int[] formula = new int[2];
	public boolean m_isCanUse;
	public int formulaFlag; //组合标志
	public boolean m_isCanGroup;

	public Instance(InputStream stream) throws IOException {
		m_mbId = PzgAnalyzeUtil.readShort(stream);
		m_mbAni = PzgAnalyzeUtil.readByte(stream);
		m_mbSpt = PzgAnalyzeUtil.readByte(stream);
		m_mbName = PzgAnalyzeUtil.readStr(stream);
		m_mbDesc = PzgAnalyzeUtil.readStr(stream);
		formulaFlag = PzgAnalyzeUtil.readByte(stream);
		if(formulaFlag != 0){
			m_isCanGroup = true;
			formula[0] = PzgAnalyzeUtil.readByte(stream);
			formula[1] = PzgAnalyzeUtil.readByte(stream);
		}else{
			m_isCanGroup = false;
		}

		if (PzgAnalyzeUtil.readByte(stream) == 0) {
			m_isCanUse = true;
		} else {
			m_isCanUse = false;
		}
	}
}
