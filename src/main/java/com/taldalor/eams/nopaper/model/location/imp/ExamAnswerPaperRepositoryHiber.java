/*
 * Stores, loads and removes exam answer papers through Spring's HibernateTemplate, mostly with HQL
 * on ExamAnswerPaper, ExamQuestion, ExamSelectOption and Answer. findById(long, boolean) builds
 * the full answer-sheet graph by loading the paper's options in one query, pulling in
 * sub-questions for analysis questions and touching lazy collections so callers can read them.
 * deleteExamAnswerPapers unlinks StudentExamInfo rows before removing papers. findGradeById goes
 * around the mapping with a native SQL query and a custom result transformer.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.location.ExamAnswerPaperRepository;
import com.taldalor.eams.nopaper.service.ExamQuestionService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ExamAnswerPaperRepositoryHiber extends BaseHibernateRepository implements ExamAnswerPaperRepository {
	/**
	 * Used only by findById(long, boolean) to fetch the child questions of calculation- and
	 * case-analysis questions.
	 */
	@Autowired
	private ExamQuestionService examQuestionService;
	
	@Override
	public void addExamAnswerPaper(final ExamAnswerPaper examAnswerPaper) {
		this.getHibernateTemplate().save(examAnswerPaper);
	}

	@Override
	public ExamAnswerPaper findByPaperId(long paperId) {
		try{
			// A new ExamPaper carrying only the id is enough here, because Hibernate compares an
			// entity parameter against the association by its identifier.
			ExamPaper ep = new ExamPaper();
			ep.setPaperId(paperId);
			List<ExamAnswerPaper> eaps = this.getHibernateTemplate().find("from ExamAnswerPaper as e where e.examPaper = ? ",ep);	
			// Only the first match is returned, in no stated order; null means the paper has no
			// answer paper.
			if(eaps.size()>0) {
				return eaps.get(0);
			}
		}catch(RuntimeException e){
			throw e;
		}
		return null;
	}
	
	@Override
	public ExamAnswerPaper findByStudentId(long studentId) {
		//获取应试者信息
		Student stu=(Student) this.getHibernateTemplate()
				.find("from Student as s where s.studentId = ?",studentId).get(0);
		return null;
	}

	@Override
	public ExamQuestion findQuestionById(long questionId) {
		
		List<ExamQuestion> questions = 
			this.getHibernateTemplate().find("from ExamQuestion as e where e.examQuestId = ? ",questionId);
		if(questions.size()>0) {
			return questions.get(0);
		} else {
			return null;
		}
	}

	@Override
	public List<ExamSelectOption> findOptionsByQuestionId(long questionId,String questionType) {
		// The question id is bound as a String ("" is appended), and the placeholders are matched
		// in order: questionType first, then the id.
		return this.getHibernateTemplate().find("from SelectOption as s " +
				"where s.questionType=? and s.examQuestId = ? order by answerOrder",questionType ,questionId+"");
	}

	@Override
	public  List<ExamSelectOption> findExamOptionsByQuestionId(String questionId) {
		 List<ExamSelectOption> list = null;
		 try{
			 // The id is trimmed and parsed, so " 12 " works, but a non-numeric value throws
			 // NumberFormatException.
			 list = 
					 this.getHibernateTemplate().find("from ExamSelectOption as s " +
					"where s.examQuestion.examQuestId = ? order by s.examOptionOrder", Long.valueOf(questionId.trim()));
		 }catch(RuntimeException e){
			 throw e;
		 }
		return list;
	}
	
	
	@Override
	public List<Answer> findAnswersByPaperIdParentId(String paperId,String parentId){
		List<Answer> list = new ArrayList<Answer>();
		try{
			// Nested subqueries select the answers whose ExamAnswer belongs to a question with the
			// given parentId and paperId; parentId binds to the first placeholder.
			String sql = 
			" from Answer WHERE examAnswerId IN " +
			"(SELECT examAnswerId FROM ExamAnswer WHERE examQuestId IN " +
			"(SELECT examQuestId FROM ExamQuestion WHERE parentId=? AND paperId=?))";
			list = this.getHibernateTemplate().find(sql, parentId, paperId);
			
		}catch(RuntimeException e){
			throw e;
		}
		return list;
	}

	@Override
	public void deleteExamAnswerPaper(ExamAnswerPaper ep) {
		this.getHibernateTemplate().delete(ep);	
	}

	@Override
	public void updateExamAnswerPaper(ExamAnswerPaper examAnswerPaper) {	
		this.getHibernateTemplate().saveOrUpdate(examAnswerPaper);
	}

	@Override
	public List<ExamAnswerPaper> findAll(String condition) {
		// The condition is appended after "where 1=1", so it must be empty or start with "and",
		// e.g. "and examineeId = 5".
		return this.getHibernateTemplate().
			find("from ExamAnswerPaper where 1=1 " + condition);
	}

	@Override
	public ExamAnswerPaper findById(long id) {
		// HibernateTemplate.get returns null when no row has this id.
		return this.getHibernateTemplate().get(ExamAnswerPaper.class,id);
	}

	//返回所指定的试卷整个层级结构的原样（即答卷样子，包括自己的答案）内容
	@Override
	public ExamAnswerPaper findById(long id, boolean flag) {
		ExamAnswerPaper eap = this.findById(id);
		
		ExamPaper ep = eap.getExamPaper();
		if(ep!=null) {
			ep.getPaperId();
		}
		
		if(!flag) {
			return eap;
		}
		
		
		//把试题对应的选项和下来加出来：
		List<Object[]> list = ep==null ? new ArrayList<Object[]>() : getHibernateTemplate().
			find("select e, e.examQuestion, e.examQuestion.examPaper " +
					"from ExamSelectOption e where e.examQuestion.examPaper.paperId = " + ep.getPaperId());
		for(int i=0;i<list.size();i++) {
			Object[] os = list.get(i);
			ExamSelectOption es = (ExamSelectOption) os[0];
			// Each option is added to its own question's options collection, so the paper's
			// questions end up holding their options.
			es.getExamQuestion().getOptions().add(es);
		}
		List<ExamAnswer> examanswers = eap.getExamAnswers();
		for(int i=0;i<examanswers.size();i++) {
			ExamAnswer ea = examanswers.get(i);
			ExamQuestion eq = ea.getExamQuestion();
			// Analysis questions own child questions, which are fetched by parent id and attached
			// through setExamQuestionList.
			if(eq instanceof ExamCalcAnalysisQuestion
				||eq instanceof ExamCaseAnalysisQuestion) {
				List<ExamQuestion> l = examQuestionService.findAll("and  e.examQuestion.examQuestId = "+eq.getExamQuestId());
				for(ExamQuestion qks:l) {
					// Calling iterator() forces each lazy options collection to load while the
					// session is still open.
					qks.getOptions().iterator();
				}
				eq.setExamQuestionList(l);
				
			}
			
			//初始化题目的一些值
			eq.initQuestionInfo();
			
			// Both the question's and the answer's option collections are touched for the same
			// reason, so the returned graph can be read after the session ends.
			eq.getOptions().iterator();
			ea.getOptions().iterator();
		}
		return eap;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void deleteExamAnswerPapers(String ids) {
		try{
			HibernateTemplate ht = this.getHibernateTemplate();
			List<Long> paperIds = new ArrayList<Long>();
			// Parses a comma list such as "3, ,7" into [3, 7]; blank tokens are skipped and a
			// non-numeric token throws.
			for(String token : ids.split(",")) {
				String value = token.trim();
				if(value.length()>0) {
					paperIds.add(Long.valueOf(value));
				}
			}
			// Returning early keeps the HQL below from running with an empty IN list.
			if(paperIds.isEmpty()) {
				return;
			}
			List<ExamAnswerPaper> eaps = 
				ht.findByNamedParam("from ExamAnswerPaper as e where e.examPaper.paperId in (:ids) ", "ids", paperIds);
			if(eaps.size()>0) {
				// Builds ",a,b"; replaceFirst then drops the leading comma to give "a,b" for the
				// IN clause.
				String examineeIds="";
				for(ExamAnswerPaper  eap : eaps) {
					examineeIds=examineeIds+","+eap.getExamineeId();
				}
				List<StudentExamInfo> sei = ht.find(" from StudentExamInfo as e where e.examAnswerPaper.examineeId in ("
						+examineeIds.replaceFirst(",", "")+") ");
				for(StudentExamInfo  s : sei) {
					// The link from each StudentExamInfo to these papers is cleared before
					// deleteAll removes the papers.
					s.setExamAnswerPaper(null);
				}
				ht.deleteAll(eaps);				
			}
		}catch(RuntimeException e){
			throw e;
		}
	}

	@Override
	public String findQuestIdByExamAnswerId(Long examAnswerId) {
		List<ExamAnswer> list = this.getHibernateTemplate().find("from ExamAnswer e where e.examAnswerId = ? ",examAnswerId);
		if(list.size()>0) {
			// Returns the question's questionId, not the examAnswerId or examQuestId; null when no
			// answer matches.
			return list.get(0).getExamQuestion().getQuestionId();
		} else {
			return null;
		}
	}

	@Override
	public String findPaperIDByExamineeId(String examineeId) {
		// The examinee id string is trimmed and parsed to a Long; the first matching paper's
		// paperId comes back as text.
		List<ExamAnswerPaper> list = this.getHibernateTemplate().find("from ExamAnswerPaper e where e.examineeId = ?", Long.valueOf(examineeId.trim()));
		if(list.size()>0) {
			return String.valueOf(list.get(0).getExamPaper().getPaperId());
		} else {
			return null;
		}
	}
	
	
	//获取应试者答卷的各项分数
	@Override
	public ExamAnswerPaper findGradeById(final long examineeId){
		// A native query on tbl_examPaperAnswer reads three grade columns for one examinee and
		// maps the row into a new, unmanaged ExamAnswerPaper.
		return this.getHibernateTemplate().execute(new HibernateCallback<ExamAnswerPaper>() {
			public ExamAnswerPaper doInHibernate(Session session) throws HibernateException,
					SQLException {
				SQLQuery query = session.
					createSQLQuery("select examGrade,operateGrade,theoryGrade from tbl_examPaperAnswer where examineeId=?");
				query.setParameter(0, examineeId);
				query.setResultTransformer(new ResultTransformer(){
					private static final long serialVersionUID = 3069598854872595154L;

					@Override
					public Object transformTuple(Object[] tuple, String[] aliases) {
						ExamAnswerPaper exanswerpaper = new ExamAnswerPaper();
						// Columns arrive as some Number type depending on the database, so each is
						// converted through doubleValue().
						exanswerpaper.setExamGrade(((Number)tuple[0]).doubleValue());
						exanswerpaper.setOperateGrade(((Number)tuple[1]).doubleValue());
						exanswerpaper.setTheoryGrade(((Number)tuple[2]).doubleValue());
						exanswerpaper.setExamineeId(examineeId);
						return exanswerpaper;
					}

					@SuppressWarnings("rawtypes")
					@Override
					public List transformList(List collection) {
						return collection;
					}
				});
				// uniqueResult gives null when there is no row and throws if the examinee has more
				// than one row.
				return (ExamAnswerPaper) query.uniqueResult();
			}
		});
	}
}
