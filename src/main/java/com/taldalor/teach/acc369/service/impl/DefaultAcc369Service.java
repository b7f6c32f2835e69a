/*
 * Synchronizes users, students, questions and exercises from Acc369 records into the local exam
 * system, and keeps binding records that link each Acc369 user id to a local user or student. The
 * bind methods look up a binding by Acc369 id first and then by local id, and delete a binding
 * that points at a different local record before they insert or update. The batch save methods
 * walk lists of Acc369 records and create, update or remove local data, where state "n" marks a
 * record for removal. saveQuestion matches questions by refNo through findByRefNo, and saveExam
 * builds exam settings and a paper from questions that an earlier saveQuestion run has already
 * stored.
 */
package com.taldalor.teach.acc369.service.impl;

import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.exampaper.ExamAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.location.ChangedQuestionRepository;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.model.location.SectionRepository;
import com.taldalor.eams.nopaper.model.location.StudentRepository;
import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.ChangedQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.model.location.RoleRepository;
import com.taldalor.eams.sys.model.location.UserRepository;
import com.taldalor.eams.t2.dao.QuestionDao;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.task.StudentDltTask;
import com.taldalor.teach.acc369.dao.Acc369Dao;
import com.taldalor.teach.acc369.rep.AccExam;
import com.taldalor.teach.acc369.rep.AccExamQuestion;
import com.taldalor.teach.acc369.rep.AccExaminee;
import com.taldalor.teach.acc369.rep.AccQuestion;
import com.taldalor.teach.acc369.rep.AccStudent;
import com.taldalor.teach.acc369.rep.AccTeacher;
import com.taldalor.teach.acc369.rep.RegUser;
import com.taldalor.teach.acc369.service.Acc369Service;
import com.taldalor.teach.acc369.vo.AccExamQuestionVO;
import com.taldalor.teach.acc369.vo.StudentAcc369VO;
import com.taldalor.teach.acc369.vo.SysUserAcc369VO;
import com.taldalor.teach.exam.ExamCache;
import com.taldalor.teach.exam.ExamCacheKeyBuilder;
import com.taldalor.teach.exam.dao.ExamSettingDao;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;
import com.taldalor.util.DesEncrypter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DefaultAcc369Service implements Acc369Service, ApplicationContextAware {


	
	@Autowired
	private Acc369Dao acc369Dao;
	
	@Autowired
	private StudentRepository studentRep;
	@Autowired
	private UserRepository userRep;
	@Autowired
	private RoleRepository roleRep;
	
	@Autowired
	private QuestionRepository questionRep;
	@Autowired
	private QuestionDao questionDao;
	@Autowired
	private SectionRepository sectionRep;
	@Autowired
	private ExamSettingDao examSettingDao;
	
	@Autowired
	private ExamPaperRepository examPaperRep;
	@Autowired
	private ExamSubjectRepository examSubjectRep;
	@Autowired
	private ChangedQuestionRepository changedQuestionRep; 
	@Autowired
	private ExamCache examCache;
	
	/**
	 * Spring sets this through setApplicationContext. save uses it to autowire the StudentDltTask,
	 * so it must be set before save removes any students.
	 */
	private ApplicationContext appCtx;
	
	@Override
	public void setApplicationContext(ApplicationContext ctx)
			throws BeansException {
		this.appCtx=ctx;
	}


	/**
	 * Example: Acc369 id 7 is bound to user 5 and the call passes userId 9. The binding for user 5
	 * is deleted, then any binding held by user 9 is looked up. If there is none, a new 7→9
	 * binding is inserted; otherwise user 9's binding is repointed to Acc369 id 7.
	 */
	@Override
	public void bindSysUser(RegUser user, long userId) {
		SysUserAcc369VO bindVO=acc369Dao.findByAccId(user.getUserId());
		//如果369用户ID找到的用户ID与当前指定的用户ID不一致 则删除现有的用户绑定  
		//如果369用户ID找不到用户  再看用户ID是否已经被指定绑定过用户  如果被绑定过了 则更新该绑定
		
		if(null==bindVO){
			bindVO=acc369Dao.findByUserId(userId);
		}else if(bindVO.getUserId()!=userId){
			acc369Dao.deleteSysUserBind(bindVO.getUserId());
			bindVO=acc369Dao.findByUserId(userId);
		}
		if(bindVO==null){
			bindVO=new SysUserAcc369VO();
			bindVO.setAccount(user.getLoginId());
			bindVO.setAccId(user.getUserId());
			bindVO.setBindTime(new java.util.Date());
			bindVO.setUserId(userId);
			acc369Dao.insert(bindVO);
		}else{
			bindVO.setBindTime(new java.util.Date());
			bindVO.setAccount(user.getLoginId());
			bindVO.setAccId(user.getUserId());
			acc369Dao.update(bindVO);
		}
		
	}
	
	/**
	 * Does nothing when the student has no binding. The delete is keyed by the student id stored
	 * in the binding.
	 */
	@Override
	public void unbind369(Student student) {
		StudentAcc369VO stuBind=this.acc369Dao.findStuByStudentId(student.getStudentId());
		if(stuBind!=null)acc369Dao.deleteStudentBind(stuBind.getStudentId());
		
	}
	
	
	
	/**
	 * Same flow as bindSysUser, but for student bindings. Example: Acc369 id 7 is bound to student
	 * 3 and studentId 8 is passed. The binding for student 3 is dropped, and student 8's binding
	 * is then updated or a new one is inserted.
	 */
	@Override
	public void bindStudent(RegUser user,long studentId){
		StudentAcc369VO bindVO=acc369Dao.findStuByAccId(user.getUserId());
		//如果369用户ID找到的用户ID与当前指定的用户ID不一致 则删除现有的用户绑定  
		//如果369用户ID找不到用户  再看用户ID是否已经被指定绑定过用户  如果被绑定过了 则更新该绑定
		
		if(null==bindVO){
			bindVO=acc369Dao.findStuByStudentId(studentId);
		}else if(bindVO.getStudentId()!=studentId){
			acc369Dao.deleteStudentBind(bindVO.getStudentId());
			bindVO=acc369Dao.findStuByStudentId(studentId);
		}
		if(bindVO==null){
			bindVO=new StudentAcc369VO();
			bindVO.setAccount(user.getLoginId());
			bindVO.setAccId(user.getUserId());
			bindVO.setBindTime(new java.util.Date());
			bindVO.setStudentId(studentId);
			acc369Dao.insert(bindVO);
		}else{
			bindVO.setBindTime(new java.util.Date());
			bindVO.setAccount(user.getLoginId());
			bindVO.setAccId(user.getUserId());
			acc369Dao.update(bindVO);
		}
		
	}

	/**
	 * This finder and the three below delegate straight to the DAO; callers in this class treat a
	 * null result as "no binding".
	 */
	@Override
	public SysUserAcc369VO findByAccId(long accId) {
		
		return this.acc369Dao.findByAccId(accId);
	}


	@Override
	public StudentAcc369VO findStuByAccId(long accId) {
		
		return this.acc369Dao.findStuByAccId(accId);
	}


	@Override
	public StudentAcc369VO findStuByStudentId(long studentId) {
		
		return this.acc369Dao.findStuByStudentId(studentId);
	}

	@Override
	public SysUserAcc369VO findByUserId(long userId) {
		
		return this.acc369Dao.findByUserId(userId);
	}

	/**
	 * Creates the student with a fixed cert id, sex "1" and room "Acc369". The exam cert id is the
	 * login id up to the first ';'.
	 */
	@Override
	public StudentAcc369VO autoInsertStudent(RegUser user) {
		Student stu=new Student();
		stu.setCertId("111111");
		stu.setExamCertId(getLocalLoginId(user.getLoginId()));
		stu.setRoomNo("Acc369");
		stu.setStudentName(user.getNickname());
		stu.setStudentSex("1");
		this.studentRep.saveOrUpdate(stu);
		StudentAcc369VO bindVO=new StudentAcc369VO();
		bindVO.setAccId(user.getUserId());
		bindVO.setAccount(user.getLoginId());
		bindVO.setBindTime(new java.util.Date());
		// The student id is read after saveOrUpdate, so the save has to come first.
		bindVO.setStudentId(stu.getStudentId());
		this.acc369Dao.insert(bindVO);
		return bindVO;
	}
	
	/**
	 * Acc369 state "n" means the student should be removed locally. A null or empty list returns
	 * without any work.
	 */
	@Override
	public void save(List<AccStudent> list) {
		if(list==null)return;
		int size=list.size();
		if(size==0)return;
		//删除369数据中被标记为离职的本地学生
		Map<Long,StudentAcc369VO> needDltAccIds=new HashMap<Long,StudentAcc369VO>();
		for(int i=0;i<size;i++){
			AccStudent accStu=list.get(i);
			StudentAcc369VO stuBind=this.acc369Dao.findStuByAccId(accStu.getUserId());
			if(stuBind==null){
				//本地不存在 这里添加进去
				if(!"n".equals(accStu.getState())){
					Student stu=new Student();
					
					stu.setCertId("111111");
					if(accStu.getOperUserId()!=0){
						this.acc369Dao.findByAccId(accStu.getOperUserId());
					}
					// studentNo becomes the exam cert id unless it is null or already used.
					// Example: with studentNo "S01" taken and login "abc;x", the exam cert id is
					// "abc".
					String certId=accStu.getStudentNo();
					if(certId==null){
						stu.setExamCertId(this.getLocalLoginId(accStu.getLoginId()));
					}else{
						boolean hasExamCertId=this.acc369Dao.hasExamCertId(certId);
						if(hasExamCertId){
							stu.setExamCertId(this.getLocalLoginId(accStu.getLoginId()));
						}else{
							stu.setExamCertId(certId);
						}
					}
					stu.setRoomNo(accStu.getClassName());
					stu.setStudentName(accStu.getStudentName());
					stu.setStudentSex("1");
					this.studentRep.saveOrUpdate(stu);
					StudentAcc369VO bindVO=new StudentAcc369VO();
					bindVO.setAccId(accStu.getUserId());
					bindVO.setAccount(accStu.getLoginId());
					bindVO.setBindTime(new java.util.Date());
					bindVO.setStudentId(stu.getStudentId());
					this.acc369Dao.insert(bindVO);
				}
			}else{
				// Deletion is only recorded here and carried out after the loop.
				if("n".equals(accStu.getState())){
					//被标记为离职的 准备删除
					needDltAccIds.put(stuBind.getStudentId(), stuBind);
				}else{
					Student stu=this.studentRep.findByStudentId(stuBind.getStudentId());
					// A later active entry for the same student cancels an earlier "n" mark, so
					// the result depends on list order.
					needDltAccIds.remove(stu.getStudentId());
					
					String certId=accStu.getStudentNo();
					
					
					// An existing student keeps its current exam cert id when studentNo is null,
					// unchanged, or used elsewhere.
					if(certId!=null){
						if(!certId.equals(stu.getExamCertId())){
							boolean hasExamCertId=this.acc369Dao.hasExamCertId(certId);
							if(!hasExamCertId){
								stu.setExamCertId(certId);
							}
						}
					}
					
					
					stu.setRoomNo(accStu.getClassName());
					stu.setStudentName(accStu.getStudentName());
					this.studentRep.saveOrUpdate(stu);
				}
			}
		}
		
		// Bindings are removed first. The ids are then passed as strings to the delete task, which
		// is autowired through appCtx before dlt is called.
		if(needDltAccIds.size()>0){
			//删除绑定表  
			//找到所有的studentId 做删除处理
			List<String> dltIdList=new ArrayList<String>();
			for(StudentAcc369VO bindVO:needDltAccIds.values()){
				this.acc369Dao.deleteStudentBind(bindVO.getStudentId());
				dltIdList.add(String.valueOf(bindVO.getStudentId()));
			}
			StudentDltTask sdt=StudentDltTask.get();
			this.appCtx.getAutowireCapableBeanFactory().autowireBean(sdt);
			
			sdt.dlt(dltIdList.toArray(new String[dltIdList.size()]));
		}
		
		
	}

	/**
	 * Returns the part before the first ';'. Example: "abc;123" gives "abc", "abc" stays "abc",
	 * and ";x" gives an empty string. A null loginId throws NullPointerException.
	 */
	private String getLocalLoginId(String loginId) {
		int index=loginId.indexOf(";");
		if(index==-1) return loginId; 
		String ret=loginId.substring(0, index);
		return ret;
	}

	@Override
	public SysUserAcc369VO autoInsertUser(RegUser user) {
		User newUser=null;
		// The filter string is handed to findAll as is. The first role returned is used; with
		// none, the user gets no role and its level is left unset.
		List<Role> rs=this.roleRep.findAll(" and level>1");
		Role role=null;
		if(rs!=null && rs.size()>0) role=rs.get(0);
		
		newUser=new User();
		String encryptPassWord= new DesEncrypter().encrypt("111111");
		newUser.setPassword(encryptPassWord);
		newUser.setRemark("Acc369");
		newUser.setLoginId(getLocalLoginId(user.getLoginId()));
		newUser.setUserName(user.getNickname());
		if (role!=null){
			newUser.getRoles().add(role);
			newUser.setLevel(role.getLevel());
		}
		// addUser must run before the binding is built, because the new user id is read from
		// newUser.
		this.userRep.addUser(newUser);
		
		SysUserAcc369VO bindVO=new SysUserAcc369VO();
		bindVO.setAccId(user.getUserId());
		bindVO.setAccount(user.getLoginId());
		bindVO.setBindTime(new java.util.Date());
		bindVO.setUserId(newUser.getUserId());
		this.acc369Dao.insert(bindVO);
		return bindVO;
	}
	/**
	 * Teachers marked "n" are removed and the others are created or renamed. The role and the
	 * encrypted password are computed once and shared by every new user.
	 */
	@Override
	public void saveTeacher(List<AccTeacher> list) {
		if(list==null)return;
		int size=list.size();
		if(size==0)return;
		
		
		List<Role> rs=this.roleRep.findAll(" and level>1");
		Role role=null;
		if(rs!=null && rs.size()>0) role=rs.get(0);
		
		String encryptPassWord= new DesEncrypter().encrypt("111111");
		for(int i=0;i<size;i++){
			AccTeacher accT=list.get(i);
			SysUserAcc369VO userBind= this.acc369Dao.findByAccId(accT.getUserId());
			
			
			if(userBind==null){
				if(!"n".equals(accT.getState())){
					User newUser=new User();
					newUser.setPassword(encryptPassWord);
					newUser.setRemark("Acc369");
					newUser.setLoginId(getLocalLoginId(accT.getLoginId()));
					newUser.setUserName(accT.getMemberName());
					if (role!=null) {
						newUser.getRoles().add(role);
						newUser.setLevel(role.getLevel());
					}
					
					this.userRep.addUser(newUser);
					SysUserAcc369VO bindVO=new SysUserAcc369VO();
					bindVO.setAccId(accT.getUserId());
					bindVO.setAccount(accT.getLoginId());
					bindVO.setBindTime(new java.util.Date());
					bindVO.setUserId(newUser.getUserId());
					this.acc369Dao.insert(bindVO);
				}
			}else{
				// Only the user name is refreshed for an active bound teacher; login id and roles
				// are left as they are.
				User user =this.userRep.findUserById(userBind.getUserId());
				if("n".equals(accT.getState())){
					//删除用户及绑定
					this.acc369Dao.deleteSysUserBind(userBind.getUserId());
					// Roles are emptied before deleteUser, and the binding is removed first.
					user.setRoles(new ArrayList<Role>());
					this.userRep.deleteUser(user);
				}else{
					//更新用户信息
					user.setUserName(accT.getMemberName());
					this.userRep.updateUser(user);
				}
			}
		}
	}
	/**
	 * Each Acc369 question is inserted, updated, replaced or deactivated. Papers holding updated
	 * questions then have their cache entries cleared.
	 */
	@Override
	public void saveQuestion(List<AccQuestion> list) {
		if(list==null)return;
		int size=list.size();
		if(size==0)return;
		DesEncrypter dec=new DesEncrypter();
		
		Map<Long,User> cachedUserIds=new HashMap<Long,User>();
		
		
		//默认用户   现在用的是第一个用户
		User user=userRep.findUserById(1l);
		List<Section> secs=this.sectionRep.findAll(null);
		Map<String,Section> secMap=new HashMap<String,Section>(secs.size());
		
		for(int i=0;i<secs.size();i++){
			Section sec=secs.get(i);
			// Sections are keyed as subjectId + "$" + sectionName, e.g. subject 3 with section
			// "Ch1" gives "3$Ch1"; toQuestion receives this map.
			secMap.put(sec.getSubjectId()+"$"+sec.getSectionName(), sec);
		}
		List<String>needChangeAccq=new ArrayList<String>();
		for(int i=0;i<size;i++){
			AccQuestion accQ=list.get(i);
			//题型名称 用于日志
			Question oldQ=this.findByRefNo(accQ.getQuestionId());
			// The type name is only used in log lines; an unknown code c logs as the prefix
			// followed by c.
			String quTypeName="其它题"+accQ.getQuestionType();
			if("s".equals(accQ.getQuestionType()))quTypeName="单选";
			if("m".equals(accQ.getQuestionType()))quTypeName="多选";
			if("j".equals(accQ.getQuestionType()))quTypeName="判断";
			if("f".equals(accQ.getQuestionType()))quTypeName="填空";
			
			if("r".equals(accQ.getQuestionType()))quTypeName="会计分录";
			if("c".equals(accQ.getQuestionType()))quTypeName="计算分析";
			if("e".equals(accQ.getQuestionType()))quTypeName="案例分析";
			
			if("o".equals(accQ.getQuestionType()))quTypeName="实务操作题";
			ExamLogger.DEBUG.info("正在同步题目类型:"+quTypeName+"   第:"+Integer.toString(i+1)+"题    原题号："+accQ.getQuestionId());
			// A disabled Acc369 question only deactivates the local copy and never deletes it.
			// With no local copy, nothing happens.
			if(!accQ.isStateAble()){
				if(oldQ!=null){
					oldQ.setActive(false);
					this.questionRep.saveOrUpdate(oldQ);
				}
			}else{
				//题目添加或者更新
				
				Question newQ=accQ.toQuestion(dec,secMap);
				// A question that cannot be converted is logged and skipped, leaving any local
				// copy untouched.
				if(newQ==null){
					ExamLogger.DEBUG.info("正在同步题目类型:"+quTypeName+"   第:"+Integer.toString(i+1)+"题    原题号："+accQ.getQuestionId() +"  [出错]" );
					StringBuilder err=new StringBuilder(128);
					err.append("来自369试题无法转换本地试题存储,本题将会忽略不存[");
					err.append("subjectId=").append(accQ.getSubjectId());
					err.append("; questionId=").append(accQ.getQuestionId());
					err.append("content=").append(accQ.getContent());
					err.append("; section=").append(accQ.getKnowPoint());
					err.append("; type=").append(accQ.getQuestionType());
					err.append("]");
					ExamLogger.DEBUG.error(err.toString());
					continue;
				}
				
				// At this point newQ's user id still holds the Acc369 creator id, which is mapped
				// to a local user through the user binding.
				User bindUser=cachedUserIds.get(newQ.getUserId());
				if(bindUser==null){
					//从缓存里找不到  再从数据找 没有绑定的用默认的
					SysUserAcc369VO v=this.acc369Dao.findByAccId(newQ.getUserId());
					if(null!=v) {
						bindUser=this.userRep.findUserById(v.getUserId());
					}
				}
				if(bindUser==null)bindUser=user;
				newQ.setUserId(bindUser.getUserId());
				newQ.setCreator(bindUser.getUserName());
				
				if (oldQ == null){
					//添加
					
					this.questionDao.insert(newQ);
					ExamLogger.DEBUG.info("正在插入题：    QuestionId："+newQ.getQuestionId()+" 原题号："+newQ.getRefNo());
				}else{
					// When the type code changes, the old row is deactivated and the new question
					// is inserted with its own id. That refNo is not added to needChangeAccq, so
					// no cache entries are cleared for it.
					if (!newQ.getQuestionTypeCode().equals(oldQ.getQuestionTypeCode())){
						//题目类型改变 旧的要禁用 新的添加
						oldQ.setActive(false);
						this.questionRep.saveOrUpdate(oldQ);
						this.questionDao.insert(newQ);
						ExamLogger.DEBUG.info("正在插入题：    QuestionId："+newQ.getQuestionId()+" 原题号："+newQ.getRefNo());
					}else{
						//更新题目
						ChangedQuestion changedQuestion = new ChangedQuestion(oldQ);
						changedQuestion.setCreateDate(new java.util.Date());
						this.changedQuestionRep.save(changedQuestion);
						
						// clear runs before newQ takes over oldQ's id, so the loaded oldQ is not
						// held alongside newQ when the update runs.
						this.questionRep.clear();
						newQ.setQuestionId(oldQ.getQuestionId());
						// Old sub-question options are replaced by the options of the new
						// sub-question at the same index. The new question must have at least as
						// many sub-questions as the old one, and the sub-question ids stay the
						// same.
						if (newQ instanceof CaseAnalysisQuestion) {
							CaseAnalysisQuestion oldCaseAnaliQuestion=(CaseAnalysisQuestion) oldQ;
							CaseAnalysisQuestion newCaseAnaliQuestion=(CaseAnalysisQuestion) newQ;
							
							List<Question> subQuestions=oldCaseAnaliQuestion.getSubQuestions();
							int subQuLen=subQuestions.size();
							for(int k=0;k<subQuLen;k++){
								Question oldSubQuestion=subQuestions.get(k);
								questionDao.dltQuestionOpts(oldSubQuestion.getQuestionId());
								questionDao.insert(oldSubQuestion, newCaseAnaliQuestion.getSubQuestions().get(k).getOptions());
								newQ.setOptions(null);
							}
						}
						
						this.questionDao.update(newQ);
						ExamLogger.DEBUG.info("正在更新题：    QuestionId："+newQ.getQuestionId()+" 原题号："+newQ.getRefNo());
						needChangeAccq.add(newQ.getRefNo());
					}
				}
				
			}
			
		}
		// The first query checks whether any updated refNo appears on a paper at all. Then, for
		// each refNo, the ids of papers using it are found, and their description, paper and
		// answer cache entries are set to null.
		if(needChangeAccq.size()>0){
			//清除包含已更新试题的试卷缓存
			List<String> myL=this.questionRep.createCriteria(ExamQuestion.class)
					.add(Restrictions.in("refNo", needChangeAccq))
					.setProjection(Projections.distinct(Projections.property("refNo"))).list();
			if( myL!=null && myL.size() > 0) {
				for(int i=0;i<needChangeAccq.size();i++){
					String tmpQ=needChangeAccq.get(i);
					List<Long> myQL=this.questionRep.createCriteria(ExamQuestion.class)
							.createAlias("examPaper", "p").add(Restrictions.eq("refNo", tmpQ))
							.setProjection(Projections.distinct(Projections.property("p.paperId"))).list();
					if(myQL!=null && myQL.size() >0) {
						for(int j=0;j<myQL.size();j++){
							Long tmpP=myQL.get(j);
							this.examCache.put(ExamCacheKeyBuilder.buildPaperDescKey(tmpP),null);
							this.examCache.put(ExamCacheKeyBuilder.buildPaperKey(tmpP),null);
							this.examCache.put(ExamCacheKeyBuilder.buildPaperAnswerKey(tmpP),null);
						}
					}
					
				}
			}
			
		}
		
	}

	
	/**
	 * Each Acc369 exercise becomes an exam setting, one student setting per bound examinee, and a
	 * paper with a paper setting. Expired exercises and those whose local subject is missing are
	 * logged and skipped.
	 */
	@Override
	public void saveExam(List<AccExam> list) {
		if(list==null)return;
		int size=list.size();
		if(size==0)return;
		
		Map<Long,User> cachedUserIds=new HashMap<Long,User>();
		//默认用户
		User defaultUser=this.userRep.findUserById(1l);
		for(int i=0;i<size;i++){
			
			AccExam accExam=list.get(i);
			
			// endTime is compared with the current time in epoch milliseconds.
			if(System.currentTimeMillis()>accExam.getEndTime()){
				StringBuilder err=new StringBuilder(64);
				java.util.Date d=new java.util.Date(accExam.getEndTime());
				err.append("下载练习已过期不插入[jobId=").append(accExam.getJobId());
				err.append("; endTime=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
				err.append("]");
				ExamLogger.DEBUG.error(err.toString());
				continue;
			}
			
			//找不到关联科目时输出错误日志 并跳过该练习
			ExamSubject subject=null;
			subject=this.examSubjectRep.findById(accExam.getLocalSubjectId());
			if(subject==null){
				StringBuilder err=new StringBuilder(128);
				err.append("下载练习关联科目不存在[jobId=").append(accExam.getJobId());
				err.append("; examSubjectId=").append(accExam.getLocalSubjectId());
				err.append("]");
				ExamLogger.DEBUG.error(err.toString());
				continue;
			}
			
			ExamSettingVO evo=	accExam.toExamSettingVO();
			
			// The time mode is always forced to SUBMIT_PAPER, whatever toExamSettingVO produced.
			evo.setTimeMode(ExamSettingVO.TimeMode.SUBMIT_PAPER.getCode());

			
			// The creator is resolved like question owners: the Acc369 creator is mapped through
			// the user binding, with user 1 as the fallback.
			User bindUser=cachedUserIds.get(accExam.getCreateUserId());
			if(bindUser==null){
				SysUserAcc369VO v=this.acc369Dao.findByAccId(accExam.getCreateUserId());
				if(null!=v)bindUser=this.userRep.findUserById(v.getUserId());
			}	
			
			if(bindUser==null)bindUser=defaultUser;
			
			evo.setCreatorId(bindUser.getUserId());
			evo.setCreatorName(bindUser.getUserName());
			
			// This insert must come before the student and paper settings, which read evo.getId().
			examSettingDao.insert(evo);
			
			List<AccExaminee> students=accExam.getStudents();
			if(students!=null && students.size()>0)
			{
				int size2=students.size();
				for(int j=0;j<size2;j++){
					AccExaminee accEx=students.get(j);
					
					// Examinees without a student binding are logged and skipped; the others get a
					// setting with count 0 in LIST_MODE.
					StudentAcc369VO stuBind=this.acc369Dao.findStuByAccId(accEx.getStudentUserId());
					if(stuBind==null){
						StringBuilder err=new StringBuilder(128);
						err.append("下载练习关联学生不存在[jobId=").append(accExam.getJobId());
						err.append("; studentUserId=").append(accEx.getStudentUserId());
						err.append("; studentName=").append(accEx.getStudentName());
						err.append("]");
						ExamLogger.DEBUG.error(err.toString());
						continue;
					}
					StudentSettingVO svo=new StudentSettingVO();
					svo.setExamCount(0);
					svo.setExamSettingId(evo.getId());
					svo.setState(StudentSettingVO.StateMode.LIST_MODE.getCode());
					svo.setStudentId(stuBind.getStudentId());
					this.examSettingDao.insert(svo);
				}
			}
			
			ExamPaper paper=new ExamPaper();
			//试卷截止日期取考试设置的截止日期
			paper.setEndDate(evo.getEndDate());
			paper.setExamPaperName("369练习");
			paper.setGroupTempName("");
			paper.setIsRefinePaper("No");
			
			paper.setOperTime(new java.util.Date());
			paper.setOperUserId(bindUser.getUserId());
			paper.setOperUserName(bindUser.getUserName());
			paper.setPaperMinute(accExam.getExamDuration());
			
			paper.setSubjectId(subject.getSubjectId());
			paper.setSubjectName(subject.getSubjectName());
			
			List<AccExamQuestion> accQL=accExam.getQuestionSummies();
			int qlLen=accQL.size();
			List<ExamQuestion> paperQ=new ArrayList<ExamQuestion>(qlLen+10);
			// The total counts only questions that were found. Example: scores 10, 20 and 30 with
			// the second missing give a paper grade of 40.
			double tot=0;
			for(int j=0;j<qlLen;j++){
				AccExamQuestion accTmp=accQL.get(j);
				ExamQuestion quTmp=this.buildExamQ(accTmp);
				if(quTmp==null){
					StringBuilder err=new StringBuilder(128);
					err.append("下载练习关联试题不存在[jobId=").append(accExam.getJobId());
					err.append("; questionId=").append(accTmp.getQuestionId());
					err.append("]");
					ExamLogger.DEBUG.error(err.toString());
					continue;
				}
				
				paperQ.add(quTmp);
				
				quTmp.setExamPaper(paper);
				tot=tot+accTmp.getScore();
			}
			//试卷总分
			paper.setPaperGrade(tot);
			paper.setExamQuestions(paperQ);
			
			
			// With no questions found, no paper or paper setting is stored, while the exam and
			// student settings above remain.
			if(!paperQ.isEmpty()){
				this.examPaperRep.addExamPaerNew(paper);
				PaperSettingVO psvo=new PaperSettingVO();
				// condText is the paper id followed by ';', read under ID_LIST mode.
				psvo.setCondText(paper.getPaperId()+";");
				psvo.setExamSettingId(evo.getId());
				psvo.setMode(PaperSettingVO.PaperMode.ID_LIST.getCode());
				psvo.setSubjectId(accExam.getLocalSubjectId());
				this.examSettingDao.insert(psvo);
			}
			
		}
		
	}
	
	/**
	 * Returns null when the refNo has no local question. For analysis questions the score is split
	 * evenly. Example: 10 points over 4 sub-questions gives 2.5 each.
	 */
	private ExamQuestion buildExamQ(AccExamQuestion accTmp){
		Question myQ=this.findByRefNo(accTmp.getQuestionId());
		if(myQ==null)return null;
		ExamQuestion q=ExamQuestion.fromQuestion(myQ);
		q.setQuestionPoint(accTmp.getScore());
		
		if(myQ instanceof AnalysisQuestion){
			//子题分数直接平均分
			AnalysisQuestion qa=(AnalysisQuestion)myQ;
			// The cast expects fromQuestion to return an ExamAnalysisQuestion whenever the source
			// is an AnalysisQuestion.
			ExamAnalysisQuestion eq=(ExamAnalysisQuestion)q;
			List<Question> subQs=qa.getSubQuestions();
			int titLen=subQs.size();
			double avg=accTmp.getScore()/titLen;
			for(int k=0;k<subQs.size();k++){
				ExamQuestion myt=ExamQuestion.fromQuestion(subQs.get(k));
				myt.setQuestionPoint(avg);
				eq.getSubQuestions().add(myt);
			}
		}
		return q;
	}


	/**
	 * 按369题号(本地refNo)取最新的顶层试题
	 */
	private Question findByRefNo(String refNo){
		List<?> qs=this.questionRep.createCriteria(Question.class).add(Restrictions.eq("refNo", refNo))
				.add(Restrictions.isNull("parentId")).addOrder(Order.desc("questionId")).list();
		// Returns null when nothing matches; callers treat that as "not synced yet".
		return qs.isEmpty()?null:(Question)qs.get(0);
	}

	/**
	 * Lists the paper's questions with their Acc369 reference.
	 */
	@Override
	public List<AccExamQuestionVO> findAccExamQuestion(long paperId) {
		List<AccExamQuestionVO> quests = acc369Dao.findPaperQuestion(paperId);
		
		for(int i=0;i<quests.size();i++){
			AccExamQuestionVO vo = quests.get(i);
			
			String refNo=this.acc369Dao.getQuestRefNo(vo.getQuestionId());
			// accId is set to the refNo only when it differs from the question id; otherwise it
			// keeps the value from the DAO.
			if(!refNo.equals(vo.getQuestionId()))vo.setAccId(refNo);
		}
		
		return quests;
	}
	
}
