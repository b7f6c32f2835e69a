/*
 * Spring service for chapter records that builds where fragments from a Chapter's fields and
 * passes them to ChapterRepository.findAll, alongside plain add, update and delete calls. Each
 * filter clause is appended only when its field is set, meaning a non-blank name or a non-zero
 * subject or chapter id, so an empty Chapter matches every row. Existence checks reuse findById
 * and findAll and reduce the result to a boolean.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.location.ChapterRepository;
import com.taldalor.eams.nopaper.service.ChapterService;
import com.taldalor.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChapterServiceImp implements ChapterService {

	@Autowired
	private ChapterRepository chapterRepository;

	@Override
	public void addChapter(Chapter chapter) {
		this.chapterRepository.addChapter(chapter);

	}

	@Override
	public void deleteChapter(Chapter chapter) {
		this.chapterRepository.deleteChapter(chapter);
		
	}

	@Override
	public List<Chapter> findAll(Chapter item) {
		String sql = "";
		// The name is wrapped in % on both sides so it matches as a substring: "Alg" also finds
		// "Linear Algebra".
		if (!StringUtil.isNullOrBlank(item.getChapterName())) {
			sql += " and chapterName like "
					+ DbUtil.fieldValue("%" + item.getChapterName() + "%");
		}
		return this.chapterRepository.findAll(sql);
	}
	@Override
	public Chapter findById(long id) {
		return this.chapterRepository.findById(id);
	}

	@Override
	public void updateChapter(Chapter chapter) {
		this.chapterRepository.updateChapter(chapter);
	}

	public ChapterRepository getChapterRepository() {
		return chapterRepository;
	}
	
	@Override
	public boolean hasExist(String id) {
		Chapter obj = this.findById(Long.parseLong(id));
		if(obj != null){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean hasExistSameName(Chapter chapter) {
		StringBuffer sql = new StringBuffer();
		if(chapter.getExamSubject().getSubjectId() != 0){
			sql.append(" AND examSubject.subjectId = ").append(
					DbUtil.fieldValue(chapter.getExamSubject().getSubjectId()));
		}
		// A non-zero chapterId excludes that chapter, so chapter 7 keeping its own name is not
		// reported as a duplicate. If no field is set, the fragment is empty and any chapter at
		// all gives true.
		if(chapter.getChapterId() != 0){
			sql.append(" AND chapterId <> ")
					.append(DbUtil.fieldValue(chapter.getChapterId()));
		}
		if (!StringUtil.isNullOrBlank(chapter.getChapterName())) {
			sql.append(" AND chapterName = ")
					.append(DbUtil.fieldValue(chapter.getChapterName()));
		}
		List<Chapter> Chapters = this.chapterRepository.findAll(sql.toString());
		if(Chapters.size() > 0){
			return true;
		}
		return false;
	}
	
	@Override
	public void deleteById(String[] ids) {
		// Ids are parsed one by one; a non-numeric id throws NumberFormatException and stops the
		// loop after the earlier ids have already been passed to deleteChapter.
		for (int i = 0; i < ids.length; i++){
			Chapter ob = findById(Long.parseLong(ids[i]));
			deleteChapter(ob);
		}
		
	}

	@Override
	public List<Chapter> findAll(Chapter chapter, boolean fetchExamSubject) {
		String sql = "";
		
		if (!StringUtil.isNullOrBlank(chapter.getChapterName())) {
			sql += " and chapterName like "
					+ DbUtil.fieldValue("%" + chapter.getChapterName() + "%");
		}
		
		if (chapter.getExamSubject().getSubjectId() != 0) {
			sql += " and examSubject.subjectId = "
					+ DbUtil.fieldValue(chapter.getExamSubject().getSubjectId());
		}
		List<Chapter> list = this.chapterRepository.findAll(sql
				+ " order by examSubject.subjectId");
		// getExamSubject is called only to touch each chapter's subject; the same list, ordered by
		// subject id, is returned either way.
		if (fetchExamSubject) {
			for(int i = 0; i< list.size(); i++){
				list.get(i)
				.getExamSubject();
			}
			return list;
		}else{
			return list;
		}
	}

	@Override
	public List<Chapter> findAll(long subjectId) {
		// The subject id is appended as a raw number, without going through DbUtil.fieldValue.
		return this.chapterRepository.findAll(" and examSubject.subjectId = " + subjectId);
	}

	@Override
	public List<Chapter> findAllBySqlWhere(String where) {
		return this.chapterRepository.findAll(where);
	}
}
