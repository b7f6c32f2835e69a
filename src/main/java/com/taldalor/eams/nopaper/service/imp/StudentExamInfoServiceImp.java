/*
 * Spring service for StudentExamInfo records that delegates plain lookups and writes to
 * StudentExamInfoRepository. For paper-related reads it follows the info to its ExamAnswerPaper,
 * then the ExamPaper, then the PaperGroupTemplate fetched by the paper's group template id.
 * Several methods call a getter only to make lazily loaded associations load before the objects
 * are returned.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.model.location.PaperGroupTempRepository;
import com.taldalor.eams.nopaper.model.location.StudentExamInfoRepository;
import com.taldalor.eams.nopaper.service.StudentExamInfoService;
import com.taldalor.eams.nopaper.vo.ExamineeVO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentExamInfoServiceImp implements StudentExamInfoService {

	@Autowired
	private StudentExamInfoRepository studentExamInfoRepository;

	@Autowired
	private ExamSubjectRepository examSubjectRep;

	@Autowired
	private PaperGroupTempRepository paperGroupTempRep;

	public List<StudentExamInfo> findAll(String condition) {
		return studentExamInfoRepository.findAll(condition);
	}

	public StudentExamInfo findById(long id) {
		return studentExamInfoRepository.findById(id);
	}

	public StudentExamInfo loadById(long id) {
		return studentExamInfoRepository.loadById(id);
	}

	/**
	 * Returns null when the info, its answer paper or its exam paper is missing. Otherwise the
	 * view combines the group template and its items, the examinee id from the answer paper, login
	 * time from the info's start time, paper minutes, extra minutes and the subject looked up by
	 * the info's subjectId.
	 */
	public ExamineeVO findExamPaperInfo(long examineeId) {
		ExamineeVO eVO = new ExamineeVO();
		StudentExamInfo sei = findById(examineeId);
		if (sei == null || sei.getExamAnswerPaper() == null) return null;
		ExamPaper ep = sei.getExamAnswerPaper().getExamPaper();
		if (ep == null) return null;
		PaperGroupTemplate pgt = paperGroupTempRep.findById(ep.getGroupTempId());
		// touch the lazy collection so it is initialized
		pgt.getGroupTemplateCount().iterator();
		eVO.setGroupItems(pgt.getTempItems());
		eVO.setGroupTemplate(pgt);
		eVO.setExamineeId(sei.getExamAnswerPaper().getExamineeId());
		eVO.setLoginTime(sei.getStartTime());
		eVO.setExamMinute(ep.getPaperMinute());
		eVO.setExamSubject(examSubjectRep.findById(sei.getSubjectId()));
		eVO.setAddMinute(sei.getAddMinute());
		return eVO;
	}

	public void update(StudentExamInfo studentExamInfo) {
		studentExamInfoRepository.update(studentExamInfo);
	}

	/**
	 * With loadPaper false this acts like findById(long); with true, an existing answer paper is
	 * loaded before the info is returned.
	 */
	public StudentExamInfo findById(long id, boolean loadPaper) {
		StudentExamInfo sei = studentExamInfoRepository.findById(id);
		if (sei != null && loadPaper && sei.getExamAnswerPaper() != null) {
			// touch the answer paper so it is initialized
			sei.getExamAnswerPaper().getExamineeId();
		}
		return sei;
	}

	public int findGradePassedSubjectCount(long studentId) {
		return studentExamInfoRepository.findGradePassedSubjectCount(studentId);
	}

	/**
	 * Entries with an id below 1 are treated as not stored: nothing is deleted and false is
	 * returned, as for an entry with id 0.
	 */
	public boolean delete(StudentExamInfo entry) {
		if (entry != null && entry.getStudentExamInfoId() >= 1L) {
			studentExamInfoRepository.delete(entry);
			return true;
		}
		return false;
	}

	/**
	 * Returns false unless a record is found and loadIt is true; a found record that has no answer
	 * paper yields true.
	 */
	public boolean isExistEpAndEap(long id, boolean loadIt, boolean allRestore) {
		StudentExamInfo sei = studentExamInfoRepository.findById(id);
		boolean isExist = false;
		if (sei != null && loadIt) {
			if (sei.getExamAnswerPaper() != null) {
				// touch the answer paper so it is initialized
				sei.getExamAnswerPaper().getExamineeId();
				if ((allRestore) && (sei.getExamAnswerPaper() == null || sei.getExamAnswerPaper().getExamPaper() == null))
					isExist = true;
			} else
				isExist = true;
		}

		return isExist;
	}

	/**
	 * Walks info, answer paper, exam paper and group template, stopping quietly at the first null;
	 * the result is always the info itself, or null when no record exists.
	 */
	public StudentExamInfo findByIdAndLoadPaper(long id) {
		PaperGroupTemplate pgt = null;
		StudentExamInfo sei = studentExamInfoRepository.findById(id);
		if (sei != null) {
			ExamAnswerPaper eap = sei.getExamAnswerPaper();
			if (eap != null) {
				ExamPaper ep = eap.getExamPaper();
				if (ep != null) {
					pgt = paperGroupTempRep.findById(ep.getGroupTempId());
					if (pgt != null) {
						// touch the lazy collections so they are initialized
						pgt.getGroupTemplateCount().iterator();
						pgt.getTempItems();
					}
				}
			}
		}
		return sei;
	}
}
