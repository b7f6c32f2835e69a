/*
 * Bundles the papers chosen for an upgrade with the UpgradeExamPaper record that describes that
 * upgrade, so both travel to the terminal in one serialized object. Both fields start null until
 * they are set, and the list is stored as passed, not copied.
 */
package com.taldalor.eams.nopaper.vo;

import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷升级包：中心服务器经 RMI（ExamPaperRemote）返回给考试终端的试卷列表及本次升级记录，因此必须可序列化。
 */
public class ExamPaperManagerVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the two RMI ends compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 8113760235069470121L;

	// 符合升级条件的试卷
	private List<ExamPaper> examPapers;
	// 本次升级的记录（条件、时间、进度条ID等）
	private UpgradeExamPaper upgradeExamPaper;

	public List<ExamPaper> getExamPapers() {
		return examPapers;
	}

	public void setExamPapers(List<ExamPaper> examPapers) {
		this.examPapers = examPapers;
	}

	public UpgradeExamPaper getUpgradeExamPaper() {
		return upgradeExamPaper;
	}

	public void setUpgradeExamPaper(UpgradeExamPaper upgradeExamPaper) {
		this.upgradeExamPaper = upgradeExamPaper;
	}

}
