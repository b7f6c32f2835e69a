/*
 * Saves, deletes and queries changed questions through Hibernate. save persists a question tree:
 * the question first so its generated id exists, then its select options stamped with that id,
 * then its child questions, each given the parent id and create date and saved recursively.
 * findAll and maxNumber build HQL by appending a caller-supplied condition fragment.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.location.ChangedQuestionRepository;
import com.taldalor.eams.nopaper.model.question.ChangedQuestion;
import com.taldalor.eams.nopaper.model.question.ChangedSelectOption;

import java.util.List;

import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ChangedQuestionRepositoryHiber extends BaseHibernateRepository implements ChangedQuestionRepository{

	@Override
	public void add(ChangedQuestion item) {
		getHibernateTemplate().save(item);
	}

	@Override
	public void delete(ChangedQuestion item) {
		getHibernateTemplate().delete(item);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ChangedQuestion> findAll(String condition) {
		// condition is appended after "WHERE 1=1 ", so it must be empty or start with a connective
		// such as "and"; a null would be added as the text null.
		return getHibernateTemplate().find("from ChangedQuestion WHERE 1=1 "+condition);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public long maxNumber(String condition2) {
		// No space follows "1=1", so condition2 must start with one. When no rows match, max
		// returns null, which is mapped to 0 below.
		List list =  getHibernateTemplate().find("select max(sequenceNo) as count from ChangedQuestion as q where 1=1"
				+ condition2);
		if(list.size()==0 || list.get(0)==null){
			return 0;
		}else{
			return (Long) list.get(0);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public ChangedQuestion save(ChangedQuestion changedQuestion){
		// An id already set means the question was saved before; it is returned untouched and its
		// options and children are not visited.
		if( changedQuestion.getChangedQuestionId() != null )return changedQuestion;
		List<ChangedSelectOption> opts = changedQuestion.getOptions();
		List<ChangedQuestion> childs = changedQuestion.getChildQs();
		
		HibernateTemplate ht = getHibernateTemplate();
		// Saving first assigns the generated id that the options and children below are linked to.
		ht.save(changedQuestion);
		if( opts != null && opts.size() > 0 ){
			int count = opts.size();
			ChangedSelectOption opt = null;
			for (int i = 0;i < count;i++) {
				opt = opts.get(i);
				opt.setChangedQuestionId(changedQuestion.getChangedQuestionId());
				ht.save(opt);
			}
		}
		if(childs != null && childs.size() > 0){
			int count = childs.size();
			ChangedQuestion child = null;
			for (int i = 0;i < count;i++) {
				child = childs.get(i);
				child.setParentId(changedQuestion.getChangedQuestionId());
				child.setCreateDate(changedQuestion.getCreateDate());
				save(child);
			}
		}
		return changedQuestion;
	}

	@Override
	public ChangedQuestion getChangedQuestion(long changedQuestionId){
		return (ChangedQuestion) getHibernateTemplate().get(ChangedQuestion.class, changedQuestionId);
	}
}
