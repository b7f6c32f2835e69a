/*
 * Looks up the default paper group template for a subject, using the subject id as the template's
 * primary key, and returns null when none exists.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.PaperGroupTemplateDefault;
import com.taldalor.eams.nopaper.model.location.PaperGroupTempDefaultRepository;

import org.springframework.stereotype.Repository;

@Repository
public class PaperGroupTempDefaultRepositoryHiber extends BaseHibernateRepository 
											implements PaperGroupTempDefaultRepository {

	public PaperGroupTemplateDefault findBySubjectId(long subjectId) {
		return this.getHibernateTemplate().get(PaperGroupTemplateDefault.class, subjectId);
	}

}
