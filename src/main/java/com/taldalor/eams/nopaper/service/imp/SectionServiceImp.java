/*
 * Sections belong to chapters. Adding or updating a section copies the subject id from its
 * chapter's exam subject onto the section, so sections can be filtered by subject directly.
 * Listing uses a cached Hibernate Criteria query from the repository, while name lookups,
 * duplicate checks and question counts build SQL WHERE fragments for SectionRepository and
 * QuestionRepository. addSection, updateSection and isExistSameName read the section's chapter
 * without a null check, so a chapter must be set before they are called.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.model.location.SectionRepository;
import com.taldalor.eams.nopaper.service.ChapterService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.util.StringUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SectionServiceImp implements SectionService {

	@Autowired
	private SectionRepository sectionRepository;

	@Autowired
	private ChapterService chapterService;
	
	@Autowired
	private QuestionRepository questionRepository;

	/**
	 * Only the chapter id is taken from the incoming chapter; the stored chapter is loaded through
	 * ChapterService and replaces it before its subject is read.
	 */
	public void addSection(Section section) {
		section.setChapter(chapterService.findById(section.getChapter()
				.getChapterId()));
		// 小节所属科目即其章节的科目
		section.setSubjectId(section.getChapter().getExamSubject().getSubjectId());
		sectionRepository.addSection(section);

	}

	public void deleteSection(Section section) {
		sectionRepository.deleteSection(section);
	}
	
	/**
	 * A null section lists all sections. A subjectId or chapterId of 0 or less is ignored. Results
	 * are sorted by the "order" property in ascending order and the query is marked cacheable.
	 */
	public List<Section> findAll(Section section) {
		Criteria criteria = sectionRepository.createCriteria(Section.class);
		
		if(section != null){
			if(section.getSubjectId() > 0L){
				criteria.add(Restrictions.eq("subjectId", section.getSubjectId()));
			}
			
			if( section.getChapter() != null && section.getChapter().getChapterId() > 0L){
				criteria.add(Restrictions.eq("chapter.chapterId", section.getChapter().getChapterId()));
			}
		}
		
		criteria.setCacheable(true);
		criteria.addOrder(Order.asc("order"));

		List<Section> list =  criteria.list();
		
		return list;
	}

	public Section findById(String id) {
		return sectionRepository.findById(Long.valueOf(id));
	}

	// 在科目 1 下按名称查找小节（sectionType = 1）
	public Section findByName(String sectionName) {
		return this.findByName("1",sectionName);
	}

	/**
	 * Returns a section only when exactly one matches; no match or several matches both give null.
	 * For example, subjectId "3" builds " and sectionType = 1 and chapter.examSubject.subjectId =
	 * 3 and sectionName = " followed by the value formatted by fieldValue; a non-numeric subjectId
	 * throws NumberFormatException.
	 */
	public Section findByName(String subjectId, String sectionName) {
		String sqlWhere="";
		sqlWhere+=" and sectionType = 1";
		sqlWhere+=" and chapter.examSubject.subjectId = "+Long.parseLong(subjectId);
		sqlWhere+=" and sectionName = "+DbUtil.fieldValue(sectionName);
		List<Section> list=sectionRepository.findAll(sqlWhere);
		if(list.size()==1)
			return list.get(0);
		return null;
	}

	/**
	 * Unlike addSection, the chapter is not reloaded here, so the subject id comes from whatever
	 * chapter object is attached to the argument.
	 */
	public void updateSection(Section section) {
		section.setSubjectId(section.getChapter().getExamSubject().getSubjectId());
		sectionRepository.updateSection(section);
	}

	public SectionRepository getSectionRepository() {
		return sectionRepository;
	}

	/**
	 * True as soon as any record exists for the section's id; no other field is compared.
	 */
	public boolean hasExist(Section s) {
		Section c = sectionRepository.findById(s.getSectionId());
		if (c != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * The name check is limited to the section's chapter when the chapter id is non-zero, and the
	 * section's own id is excluded when it is non-zero, so renaming a section to its current name
	 * does not count as a duplicate.
	 */
	public boolean isExistSameName(Section section) {
		StringBuffer sqlWhere = new StringBuffer();
		if (section.getChapter().getChapterId() != 0) {
			sqlWhere.append(" AND chapterId = ").append(
					DbUtil.fieldValue(section.getChapter().getChapterId()));
		}
		
		if (section.getSectionId() != 0) {
			sqlWhere.append(" AND sectionId <> ").append(
					DbUtil.fieldValue(section.getSectionId()));
		}
		
		if (!StringUtil.isNullOrBlank(section.getSectionName())) {
			sqlWhere.append(" AND sectionName = ").append(
					DbUtil.fieldValue(section.getSectionName()));
		}

		if (sectionRepository.findAll(sqlWhere.toString()).size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * 查询节下所有题的总数
	 */
	public int findCountQuestions(String sectionId) {
		// The id is parsed with Long.parseLong before it is concatenated, so a non-numeric id
		// throws NumberFormatException instead of reaching the query.
		return questionRepository.findCountQuestions(" and sectionId="+ Long.parseLong(sectionId));
	}
	
	//根据条件查询小节
	public List<Section> findAllBySqlWhere(String sqlWhere) {
		return sectionRepository.findAll(sqlWhere);
	}
}
