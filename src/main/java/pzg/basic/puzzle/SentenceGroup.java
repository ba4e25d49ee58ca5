/*
 * Reads a sentence group header (id, kind byte, end-to group and sentence), its sentences, then an
 * optional text list. Sentences are built only for format versions 2, 4, 6, 7 and 8; for other
 * versions they are read past.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 句子组, 可以是对话组，解谜按钮组
 * 
 */
public final class SentenceGroup {

	/**
	 * Values compared against m_mbGroupKind, which is read as a single byte.
	 */
	public static int KIND_DIALOGGROUP = 0;// 对话组
	public static int KIND_OPTIONGROUP = 1;// 选项组
	public static int KIND_JUDGEGROUP = 2;// 判断组

	//句子组编号
	public int m_mbGroupId;
	
	//KIND_DIALOGGROUP, KIND_OPTIONGROUP, or KIND_JUDGEGROUP
	public int m_mbGroupKind;

	//句子组结束后转到的句子组
	public int m_mbEndToGroupId;
	public int m_mbEndToSentenceId;

	//对话句子组列表
	Vector _vecSentences;
	
	//文字列表
	TextList _textList;
	
	public SentenceGroup(InputStream is, int currentVersion)
			throws IOException {
		m_mbGroupId = PzgAnalyzeUtil.readShort(is);
		m_mbGroupKind = PzgAnalyzeUtil.readByte(is);
		m_mbEndToGroupId = PzgAnalyzeUtil.readShort(is);
		m_mbEndToSentenceId = PzgAnalyzeUtil.readShort(is);
		int sentenceNum = PzgAnalyzeUtil.readShort(is);
		// For any other version _vecSentences stays null, so get_vecSentences returns null.
		if (currentVersion == 2 || currentVersion == 4 || currentVersion == 6
				|| currentVersion == 7 || currentVersion == 8) {
			_vecSentences = new Vector(100);
			for (int j = 0; j < sentenceNum; j++) {
				_vecSentences.addElement(new Sentence(is));
			}
		} else {
			// 其他版本的句子数据只读取并跳过
			for (int j = 0; j < sentenceNum; j++) {
				PzgAnalyzeUtil.readShort(is);
				PzgAnalyzeUtil.readShort(is);
				PzgAnalyzeUtil.readShort(is);
				PzgAnalyzeUtil.readShort(is);
				PzgAnalyzeUtil.readShort(is);
				PzgAnalyzeUtil.readShort(is);
				PzgAnalyzeUtil.readShort(is);
				PzgAnalyzeUtil.readByte(is);
				PzgAnalyzeUtil.readByte(is);
				PzgAnalyzeUtil.readByte(is);
			}
		}
		// A count of zero or less leaves _textList null.
		int textListSize = PzgAnalyzeUtil.readShort(is);
		if (textListSize > 0) {
			_textList = new TextList(is,textListSize);
		}
	}

	public Vector get_vecSentences() {
		return _vecSentences;
	}
	
	public TextList get_textList(){
		return _textList;
	}
}
