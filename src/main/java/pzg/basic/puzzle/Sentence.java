/*
 * Decodes one sentence record: seven shorts of ask and clue routing ids, three flag bytes, then an
 * option block present only when the option flag is set. The getters expose only the ask and clue
 * fields.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;

public final class Sentence {

	int m_mbAskSentenceGroupId;
	int m_mbAskSentenceGroupSentenceId;
	int m_mbClueRightId;
	int m_mbClueRightToGroupId;
	int m_mbClueRightToSentenceId;
	int m_mbClueWrongToGroupId;
	int m_mbClueWrongToSentenceId;
	boolean m_mbIsOpenChangeRoleDialog;
	boolean m_mbIsOpenClue;
	boolean m_mbIsOpenOption;
	int m_mbScenarioOptionId;

	int m_mbScenarioOptionRightId;
	int m_mbScenarioOptionRightToGroupId;
	int m_mbScenarioOptionRightToSentenceId;
	int m_mbScenarioOptionWrongToGroupId;
	int m_mbScenarioOptionWrongToSentenceId;
	int[] _optionArray;

	public Sentence(InputStream is) throws IOException {
		m_mbAskSentenceGroupId = PzgAnalyzeUtil.readShort(is);
		m_mbAskSentenceGroupSentenceId = PzgAnalyzeUtil.readShort(is);
		m_mbClueRightId = PzgAnalyzeUtil.readShort(is);
		m_mbClueRightToGroupId = PzgAnalyzeUtil.readShort(is);
		m_mbClueRightToSentenceId = PzgAnalyzeUtil.readShort(is);
		m_mbClueWrongToGroupId = PzgAnalyzeUtil.readShort(is);
		m_mbClueWrongToSentenceId = PzgAnalyzeUtil.readShort(is);
		// Any nonzero byte counts as true; the three flag bytes must be read in this order.
		m_mbIsOpenChangeRoleDialog = PzgAnalyzeUtil.readByte(is) == 0 ? false
				: true;
		m_mbIsOpenClue = PzgAnalyzeUtil.readByte(is) == 0 ? false : true;
		m_mbIsOpenOption = PzgAnalyzeUtil.readByte(is) == 0 ? false : true;
		// The record is variable-length: with the flag off, none of the following fields are in
		// the stream, so they stay 0 and _optionArray stays null.
		if (m_mbIsOpenOption) {
			m_mbScenarioOptionId = PzgAnalyzeUtil.readShort(is);
			m_mbScenarioOptionRightId = PzgAnalyzeUtil.readShort(is);
			m_mbScenarioOptionRightToGroupId = PzgAnalyzeUtil.readShort(is);
			m_mbScenarioOptionRightToSentenceId = PzgAnalyzeUtil.readShort(is);
			m_mbScenarioOptionWrongToGroupId = PzgAnalyzeUtil.readShort(is);
			m_mbScenarioOptionWrongToSentenceId = PzgAnalyzeUtil.readShort(is);
			// Number of option ids that follow; zero or negative leaves _optionArray null. For
			// example, flag 1 and length 3 mean six routing shorts, this count, then three option
			// shorts.
			int length = PzgAnalyzeUtil.readShort(is);
			if (length > 0) {
				_optionArray = new int[length];
				for (int i = 0; i < length; i++)
					_optionArray[i] = PzgAnalyzeUtil.readShort(is);
			}
		}
	}

	public int getAskSentenceGroupId() {
		return m_mbAskSentenceGroupId;
	}

	public int getAskSentenceGroupSentenceId() {
		return m_mbAskSentenceGroupSentenceId;
	}

	public int getClueRightId() {
		return m_mbClueRightId;
	}

	public int getClueRightToGroupId() {
		return m_mbClueRightToGroupId;
	}

	public int getClueRightToSentenceId() {
		return m_mbClueRightToSentenceId;
	}

	public int getClueWrongToGroupId() {
		return m_mbClueWrongToGroupId;
	}

	public int getClueWrongToSentenceId() {
		return m_mbClueWrongToSentenceId;
	}

	public boolean getIsOpenClue() {
		return m_mbIsOpenClue;
	}

}
