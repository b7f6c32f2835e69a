/*
 * Adds, updates, deletes and lists QuestionDifficulty records through HibernateTemplate, with
 * findAll running a cacheable query on getSession() ordered by difficultyId.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;
import com.taldalor.eams.nopaper.model.location.QuestionDifficultyRepository;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class QuestionDifficultyRepositoryHiber extends BaseHibernateRepository 
									implements QuestionDifficultyRepository {

	public void add(QuestionDifficulty difficulty) {
		this.getHibernateTemplate().save(difficulty);
	}

	@SuppressWarnings("unchecked")
	public List<QuestionDifficulty> findAll(String sdl) {
		// sdl sits between "where 1=1" and the order by, so it must be empty or begin with "and"
		// and must not add its own ordering.
		Query query = this.getSession().createQuery("from QuestionDifficulty q " +
				"where 1=1 " + sdl + " order by q.difficultyId");
		query.setCacheable(true);
		
		return  query.list(); 
	}

	public QuestionDifficulty findById(String difficultyId) {
		// Long.valueOf throws NumberFormatException for a non-numeric id. get returns null when no
		// row exists.
		return (QuestionDifficulty)this.getHibernateTemplate().get(QuestionDifficulty.class, 
					Long.valueOf(difficultyId));
	}

	public void delete(QuestionDifficulty difficulty) {
		this.getHibernateTemplate().delete(difficulty);
	}

	public void save(QuestionDifficulty difficulty) {
		// saveOrUpdate inserts or updates, unlike add, which always inserts.
		this.getHibernateTemplate().saveOrUpdate(difficulty);
	}
}
