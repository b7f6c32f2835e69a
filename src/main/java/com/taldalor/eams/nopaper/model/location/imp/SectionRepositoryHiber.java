/*
 * Adds, deletes, updates and looks up exam paper sections through Hibernate, with findAll
 * appending a caller's condition to a base query over all sections.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.location.SectionRepository;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

/**
 * 试卷章节设置业务
 */
@Repository
public class SectionRepositoryHiber extends BaseHibernateRepository
		implements SectionRepository {

	@Override
	public void addSection(Section s) {
		this.getHibernateTemplate().save(s);
	}

	@Override
	public void deleteSection(Section s) {
		this.getHibernateTemplate().delete(s);
	}

	@Override
	public List<Section> findAll(String condition) {
		String hql = "from Section s where 1=1";
		// A null condition lists all sections; a non-null one follows "1=1" directly, so it must
		// open with a space.
		if (condition != null) {
			hql += condition;
		}
		Query query = this.getSession().createQuery(hql);
		// Marked cacheable so Hibernate may serve repeated identical queries from its query cache
		// when that cache is enabled.
		query.setCacheable(true);
		return query.list();
	}

	@Override
	public Section findById(long id) {
		return (Section) this.getHibernateTemplate().get(Section.class, id);
	}

	@Override
	public void updateSection(Section s) {
		this.getHibernateTemplate().saveOrUpdate(s);
	}

}
