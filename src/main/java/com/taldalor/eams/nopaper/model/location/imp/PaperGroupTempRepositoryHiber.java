/*
 * Stores and deletes PaperGroupTemplate records, queries them with caller-built HQL fragments, by
 * subject or one page at a time, and reads the PaperGroupTemplateCount for one question type of a
 * template. Fragments are appended after "where 1=1", so they must be empty or start with "and".
 * Most queries use getSession() and are marked cacheable; the subject lookups go through
 * HibernateTemplate.find.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.PaperGroupTemplateCount;
import com.taldalor.eams.nopaper.model.location.PaperGroupTempRepository;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class PaperGroupTempRepositoryHiber extends BaseHibernateRepository
							implements PaperGroupTempRepository {

	public void addPaperGroupTemplate(PaperGroupTemplate groupTemplate) {
		this.getHibernateTemplate().save(groupTemplate);
	}

	public void addGroupTemp(PaperGroupTemplate group) {
		// This saves exactly as addPaperGroupTemplate does.
		this.getHibernateTemplate().save(group);
	}

	public void deleteGroupTemp(PaperGroupTemplate group) {
		this.getHibernateTemplate().delete(group);
	}

	public PaperGroupTemplate findById(long tmpId) {
		return this.getHibernateTemplate().get(PaperGroupTemplate.class, tmpId);
	}

	public void updateGroupTemp(PaperGroupTemplate group) {
		this.getHibernateTemplate().saveOrUpdate(group);
	}

	@SuppressWarnings("unchecked")
	public List<PaperGroupTemplate> findAll(String sdl) {
		Query query = this.getSession().createQuery("from PaperGroupTemplate p " +
				"where 1=1 " + sdl);
		query.setCacheable(true);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public PaperGroupTemplateCount findGroupCountById(Long groupTemplateId, String questionType) {
		// The template id is concatenated into the query and the question type is bound as a
		// parameter. The first match is returned, or null.
		Query query = this.getSession().createQuery("from PaperGroupTemplateCount p " +
				"where groupTempId = " + groupTemplateId + " and questionType = ?");
		query.setString(0, questionType);
		query.setCacheable(true);
		List<PaperGroupTemplateCount> list = query.list();
		if(list.size() > 0){
			return (PaperGroupTemplateCount) list.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public int findCountPaperGroupTemplates(String hql) {
		
		// No space follows "1=1", so hql must begin with a space.
		Query query=this.getSession().createQuery("select count(*) as count from PaperGroupTemplate as q where 1=1" + hql);
		query.setCacheable(true);
		List<Long> list = query.list();
		
		if(list.size() > 0){
			Long id = list.get(0);
			// The count is narrowed to int, which truncates any value above Integer.MAX_VALUE.
			return id.intValue();
		}else {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	public List<PaperGroupTemplate> findPaperGroupTemplates(String sdl, int page, int pageSize){
		Query query = this.getSession().createQuery("from PaperGroupTemplate where 1=1 "+sdl);
		// page is 1-based: page 3 with pageSize 20 skips 40 rows and returns at most 20.
		query.setFirstResult((page-1)*pageSize);
		query.setMaxResults(pageSize);
		query.setCacheable(true);
		
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public PaperGroupTemplate findGroupBySubjectId(long subjectId) {
		List<PaperGroupTemplate> list = this.getHibernateTemplate().find(
				" from PaperGroupTemplate p where p.subject.subjectId = " + 
				subjectId);
		// Returns the first template of the subject, or null when there is none.
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public List<PaperGroupTemplate> findTempBySubjectId(long subjectId) {
		return this.getHibernateTemplate().find(
				" from PaperGroupTemplate p where p.subject.subjectId = " + 
				subjectId);
	}
}
