/*
 * Loads examinee views, looks up students by certificate number, and saves, updates or deletes
 * Student and StudentExamInfo records. Single lookups return the first match; findByPK(long) gives
 * null when absent, while findByPK(String) gives an empty ExamUserInfoView. Bulk writes take two
 * routes: updateBatchExamUser uses its own session and transaction and reports 0 on any failure,
 * while uploadStudent saves copies through the template and rethrows failures as RuntimeException.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.location.ExamineeManageRepository;

import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.stereotype.Repository;

@Repository
public class ExamineeManageRepositoryHiber  extends BaseHibernateRepository 
								implements ExamineeManageRepository{

	@SuppressWarnings("unchecked")
	public List<ExamUserInfoView> findStudent(String hql) {	
		StringBuilder sdl = new StringBuilder();
		// hql is placed straight after the entity name, so it must carry its own "where" keyword.
		sdl.append("from ExamUserInfoView ").append(hql).append(" ");
		List<ExamUserInfoView> list = this.getHibernateTemplate().find(sdl.toString());	
		
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public ExamUserInfoView findByPK(long studentId) {
		ExamUserInfoView examUserInfoView = null;
		List<ExamUserInfoView> list =this.getHibernateTemplate().find(
				"from ExamUserInfoView as e where e.studentId = ?", studentId);
		if(list != null && list.size() > 0){
			examUserInfoView = list.get(0);
		}
		// clear() detaches every entity in the current session, including the returned view, so
		// later changes to them are not flushed.
		this.getHibernateTemplate().clear();
		return examUserInfoView;
	}

	@SuppressWarnings("unchecked")
	public ExamUserInfoView findByPK(String studentExamInfoId) {
		// Starts from an empty view so that callers never get null.
		ExamUserInfoView examUserInfoView = new ExamUserInfoView();
		List<ExamUserInfoView> list =this.getHibernateTemplate().find(
				"from ExamUserInfoView as e where e.studentExamInfoId = ?", studentExamInfoId);
		if(list != null && list.size() > 0){
			examUserInfoView = list.get(0);
		}
		return examUserInfoView;
	}
	
	/**
	 * 检查用户证件号码是否已使用
	 */
	public Student findExamUserPid(String[] params){
		Query query=this.getSession().createQuery("from Student a where a.examCertId=? and a.certId=? ");
		// params[0] binds examCertId and params[1] binds certId, and both must match. An array
		// shorter than two throws.
		query.setString(0, params[0]);
		query.setString(1, params[1]);
		query.setCacheable(true);
		List<Student> list=query.list();
		
		if(list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	
	public Student findExamUserExcelPid(String[] params){
		// Only the examCertId in params[0] is checked here.
		List<Student> list = this.getHibernateTemplate().find(" from Student a where a.examCertId=?", params[0]);
		if(list.size()>0){
			return list.get(0);
		}else{
			return null; 
		}
	}
	
	public void saveUserDatum(Student student){
		this.getHibernateTemplate().saveOrUpdate(student);
	}
	
	public void updUserDatum(Student student){
		// update expects a record that already exists, whereas saveUserDatum also inserts new
		// students.
		this.getHibernateTemplate().update(student);
	}
	
	public void updateExamInfo(StudentExamInfo studentExamInfo){
		this.getHibernateTemplate().update(studentExamInfo);
	}

	public boolean delete(Student student) {
		this.getHibernateTemplate().delete(student);
		// Always returns true, because failures surface as exceptions instead.
		return true;
	}

	@SuppressWarnings("all")
	public int updateBatchExamUser(List<Student> list) {
		int count=0;
		if(list==null || list.size()==0){
			return 0;
		}
		// The session is opened apart from the template, so this method must close it, which it
		// does after the commit or the rollback.
		Session sess=this.getHibernateTemplate().getSessionFactory().openSession();
		Transaction tx=sess.beginTransaction();
		try{
			for (int i=0; i<list.size(); i++){
				Student s=list.get(i);
				sess.saveOrUpdate(s);
				// flush and clear the session every 100 records and at the end
				if (i > 0 && (i % 100 == 0 || i == list.size() - 1) ) {
					sess.flush();
					sess.clear();
		    				}
				++count;
			}
			tx.commit();
		}catch(Exception e){
			tx.rollback();
			e.printStackTrace();
			// Any failure rolls back the whole batch, and the count is reset so the caller sees
			// that nothing was saved.
			count=0;
		}
		sess.close();
		return count;
	}
	
	@SuppressWarnings("unchecked")
	public List<Student> findStudensCount(String hql) {
		StringBuilder sql = new StringBuilder();
		sql.append(" from Student s where 1 = 1 ").append(hql);
		// hql follows "where 1 = 1", so it must be empty or begin with "and". The matching
		// students are returned, not a number.
		return this.getSession().createQuery(sql.toString()).list();
	}

	@Override
	public int uploadStudent(List<Student> slist) {
		int cou=0;
		if(slist==null || slist.size()==0){
			return 0;
		}
		try{
			
				for(int j=0;j<slist.size();j++){
					// cloneBean copies the properties into a new Student, and the id is reset to
					// 0, so the caller's objects are left unchanged and save inserts each copy.
					Student stu=(Student) BeanUtils.cloneBean(slist.get(j));
					stu.setStudentId(0L);
					this.getHibernateTemplate().save(stu);
				cou++;
				}
		}catch(Exception e){
			
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return cou;
	}

}
