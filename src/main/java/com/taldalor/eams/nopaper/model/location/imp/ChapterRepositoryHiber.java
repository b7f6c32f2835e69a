/*
 * Chapter persistence plus HQL reports over the Question, Section and Chapter join. Each query
 * method appends a caller-supplied condition fragment to a fixed where clause, so fragments must
 * start with a connective and, in the two count methods, a leading space. Those count methods
 * build ChapterQuestionCountVO rows directly in the select clause.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.location.ChapterRepository;
import com.taldalor.eams.nopaper.vo.ChapterQuestionCountVO;

import java.util.Collection;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;

@Repository
public class ChapterRepositoryHiber extends BaseHibernateRepository implements ChapterRepository{
	@Override
	public void addChapter(Chapter chapter) {
		getHibernateTemplate().save(chapter);
	}

	@Override
	public void deleteChapter(Chapter chapter) {
		getHibernateTemplate().delete(chapter);
	}
	@Override
	public List<Chapter> findAll(String condition){
        // setCacheable(true) marks the query for Hibernate's query cache, keyed by the full HQL
        // text including the condition.
        Query query = getSession().createQuery("from Chapter s where 1=1 " + condition);
        query.setCacheable(true);
        return query.list();
	}
	
	@Override
	public Chapter findById(long id) {
		return (Chapter)getHibernateTemplate().get(Chapter.class, id);
	}

	@Override
	public void updateChapter(Chapter chapter) {
		getHibernateTemplate().saveOrUpdate(chapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> findScoreLimitedChapter(String condition) {
		Session sess = getSession();
		// Returns the distinct chapter ids of sections holding at least one SelectQuestion that
		// passes the extra condition.
		return sess.createQuery(new StringBuilder().append("select distinct(s.chapter.chapterId) ").append("from SelectQuestion q, ")
				.append("Section s where q.section.sectionId = s.sectionId ").append(condition).toString()).list();
	}
	@SuppressWarnings("unchecked")
	@Override
	public Collection<ChapterQuestionCountVO> findChapterSectionCount(String condition) {
		Session sess = getSession();
		// No space separates the join predicate from condition, so it must start with one. Rows
		// are grouped per section, each giving chapter name, section name, question count and
		// section id, ordered by section id.
		return sess.createQuery(new StringBuilder().append(" select new com.taldalor.eams.nopaper.vo.ChapterQuestionCountVO(c.chapterName,s.sectionName,count(*),s.sectionId) from ")
				.append("Question q,Section s, Chapter c where q.section.sectionId=s.sectionId and s.chapter.chapterId=c.chapterId").append(condition).append(" group by s.sectionId order by s.sectionId")
				.toString()).list();
	}
	@SuppressWarnings("unchecked")
	@Override
	public Collection<ChapterQuestionCountVO> findChapterCount(String condition) {
		Session sess = getSession();
		// Same join, grouped per chapter instead; condition again needs a leading space. Each row
		// carries chapter name, chapter id and question count.
		return sess.createQuery(new StringBuilder().append(" select new com.taldalor.eams.nopaper.vo.ChapterQuestionCountVO(c.chapterName,c.chapterId,count(*)) from ")
				.append("Question q,Section s, Chapter c where q.section.sectionId=s.sectionId and s.chapter.chapterId=c.chapterId").append(condition).append(" group by c.chapterId order by s.sectionId")
				.toString()).list();
	}
}
