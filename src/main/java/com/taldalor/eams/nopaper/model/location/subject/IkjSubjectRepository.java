/*
 * Contract for storing and looking up KjSubject records: lookup by id, condition-based listing,
 * and add, update and delete.
 */
package com.taldalor.eams.nopaper.model.location.subject;

import com.taldalor.eams.nopaper.model.subject.KjSubject;

import java.util.List;

public interface IkjSubjectRepository {

   KjSubject findById(long id);

   List<KjSubject>  findAll(String searchCondition);

   void addKjSubject(KjSubject kjSubject);

   void updateKjSubject(KjSubject kjSubject);	

   void deleteKjSubject(KjSubject kjSubject);
}
