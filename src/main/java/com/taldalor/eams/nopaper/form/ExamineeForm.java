/*
 * Struts form shared by the examinee pages: the exam, retake, make-up and room-arrangement
 * screens, student login and password change, exam queries and remote-server settings. It bundles
 * nested model objects and an ExamForm of criteria that request parameters bind into, plus many
 * plain string fields. Every accessor except getCurrentPage just stores or returns its field.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.vo.ExamineeVO;
import com.taldalor.eams.sys.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Nested objects are built at construction so binding and page rendering find them non-null; only
 * a setter passed null makes a getter return null.
 */
public class ExamineeForm extends BaseActionForm {

    private static final long serialVersionUID = 6569220560657373976L;

    /**
     * Starts as the empty string, which getCurrentPage returns unchanged; any other value must
     * pass the path check there to come back as set.
     */
    private String currentPage = "";/*考生考试页面""、重考页面re、补缺考页面gap、
                                                                     安排考场页面arrange*/
    
    private String initiated;

    //考试日期
    private String queryExamDate;
    
    //考试时段
    private String queryExamTime;
    
    //当前科目ID
    private Long currentSubjectId;
    
    /**
     * Criteria bean reached through getExamForm; it is not a BaseActionForm, so it has no reset of
     * its own.
     */
    private ExamForm examForm = new ExamForm();
    
    /**
     * Stored as bound; nothing here checks for Y or N or treats null as either.
     */
    private String lowerAdmin; /*是否包含下属为Y或N*/
    
    private String reFleshTime;

    private Student studentVO = new Student();
    
    /**
     * These nested objects are independent: setting one never updates another, so each must be set
     * where they have to agree.
     */
    private ExamAnswerPaper examAnswerPaper = new ExamAnswerPaper();

    private StudentExamInfo studentExamInfo = new StudentExamInfo();

    private ExamSubject examSubject = new ExamSubject();

    private ExamineeVO examineeVO = new ExamineeVO();

    private StudentExamHistory studentExamHistory = new StudentExamHistory();

    /**
     * Extra minutes kept as a string with no parsing, so a non-numeric value reaches the caller
     * unchanged.
     */
    private String addMinute; //延时考试分钟数
    
    /**
     * Stored as given; nothing here limits it to y or rejects other text or null.
     */
    private String submitSubject; //提交科目状态,y表示提交
    
    
    private String remarkStr;

    private User user = new User(); //考生登陆
    
    /**
     * newPassword and repeatPassword are separate fields, and this form does not compare them.
     */
    private String newPassword;
    private String repeatPassword;
    private String gradePassState;
    
    
    //查询考试页面
    private String roomNo;
    /**
     * roomNo, examNode, seatNo and account filter the exam query page; as strings, room and seat
     * numbers keep any leading zeros as typed.
     */
    private String examNode;
    private String seatNo;
    private String account;
    
    private String pageStudentsCount;
    
    private String interimPassWord;
    
	//查询条件
	private String adminId;
	/**
	 * examMain and levelId join adminId as query conditions; this levelId is independent of
	 * examForm's levelId.
	 */
	private String examMain;
	private String levelId;
	
	//以逗号分隔的流水
	private String examStudentPids;
	
    //考试附加条件
    private List records = new ArrayList(); //考考信息显示
	
	//指纹流字符串
	private String fingerStream;
	
	//远程上传文件服务主机
	private String uploadRemoteIp;
	//远程上传文件服务用户名
	private String uploadRemoteName;
	//远程上传文件服务密码
	private String uploadRemotePassword;
	//远程上传文件服务端口号
	private String uploadRemotePort;
	
	//试卷服务器地址
	private String paperRemoteIp;
	//试卷服务器用户名
	private String paperRemoteName;
	//试卷服务器密码
	private String paperRemotePassword;
	//试卷服务器端口号
	private String paperRemotePort;
	
	/**
	 * Upload-server host, user, password and port are all plain strings stored and returned as is;
	 * the port is not parsed here.
	 */
	public String getUploadRemoteIp() {
		return uploadRemoteIp;
	}

	public void setUploadRemoteIp(String uploadRemoteIp) {
		this.uploadRemoteIp = uploadRemoteIp;
	}

	public String getUploadRemoteName() {
		return uploadRemoteName;
	}

	public void setUploadRemoteName(String uploadRemoteName) {
		this.uploadRemoteName = uploadRemoteName;
	}

	public String getUploadRemotePassword() {
		return uploadRemotePassword;
	}

	public void setUploadRemotePassword(String uploadRemotePassword) {
		this.uploadRemotePassword = uploadRemotePassword;
	}

	public String getPaperRemoteIp() {
		return paperRemoteIp;
	}

	public void setPaperRemoteIp(String paperRemoteIp) {
		this.paperRemoteIp = paperRemoteIp;
	}

	public String getPaperRemoteName() {
		return paperRemoteName;
	}

	public void setPaperRemoteName(String paperRemoteName) {
		this.paperRemoteName = paperRemoteName;
	}

	public String getPaperRemotePassword() {
		return paperRemotePassword;
	}

	public void setPaperRemotePassword(String paperRemotePassword) {
		this.paperRemotePassword = paperRemotePassword;
	}

	public String getUploadRemotePort() {
		return uploadRemotePort;
	}

	public void setUploadRemotePort(String uploadRemotePort) {
		this.uploadRemotePort = uploadRemotePort;
	}

	public String getPaperRemotePort() {
		return paperRemotePort;
	}

	public void setPaperRemotePort(String paperRemotePort) {
		this.paperRemotePort = paperRemotePort;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getExamNode() {
        return examNode;
    }

    public void setExamNode(String examNode) {
        this.examNode = examNode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getRepeatPassword() {
        return repeatPassword;
    }

    public void setRepeatPassword(String repeatPassword) {
        this.repeatPassword = repeatPassword;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ExamineeVO getExamineeVO() {
        return examineeVO;
    }

    public void setExamineeVO(ExamineeVO examineeVO) {
        this.examineeVO = examineeVO;
    }

    public StudentExamHistory getStudentExamHistory() {
        return studentExamHistory;
    }

    public void setStudentExamHistory(StudentExamHistory studentExamHistory) {
        this.studentExamHistory = studentExamHistory;
    }

    public ExamAnswerPaper getExamAnswerPaper() {
        return examAnswerPaper;
    }

    public void setExamAnswerPaper(ExamAnswerPaper examAnswerPaper) {
        this.examAnswerPaper = examAnswerPaper;
    }

    public ExamSubject getExamSubject() {
        return examSubject;
    }

    public void setExamSubject(ExamSubject examSubject) {
        this.examSubject = examSubject;
    }

    public StudentExamInfo getStudentExamInfo() {
        return studentExamInfo;
    }

    public void setStudentExamInfo(StudentExamInfo studentExamInfo) {
        this.studentExamInfo = studentExamInfo;
    }

    public Student getStudentVO() {
        return studentVO;
    }

    public void setStudentVO(Student studentVO) {
        this.studentVO = studentVO;
    }

    /**
     * A non-empty value is returned only if the whole string matches /Module/NoPaper/ followed by
     * letters, digits, underscores or slashes and ending in .jsp; otherwise the sign-up main page
     * comes back. Example: /Module/NoPaper/Exam/List.jsp returns as is, /Module/NoPaper/../a.jsp
     * fails because a dot is not allowed before the suffix, and /Other/a.jsp fails the prefix.
     * Null and empty pass through.
     */
    public String getCurrentPage() {
        // 只返回本模块的页面，其他路径回到报名主页面
        if (currentPage != null && currentPage.length() > 0 && !currentPage.matches("/Module/NoPaper/[\\w/]+\\.jsp")) {
            return "/Module/NoPaper/Sign/Sign_Main.jsp";
        }
        return currentPage;
    }

    /**
     * Stores the raw value unchecked; the check runs on every read, so the field can hold a path
     * the getter never returns.
     */
    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }
    
    public String getInitiated() {
		return initiated;
	}

	public void setInitiated(String initiated) {
		this.initiated = initiated;
	}

	public String getQueryExamDate() {
		return queryExamDate;
	}

	public void setQueryExamDate(String queryExamDate) {
		this.queryExamDate = queryExamDate;
	}

	public String getQueryExamTime() {
		return queryExamTime;
	}

	public void setQueryExamTime(String queryExamTime) {
		this.queryExamTime = queryExamTime;
	}

	/**
	 * Boxed Long, so an unset subject reads as null rather than 0, and unboxing it without a null
	 * check throws NullPointerException.
	 */
	public Long getCurrentSubjectId() {
		return currentSubjectId;
	}

	public void setCurrentSubjectId(Long currentSubjectId) {
		this.currentSubjectId = currentSubjectId;
	}

	public String getReFleshTime() {
		return reFleshTime;
	}

	public void setReFleshTime(String reFleshTime) {
		this.reFleshTime = reFleshTime;
	}

	public String getLowerAdmin() {
		return lowerAdmin;
	}

	public void setLowerAdmin(String lowerAdmin) {
		this.lowerAdmin = lowerAdmin;
	}

	public String getAddMinute() {
		return addMinute;
	}

	public void setAddMinute(String addMinute) {
		this.addMinute = addMinute;
	}

	public String getSubmitSubject() {
		return submitSubject;
	}

	public void setSubmitSubject(String submitSubject) {
		this.submitSubject = submitSubject;
	}

	public String getRemarkStr() {
		return remarkStr;
	}

	public void setRemarkStr(String remarkStr) {
		this.remarkStr = remarkStr;
	}

	public String getGradePassState() {
		return gradePassState;
	}

	public void setGradePassState(String gradePassState) {
		this.gradePassState = gradePassState;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getPageStudentsCount() {
		return pageStudentsCount;
	}

	public void setPageStudentsCount(String pageStudentsCount) {
		this.pageStudentsCount = pageStudentsCount;
	}

	public String getInterimPassWord() {
		return interimPassWord;
	}

	public void setInterimPassWord(String interimPassWord) {
		this.interimPassWord = interimPassWord;
	}

	public String getExamMain() {
		return examMain;
	}

	public void setExamMain(String examMain) {
		this.examMain = examMain;
	}

	/**
	 * The comma-separated ids stay one string; this form does no splitting or trimming.
	 */
	public String getExamStudentPids() {
		return examStudentPids;
	}

	public void setExamStudentPids(String examStudentPids) {
		this.examStudentPids = examStudentPids;
	}

	public String getFingerStream() {
		return fingerStream;
	}

	public void setFingerStream(String fingerStream) {
		this.fingerStream = fingerStream;
	}

	/**
	 * Raw List with no element type; it starts empty, so callers can iterate or add without a null
	 * check unless setRecords(null) was called.
	 */
	public List getRecords() {
		return records;
	}

	public void setRecords(List records) {
		this.records = records;
	}

	public ExamForm getExamForm() {
		return examForm;
	}

	public void setExamForm(ExamForm examForm) {
		this.examForm = examForm;
	}
}
