/*
 * Declares the accounting subject operations: add, delete and update a subject, fetch one by its
 * numeric ID, and list subjects matching a text condition.
 */
package com.taldalor.eams.nopaper.service.subject;

import com.taldalor.eams.nopaper.model.subject.KjSubject;

import java.util.List;

public interface IkjSubjectService {
	
	public void addKjSubject(KjSubject kjSubject);
	
	public void deleteKjSubject(KjSubject kjSubject);
	
	public KjSubject findById(long subjectid);
	
	public void updateKjSubject(KjSubject kjSubject);
	
	public List<KjSubject> findallKjSubject(String condition);
}
