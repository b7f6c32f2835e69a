/*
 * Bundles an exam setting with its students, student conditions, paper settings and paper
 * conditions so they can be passed around as one object. Each setter stores the reference it is
 * given and each getter returns that same reference, with no copying or validation. Fields start
 * null until set.
 */
package com.taldalor.teach.exam.bo;

import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;

import java.util.List;
import java.util.Map;

public class ExamSettingBO {

    private ExamSettingVO settingVo;
    
    private List<StudentSettingVO> students;
    
    /**
     * Conditions for students, kept in one flat list.
     */
    private List<ConditionVO> studentConds;
    
    private List<PaperSettingVO> papers;
    
    /**
     * Paper conditions, grouped into lists under a String key rather than held in one flat list
     * like studentConds.
     */
    private Map<String, List<ConditionVO>> paperConds;

	public ExamSettingVO getSettingVo() {
		return settingVo;
	}

	public void setSettingVo(ExamSettingVO settingVo) {
		this.settingVo = settingVo;
	}

	public List<StudentSettingVO> getStudents() {
		return students;
	}

	public void setStudents(List<StudentSettingVO> students) {
		this.students = students;
	}

	public List<ConditionVO> getStudentConds() {
		return studentConds;
	}

	public void setStudentConds(List<ConditionVO> studentConds) {
		this.studentConds = studentConds;
	}

	public List<PaperSettingVO> getPapers() {
		return papers;
	}

	public void setPapers(List<PaperSettingVO> papers) {
		this.papers = papers;
	}

	public Map<String, List<ConditionVO>> getPaperConds() {
		return paperConds;
	}

	public void setPaperConds(Map<String, List<ConditionVO>> paperConds) {
		this.paperConds = paperConds;
	}
}
