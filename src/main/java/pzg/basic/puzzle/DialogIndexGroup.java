/*
 * Holds one dialog reference of four shorts read in order. If reading fails, the error is printed
 * and the unread fields stay 0. The index group id is stored, but no getter exposes it.
 */
package pzg.basic.puzzle;

import java.io.IOException;
import java.io.InputStream;

public class DialogIndexGroup {
	int m_mbRoleDialogIndexGroupId;
	int m_mbRoleDialogFileId;
	int m_mbRoleDialogGroupId;
	int m_mbRoleDialogSentenceId;

	public DialogIndexGroup(InputStream stream) {
		try {
			this.m_mbRoleDialogIndexGroupId =PzgAnalyzeUtil.readShort(stream);
			this. m_mbRoleDialogFileId =PzgAnalyzeUtil.readShort(stream);
			this. m_mbRoleDialogGroupId =PzgAnalyzeUtil.readShort(stream);
			this. m_mbRoleDialogSentenceId =PzgAnalyzeUtil.readShort(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getm_mbRoleDialogFileId() {
		return this.m_mbRoleDialogFileId;
	}

	public int getm_mbRoleDialogGroupId() {
		return this.m_mbRoleDialogGroupId;
	}

	public int getm_mbRoleDialogSentenceId() {
		return this.m_mbRoleDialogSentenceId;
	}
}
