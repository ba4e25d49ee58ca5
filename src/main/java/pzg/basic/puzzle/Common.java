/*
 * Holds one combination record: seven little-endian shorts read in file order as id, five member
 * values and a result. Reordering the reads would misread every following record in the stream.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;

public final class Common {
	public int m_Id;
	public int m_member1;
	public int m_member2;
	public int m_member3;
	public int m_member4;
	public int m_member5;
	public int m_result;

	public Common(InputStream stream) throws IOException {
		m_Id = PzgAnalyzeUtil.readShort(stream);
		m_member1 = PzgAnalyzeUtil.readShort(stream);
		m_member2 = PzgAnalyzeUtil.readShort(stream);
		m_member3 = PzgAnalyzeUtil.readShort(stream);
		m_member4 = PzgAnalyzeUtil.readShort(stream);
		m_member5 = PzgAnalyzeUtil.readShort(stream);
		m_result = PzgAnalyzeUtil.readShort(stream);
	}
}
