/*
 * Declares lookups and updates for a student's per-exam records, including a loader that also
 * fetches the paper, a count of graded subjects per exam, and a check for an existing answer and
 * answer paper.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.vo.ExamineeVO;

import java.util.List;

public interface StudentExamInfoService {

	public StudentExamInfo findById(long id);
	public StudentExamInfo findById(long id,boolean isAll);//根据考生考试ID查询相应考生的考试信息(是否包括不允许状态为2的)
	public List<StudentExamInfo> findAll(String examId);
	
	/**
	 * Returns an ExamineeVO view rather than the StudentExamInfo entity for the same id.
	 */
	public ExamineeVO findExamPaperInfo(long studentExamInfoId);
	
	public void update(StudentExamInfo studentExamInfo);
	
	public StudentExamInfo loadById(long id);
	/**
	 * 判断考试是否有成绩
	 * @return
	 */
    public int findGradePassedSubjectCount(long examId);
    
    //判断currentExam，是否存在答案与答案试卷集
    public boolean isExistEpAndEap(long studentId,boolean isExitPaper,boolean isExistEpAndEap);
    
    //根据id查询StudentExamInfo信息并加载试卷和题目
    public StudentExamInfo findByIdAndLoadPaper(long studentExamInfoId);
}
