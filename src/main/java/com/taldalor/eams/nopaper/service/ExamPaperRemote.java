/*
 * Declares calls keyed by an UpgradeExamPaper request: fetching paper packages as
 * ExamPaperManagerVO, and reading, saving and updating upgrade records. It also covers checking
 * whether the requester is an outer user, counting papers, and uploading a list of students.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.vo.ExamPaperManagerVO;

import java.util.List;

public interface ExamPaperRemote {
	
	/**
	 * 获取最新的考试计划试卷包（已解析ed的）
	 * 
	 * @param upgrade
	 * @return
	 */
	public ExamPaperManagerVO getUpdateExamPaper(UpgradeExamPaper upgrade);
	
	public boolean updateLatestUpgrade(UpgradeExamPaper upgrade);
	
	public UpgradeExamPaper saveOrUpdateRemoteUpgrade(UpgradeExamPaper upgrade);
	
	public UpgradeExamPaper getLatestUpgrade(UpgradeExamPaper upgrade);
	
	public ExamPaperManagerVO getRemoteExamPapers(UpgradeExamPaper upgrade);
	
	public boolean isOuterUser(UpgradeExamPaper upgrade);
	
	public int getExamPaperCount(UpgradeExamPaper upgrade);
	
	public void uploadStudent(List<Student> students);

}
