package com.taldalor.eams.nopaper.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.RecheckCond;
import com.taldalor.eams.nopaper.action.cond.StudentCond;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.vo.ExamineeVO;
import com.taldalor.eams.nopaper.vo.SubStatisticVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.Updater;
import com.taldalor.exceptions.JavaDBFException;
import com.taldalor.exceptions.LicenseException;
import com.taldalor.teach.exam.vo.ConditionVO;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface StudentService{
	/**
	 * Takes an ExamineeForm and hands back an ExamineeForm rather than an entity.
	 */
	public ExamineeForm findByPK(ExamineeForm examineeForm);
	/**
	 * studentIds is a comma list of student ids and subjectId a long (0 for every subject); filter
	 * is a plain flag.
	 */
	public List<ExamineeVO> findStuden(String studentIds, long subjectId,boolean filter) ;
	/**
	 * 根据考生ID查找考生
	 * @param studentId
	 * @return
	 */
	public Student findStudentVO(String studentId);
	/**
	 * Same lookup as the one-argument overload, with isAll widening what is matched.
	 */
	public Student findStudentVO(String studentId,boolean isAll);
	/**
	 * Keyed by a String id, unlike the long ids used for exam info elsewhere in this service.
	 */
	public ExamUserInfoView findUserDatumById(String id);
	public ExamUserInfoView findByExamineeVO(ExamineeVO examineVo);
	/**
	 * Overloaded; the isAll variant below also accepts a certificate number instead of the exam
	 * cert id.
	 */
	public Student findStudentByExamCertId(String examCertId);
	//根据准考证号或考生证件号查询学生信息
	public Student findStudentByExamCertId(String examineeCode,boolean isAll);
	/**
	 * Shares its ExamineeForm filter with findStudensCount, so a page and its total should use the
	 * same form.
	 */
	public List<ExamUserInfoView> selectStudenInfoList(ExamineeForm examineeForm);
	/**
	 * paperId is passed as a String here.
	 */
	public List<ExamUserInfoView> selectStudenListExtend(ExamineeForm examineeForm,String paperId);
	
	/**
	 * Counterpart of selectStudenInfoList; pass the same form so the count matches the list.
	 */
	public int findStudensCount(ExamineeForm examineeForm);
	
	/**
	 * Query by example: the ExamineeVO carries the filter values.
	 */
	public List<ExamineeVO> findAllByVO(ExamineeVO examineeVO);
	
	/**
	 * Keyed by currentExamId as a long.
	 */
	public ExamAnswerPaper getExamAnswerPaperPaperId(long currentExamId);
	/**
	 * 根据考生id获取该考生所有没有收卷的科目考试信息
	 * @param studentId
	 * @return
	 */
	public List<StudentExamInfo> getStudentNoExamList(long studentId);
	/**
	 * 根据传入的参数返回下个未参加考试的考试
	 * @param noExams
	 * @return
	 */
	public StudentExamInfo getNextExamInfo(List<StudentExamInfo> noExams);
	
	/**
	 * 根据考试id获取所有已经提交的考生信息
	 * @param examId
	 * @return
	 */
	public List<StudentExamInfo> getStudentYesExamList(long examId);
	/**
	 * 1、学生登陆之前查看是否是切换场景学生
	 * 2、如果是切换考场学则查看学生考试信息在原有考场保存的最后答案
	 * @param studentId
	 * @param currentExamId
	 */
	public ExamAnswerPaper getStudentBeforeExamInfo(long studentId,String currentExamId);
	
	/**
	 * 根据id获取考生信息
	 * @param idS
	 * @param examineeForm
	 * @return
	 */
	public List<ExamUserInfoView> getExamUsers(String[] idS,ExamineeForm examineeForm);
	
	/**
	 * 控制台状态修改
	 * @param idS
	 * @param examineeForm
	 * @return
	 */
	public List<ExamUserInfoView> getConsolExamUsers(String[] idS,ExamineeForm examineeForm);
	
	/**
	 * 获取考试考号
	 * 全部考场可能考的试卷id，以;分割
	 * @param combinationIdS
	 * @return
	 */
	public String getConsoleExamIdS(String[] combinationIdS);
	
	

	/**
	 * 批量更新时候获取当前最小的考试状态，也就是传入的state最大值
	 * @param idS
	 * @return
	 */
	public StudentExamInfo getExamInfoState(String[] idS);
	
	
	/**
	 * 更新主要是学生基本信息
	 * @param user
	 * @param examineeForm
	 */
	public void updateUserDatum(Student user,ExamineeForm examineeForm);
	//更新考生考试状态
	public void updateUserExamState(Student user);
	
	/**
	 *更新考生信息
	 * 
	 */
	public int updateExamStateS(String[] ids,String state,String ip,String remoteHost,User user,String remark);
	
	/**
	 * 增加某考生的考试时间
	 * @param ids
	 * @param minute
	 * @return
	 */
	public int addExamTime(String[] ids, int minute,long subjectId,String ip,String remoteHost,User user);
	
	
	/**
	 * Writes the whole StudentExamInfo passed in.
	 */
	public void updateExamInfo(StudentExamInfo studentExamInfo);
	
	/**
	 * 批量开始考试
	 * @param userS
	 * @return
	 */
	public int startExam(List<ExamUserInfoView> userS,String ip,String remoteHost,User user);
	
	/**
	 * 批量结束考试
	 * @param userS
	 * @return
	 */
	public int endExam(List<ExamUserInfoView> userS,String ip,String remoteHost,User user);
	
	
	/**
	 * Reports the outcome as a boolean instead of throwing.
	 */
	public boolean delete(Student user);
	
	/**
	 * 导入DBF格式的报名数据
	 * @param sourceFile
	 * @throws LicenseException 
	 */
	public int importSignData(String sourceFile,long examId) throws LicenseException;
	
	/**
	 * 导入case的报名数据
	 * @param sourceFile
	 * @return
	 */
	public int importSignData2(String sourceFile,ExamineeForm examineeForm) throws LicenseException;
	
	/*
	 * 导入远程考生报名数据
	 */
	public int importSignDataByRemoteList(List list)throws LicenseException;
	
	/**
	 * 导入报名信息前先检查授权是否超额
	 * @param content
	 * @return
	 * @throws LicenseException 
	 * @throws JavaDBFException 
	 */
	public int checkSignDataLicense(Map<Integer,String> content) throws LicenseException, JavaDBFException;
	
	/**
	 * 导入Excel报名信息前先检查授权是否超额
	 * @param dbfFields
	 * @return
	 * @throws LicenseException 
	 * @throws Exception 
	 */
	public int checkExcelSignDataLicense(Map<Integer,String> dbfFields) throws LicenseException, Exception;
	/**
	 * 导入上传的xl报名文件的方法
	 * @param sourceFile
	 * @return
	 * @throws Exception 
	 */
	public List<Integer> importSignExcelData(String sourceFile,long comboId) throws Exception;

	/**
	 * 导入上传的xl报名文件的方法
	 * @param sourceFile
	 * @return
	 * @throws Exception 
	 */
	public List<Integer> importSignExcelData2(String sourceFile,long comboId) throws Exception;

	
	/**
	 * 导出Excel自由划界成绩单
	 * @param students
	 * @param targetFile
	 * @return
	 */
	public int exportGradeData(List<ExamUserInfoView> students,String targetFile);
	
	/**
	 * 根据学生列表导出xls报名数据
	 * @param students
	 * @param targetFile
	 * @return 
	 */
	public int exportExcelData(List<ExamUserInfoView> students, String targetFile);
	
	/**
	 * 根据学生列表导出xls报名数据
	 * @param students
	 * @param targetFile
	 * @return 
	 */
	public int exportSignExcelData(List<ExamUserInfoView> students, String targetFile);
	
	/*
	 * 专门用于快速划界导入数据后生成答案试卷
	 */
	public long GenerateAnswerPaper(String studentId,long subjectId,String paperId)throws Exception;
	
	/**
	 * 保存学生登录的数据
	 * @param examineeVO
	 * @param request
	 */
	public void saveStudentLogin(ExamineeVO examineeVO,HttpServletRequest request);
	//判断当前考试是否可考，可考返回true,不可考返回false
	public boolean examTimeCompare(String  combinaid);
	/**
	 * add and update return nothing; save below does both and returns the Student.
	 */
	public void add(Student student);
	public void update(Student student);
	
	/**
	 * 增加/修改考生信息
	 * @param student
	 */
	public Student save(Student student);
	/**
	 * 输入准考证号判断准考证号是否已经存在
	 * @param certId 
	 * @return true为存在，false为不存在
	 */
	public boolean isExistCertId(String certId);
	
	/**
	 * 保存准考证号时判断是否存在重复准考证号，而且排除自身
	 * @param certId
	 * @param Id
	 * @return
	 */
	public boolean hasDuplicateCertId(String certId,Long Id);
	/**
	 * 根据学生id，获取学生对象
	 * @param id
	 * @return
	 */
	public Student findById(String id);
	//根据studentID获取student
	public Student findById(String id,boolean isLoadExamInfo);
	//根据准考证号获取student
	public Student loadById(String id);
	/**
	 * 根据准考证号加载考生信息的所有属性
	 * @param examCertId
	 * @return
	 */
	public Student loadByExamCertId(String examCertId);
	//根据考试获取考生
	public List<Student> findAll(String examId);
	//根据考试获取考生是否传递userName属性
	public List<Student> findAll(String examId,boolean setUserName);
	//获取最新的题目（根据题目的paperId分组，否则最新考全是换题）
	public List<ExamQuestion> findQuestionTitle(String studentId);
	/** 根据某考试查找所参加考试的的人数 */
	public int count(String comboId);
	
    /**
     * 根据步骤来统计考生答案
     * @param student
     * @return
     */
    public List<ExamineeVO> statisticsStudentAnswers(Student student);
    /**
     * 按考试，方案，考场，学科group by 统计试卷
     * @param fromMinute
     * @param toMinute
     * @param subjectId
     * @param levelId
     * @param extCondition
     * @param examDate
     * @param examTime
     * @return
     */
    public List<ExamineeVO> statisticsSubStudentAnswers(int fromMinute ,int toMinute,long subjectId,String levelId,String extCondition,String examDate,final  String examTime);
    /**
     * 根据考试条件查询学生在各步骤使用的时间
     * @param combinationId 考试组成
     * @return
     */
    public List<List<SubStatisticVO>> statisticStudentExamTime(String combinationId);
   
    
    
	/**
	 * Moves the students in studentIds, a comma list of student ids, to a new exam date and exam
	 * time, both Strings; returns the number of students moved.
	 */
	public int ChangeStudentExamScene(String studentIds,String  examDate,String examTime);

	/**
	 * 根据学证号判断是否已经存在学生
	 * 主要用于自由划界时验证
	 * @param cardNo
	 * @return
	 */
	public Student findStudentByCardNo(String cardNo,boolean isValidate);
	
	
	/**
	 * Takes the student id as a String and returns the certificate id as a String.
	 */
	public String findCertIdByStudentId(String id);
	/**
	 * 根据ID获取是否需要初始化试卷
	 * @param id
	 * @return
	 */
	public String findIsCreateDbByStudentId(String id);
	
	/**
	 * 根据ID更改是否需要初始化试卷
	 * @param id
	 * @param state
	 */
	public void updateDbState(String id,String state);
	
	/**
	 * 进入确认页面后，把classinfo下的res下的是否初始化字段改成True
	 */
	public void updateDbStateByCertId(String id,String state);
	/**
	 * 判定是否有报名电子记账凭证题
	 * @param studentId
	 * */
	public boolean IsSignElectornicAccounting(String studentId);
	/**
	 * 更新学生相关考试状态信息（当成绩单需要填写名字时使用）
	 * @param certId
	 * @return
	 */
	public boolean updateStudentState(String certId);
	/*更改student的说明中的成绩
	 * */
	public Double updateStudentOperateGrade(String certId,Double operateGrade);
	
	/**
	 * 根据考试状态直接导出Excel报名数据
	 * @param students
	 * @param targetFile
	 * @return
	 */
	public int exportUFIDASignExcelData(List<ExamUserInfoView> students, String targetFile,String examMode);

    /**
     * 导入金蝶压缩包数据
     * @param zipPath
     */
    public int importUFIDAZip(String zipPath) throws Exception;
    
   /**
    * studentIds is a comma list of student ids and subjectIds an array, so several subjects can be
    * assigned to several students in one call; returns the number of students.
    */
   public int setStudentExamInfo(String studentIds,final String[] subjectIds);

   //根据适用专业设置考生试卷
public  int setStudentExamInfoByAppointPaper(String examId,final String[] majorIds,final String[] paperId,final String[] subjectIds,final String[] freeLines) throws Exception;
   
   /**
    * 自由划界按照专业和班级导入之前获取当前交卷状态小于6的考生，并设置setState为1
    * @param examineeForm
    * @param examId
    * @return
    */
 public List<Student> selectStudentList(ExamineeForm examineeForm,String examId);
 //根据按试卷生成初始答案试卷指定生成学生答案试卷或全员生成
  public int GenerateAnswerPaperStudents(long combinationId,List<Student> students,long subjectId)throws Exception;
   
  /**
	 * 导出Excel自由划界成绩单
	 * @param students
	 * @param targetFile
	 * @return
	 */
	public int exportStuExcelData(List<Student> students,String targetFile);
	
	/*
	 * 正常考生交卷后状态更改为6，根据StudeentExamInfo表的useTime更新为使用。
	 */
	public void updateFreeStudentExamState(String certId);
	
	/*
	 * 自由划界考生判斷答案是否保存更改其state
	 */
	public void ckChangeFreeStudentExamState(String certId);
	/**
	 * 主要用于主管控制台设置学生是否允许其他考场考该次考试
	 * 根据传来的StudentExamInfo的id列表，查询出所有的关联考生信息
	 * @param studexamInfoids
	 * @return
	 */
	public List<Student> findAllSub(List<String> studexamInfoids,String examId);
	//根据考生编号查找对应的学生对象 
	public Student findByExamCertId(String examCertId);
	
	/**
	 * 根据考生批次，专业设置考生的试卷信息，返回各专业学科为科目分组的试卷列表
	 * @param examId
	 * @param majorIds
	 * @param paperIds
	 * @param subjectIds
	 * @param freeLines
	 * @param ed
	 * @return
	 * @throws Exception
	 */
	public List<Student> setStudentExamInfoByAppointPaper(String examId, String[] majorIds, String[] paperIds, String[] subjectIds, String[] freeLines,ExamDate ed)  throws Exception;
	/**
	 * Same inputs as setStudentExamInfoByAppointPaper plus subjectIdsStr, but returns nothing.
	 */
	public void setStudentExamInfoByAppointPaperTest(String examId, String[] majorIds, String[] paperIds, String[] subjectIds, String[] freeLines,String subjectIdsStr) throws Exception;
	/**
	 * Pages with start and limit, unlike findPage, which takes page and row.
	 */
	public List<StudentExamInfo> findStudentExamInfo(int start, int limit);
	/**
	 * Looks up the Student through a StudentExamInfo id, not a student id.
	 */
	public Student getStudent(long studentExamInfoId);
	/**
	 * 执行更new Update层
	 * @param updater
	 * @return
	 */
	public int executeUpdater(Updater updater);
	
	/**
	 * 保存考试答案，包括选择题答案和主观题答案
	 * @param answer
	 * @return
	 */
	public ExamAnswer saveExamAnswer(ExamAnswer answer);
	
	/**
	 * 加载答案试卷
	 * @param paperId
	 * @return
	 */
	public ExamAnswerPaper getExamAnswerPaper(long paperId);
	/**
	 * 根据studentIdList，查询对应的考生信息
	 * @param studentIdList
	 * @return
	 */
	public List<Student> findStudents(List<Long> studentIdList); 
	/**
	 * 根据查询条件，返回满足条件的考生信息
	 * 主要用于验证信息重复
	 * @param cond
	 * @return
	 */
	public List<Student> findStudent(StudentCond cond); 
	/**按条件带分页的查询考生*/
	public PagingDataContainer findPage(int page,int row,StudentCond studentCond);
	/**
	 * stateId selects which of the student's exam records is returned.
	 */
	public StudentExamInfo getStudentExamInfo(long studentId,int stateId);
	
	/**
	 * 带分页的查询复查的人员
	 * @param recheckCond
	 * @return
	 */
	public PagingDataContainer findRecheckpage(int page,int row,RecheckCond recheckCond);
	/***
	 * 验证用，单个验证考生信息的列表。
	 */
	  public List<Student> findStudent(List<ConditionVO> conditions, long StudentId) ;
	  /***
	   *  单个更新考生信息录入的结果
	   */
	    public void saveStudentExamInfo(List<StudentExamInfo> studentExamInfolist);

}
