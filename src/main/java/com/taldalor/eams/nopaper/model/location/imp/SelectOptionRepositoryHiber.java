/*
 * Looks up, lists and deletes answer option rows of questions through Hibernate.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.location.SelectOptionRepository;
import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SelectOptionRepositoryHiber extends BaseHibernateRepository
        implements SelectOptionRepository {

    @Override
    public SelectOption findById(long id) {
        // Returns the option with that optionId, or null when none matches.
        List lst = this.getHibernateTemplate().find("from SelectOption s where s.optionId = ?", Long.valueOf(id));
        if (lst.size() > 0) {
            return (SelectOption) lst.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void delete(SelectOption t) {
        this.getHibernateTemplate().delete(t);

    }

    @Override
    public List<SelectOption> findAll(String condition) {
        // The condition follows "1 = 1" with no space, so it must begin with one; an empty string
        // lists all options.
        return this.getHibernateTemplate().find("from SelectOption s where 1 = 1" + condition);
    }

}
