package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.ExamDate;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Form for adding or editing an exam round. levelId, adminId and examNodeId arrive as raw strings
 * and are never parsed or checked here.
 */
public class ExamDateForm extends BaseActionForm {

	private static final long serialVersionUID = -2354914653950898877L;
	/**
	 * Created up front so nested request fields can bind into it. Setting it to null through the
	 * setter removes that guarantee.
	 */
	private ExamDate examDate = new ExamDate();
	
	//添加考试轮次时的等级ID
	private String levelId;
	
	//内部考试Id
	private String adminId;
	
	//修改考试轮次时的轮次Id
	private String examNodeId;

    /**
     * A request forwarded on to the list binds its fields into a new exam date, not into the one
     * just saved (which the open Hibernate session would write back).
     */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        examDate = new ExamDate();
    }

    public ExamDate getExamDate() {
        return examDate;
    }

    public void setExamDate(ExamDate examDate) {
        this.examDate = examDate;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getExamNodeId() {
        return examNodeId;
    }

    public void setExamNodeId(String examNodeId) {
        this.examNodeId = examNodeId;
    }

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
}
