/*
 * Struts form for exam question pages. It holds a question view object and its difficulty,
 * subject, chapter and section as nested bind targets, plus an initiated marker and a section id.
 * Each nested object starts new, so the getters return non-null until a setter passes null, and
 * reset() swaps the question, difficulty and subject for fresh objects.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.vo.ExamQuestionVO;

/**
 * 试题表单
 */
public class ExamQuestionForm extends BaseActionForm {
    private static final long serialVersionUID = 8885852512807306376L;
    
    private QuestionDifficulty difficulty = new QuestionDifficulty();
    
    private ExamQuestionVO examQuestionVO = new ExamQuestionVO();
    
    private ExamSubject examSubject = new ExamSubject();
    
    private Section section = new Section();
    
    private Chapter chapter = new Chapter();
    
    private String initiated;

    private String SectionId;
    
    public ExamQuestionVO getExamQuestionVO() {
		return examQuestionVO;
	}
	/**
	 * Takes no arguments, so it is not the Struts reset(ActionMapping, HttpServletRequest) hook
	 * and runs only when a caller invokes it; section, chapter, initiated and SectionId keep their
	 * values.
	 */
	public void reset() {
		this.examQuestionVO = new ExamQuestionVO();
		this.difficulty = new QuestionDifficulty();
		this.examSubject=new ExamSubject();
	}
	
	public void setExamQuestionVO(ExamQuestionVO examQuestionVO) {
		this.examQuestionVO = examQuestionVO;
	}
    
    public String getInitiated() {
		return initiated;
	}

	public void setInitiated(String initiated) {
		this.initiated = initiated;
	}


	public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public QuestionDifficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(QuestionDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public ExamSubject getExamSubject() {
        return examSubject;
    }

    public void setExamSubject(ExamSubject examSubject) {
        this.examSubject = examSubject;
    }

	/**
	 * The accessors name the property sectionId; the capitalised field name has no effect on
	 * binding.
	 */
	public String getSectionId() {
		return SectionId;
	}

	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}

}
