/*
 * Refreshes Hibernate's second-level cache for a fixed set of 17 entity classes, covering
 * chapters, sections, subjects, students, paper-group templates, system parameters, class rooms
 * and seats, menus, roles, users and exam dates. evictAllCache drops the cached entries of those
 * classes from the session factory, and putAllCache reads every row of the same classes so
 * cacheable entities are loaded back in. Calling evict and then put rebuilds these cache regions
 * from the database. Both methods list the same classes, so a class added to one belongs in the
 * other too.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.PaperGroupSpecialChapter;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.PaperGroupTemplateCount;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.location.CacheRepository;
import com.taldalor.eams.sys.model.Menu;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.User;

import org.springframework.stereotype.Repository;

@Repository
public class CacheRepositoryHiber extends BaseHibernateRepository implements CacheRepository {
	/**
	 * Eviction is per class and covers every id of that class; SessionFactory.evict(Class) clears
	 * entity regions only, so results held in the query cache are not dropped here.
	 */
	@Override
	public void evictAllCache(){
		getSessionFactory().evict(Chapter.class);
		getSessionFactory().evict(QuestionDifficulty.class);
		getSessionFactory().evict(Section.class);
		getSessionFactory().evict(ExamSubject.class);
		getSessionFactory().evict(Student.class);
		getSessionFactory().evict(StudentExamInfo.class);
		getSessionFactory().evict(PaperGroupTempItem.class);
		getSessionFactory().evict(PaperGroupTemplateCount.class);
		getSessionFactory().evict(PaperGroupSpecialChapter.class);
		getSessionFactory().evict(PaperGroupTemplate.class);
		getSessionFactory().evict(SystemParameter.class);
		getSessionFactory().evict(ClassSeat.class);
		getSessionFactory().evict(ClassRoom.class);
		getSessionFactory().evict(Menu.class);
		getSessionFactory().evict(Role.class);
		getSessionFactory().evict(User.class);
		getSessionFactory().evict(ExamDate.class);
	}

	/**
	 * loadAll reads whole tables and the returned lists are thrown away, so only the cache filling
	 * matters; the cost grows with row counts, notably for Student and StudentExamInfo.
	 */
	@Override
	public void putAllCache() {
		getHibernateTemplate().loadAll(Chapter.class);
		getHibernateTemplate().loadAll(QuestionDifficulty.class);
		getHibernateTemplate().loadAll(Section.class);
		getHibernateTemplate().loadAll(ExamSubject.class);
		getHibernateTemplate().loadAll(Student.class);
		getHibernateTemplate().loadAll(StudentExamInfo.class);
		getHibernateTemplate().loadAll(PaperGroupTempItem.class);
		getHibernateTemplate().loadAll(PaperGroupSpecialChapter.class);
		getHibernateTemplate().loadAll(PaperGroupTemplateCount.class);
		getHibernateTemplate().loadAll(PaperGroupTemplate.class);
		getHibernateTemplate().loadAll(SystemParameter.class);
		getHibernateTemplate().loadAll(ClassRoom.class);
		getHibernateTemplate().loadAll(ClassSeat.class);
		getHibernateTemplate().loadAll(Role.class);
		getHibernateTemplate().loadAll(User.class);
		getHibernateTemplate().loadAll(Menu.class);
		getHibernateTemplate().loadAll(ExamDate.class);
	}
}
