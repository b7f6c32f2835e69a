package com.taldalor.teach.acc369.sync;

import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.teach.acc369.rep.AccExamPage;
import com.taldalor.teach.acc369.rep.AccQuestionPage;
import com.taldalor.teach.acc369.rep.AccStudentPage;
import com.taldalor.teach.acc369.rep.AccTeacherPage;
import com.taldalor.teach.acc369.rep.RegUser;
import com.taldalor.teach.acc369.vo.LicenseApplyVO;
import com.taldalor.teach.acc369.vo.Reg369VO;
import com.taldalor.teach.acc369.vo.SyncStuVO;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;

import java.io.File;
import java.util.List;

public interface Acc369Sender {

	
	public final static String REG369_USER = "reg.user"; //注册369
	public final static String REG369_PHONE = "reg.phone"; //校验手机号是否注册,
	public final static String USER_LOGIN = "user.login"; //登录
	public final static String LICENSE_APPLY = "license.apply"; //license申请
	public final static String LICENSE_GET = "license.get"; //获取License状态
	public final static String CLIENT_REG = "client.reg"; //注册客户端信息
	public final static String CLIENT_CHECK = "client.check";
	public final static String USER_JOIN = "user.join"; //加入组织信息
	public final static String GET_STUDENT = "get.student"; //学生同步
	public final static String GET_TEACHER = "get.teacher"; //老师同步
	public final static String GET_QUESTION = "get.question"; //题目同步
	public final static String GET_EXAM = "get.exam"; //考试同步
	public final static String CREATE_EXAM = "exam.create"; //创建考试
	public final static String GET_OPERATE = "get.operate"; //题目操作详情获取
	public final static String GET_FILE = "get.file"; //下载附件
	public final static String EXAM_SUBMIT = "exam.submit"; //上传操作数据
	public final static String QUESTION_DELETE = "question.delete"; //删除题目
	public final static String QUESTION_SAVE = "question.save"; //保存题目
	public final static String STUDENT_UNJOIN = "student.unjoinclass";
	public final static String STUDENT_SAVE = "student.save";
	
	/**
	 * 注册369
	 * @param reg369vo
	 * @param callback
	 * @return
	 */
	RegUser reg(Reg369VO reg369vo,TaskCallback callback);

	/**
	 * 注册个性化
	 */
	void regApp();
	
	/**
	 * 授权申请
	 * @param licenseApplyVO
	 * @param callback
	 */
	void applyLicense(LicenseApplyVO licenseApplyVO, TaskCallback callback);
	
	
	/**
	 * 校验手机号
	 */
	void phoneValid(String phone,TaskCallback callback);
	
	/**
	 * 用户登录
	 * @param name
	 * @param pwd
	 * @param callback
	 * @return
	 */
	RegUser login(String name, String pwd, TaskCallback callback);

	/**
	 * 加入组织信息
	 * @param regUser
	 * @param organ
	 */
	void joinOrgan(RegUser regUser, Object organ, TaskCallback callback);
	
	/**
	 * 学生同步
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	AccStudentPage getStudent(int pageNo, int pageSize, Long recentSyncTime);
	
	/**
	 * 老师同步
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	AccTeacherPage getTeacher(int pageNo, int pageSize, Long recentSyncTime);
	
	/**
	 * 题目同步
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	AccQuestionPage getQuestion(int pageNo, int pageSize, Long recentSyncTime);
	
	/**
	 * 考试同步
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	AccExamPage getExam(int pageNo, int pageSize, Long recentSyncTime);
	
	/**
	 * 获取操作数据
	 * @param questionId
	 * @return
	 */
	File getOperateQFile(Long questionId);
	
	/**
	 * 删除题目
	 * @param questionId
	 * @return
	 */
	boolean deleteQueston(String questionId);
	
	/**
	 * 保存题目
	 * @param question
	 * @return
	 */
	String saveQuestion(Question question);
	
	/**
	 * 上传答卷
	 * @param examSettingVO
	 * @param consoleInfoVO
	 * @return
	 */
	boolean uploadAnswerPaper(ExamSettingVO examSettingVO,ConsoleInfoVO consoleInfoVO);
	
	/**
	 * 同步license信息
	 */
	void syncLicenseInfo(TaskCallback callback);
	
	/**
	 * 校验是否可连接外网
	 * @return
	 */
	boolean isInternetAble();

	/**
	 * 创建考试.
	 * @param settingId
	 * @param studentIds
	 * @return
	 */
	String createExam(int settingId, final List<Long> studentIds, final long paperId);
	
	boolean unjoinClass(String organId, String stuId) ;
	
	boolean saveStudent(SyncStuVO stuVO);
	
	public void update(File dir,TaskCallback callback);
	
}
