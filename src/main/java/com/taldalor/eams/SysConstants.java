/*
 * Holds the shared codes the exam system stores and compares: state codes, operation names,
 * message prefixes, result codes and setting keys. Every field is a constant built from literals,
 * which Java copies into each class that reads it, so changing a value needs those readers
 * recompiled. Codes are plain strings matched by exact, case-sensitive equality. The same value
 * can appear in several groups, so a bare "3" or "single" only has meaning together with the field
 * it is compared against.
 */
package com.taldalor.eams;

// 系统常量类
public class SysConstants {

	/**
	 * The prefixes share the same two leading bracketed parts and differ only in the third
	 * bracket, which names the module, so a message can be traced to its module by that last part.
	 */
	public static final String MSG_PREFIX = "[示例公司]" + "[无纸化考试系统]";

	public static final String BASE_MSG_PREFIX = "[示例公司]" + "[无纸化考试系统]" + "[基础资料]";

	/**
	 * These flags are "True" and "False" with capital letters, so under a case-sensitive
	 * comparison they do not equal Boolean.toString output such as "true".
	 */
	public static final String ANSWER_CONFIRM_FALSE = "False";

	public static final String ANSWER_CONFIRM_TRUE = "True";

	public static final String ANSWER_TAG_FALSE = "False";

	public static final String ANSWER_TAG_TRUE = "True";

	// 数据权限
	public static final String DATA_ADMIN_DATA_RIGHT = "AdminDataRight";

	/**
	 * These are upper-case operation names; the lower-case OPERATE_ values further down ("add",
	 * "update", "delete") are a separate set and do not match them.
	 */
	public static final String DB_ADD = "ADD";

	public static final String DB_DELETE = "DELETE";

	public static final String DB_PHOTO = "PHOTO";

	public static final String DB_UPDATE = "UPDATE";

	public static final String EXAM_LEVEL_TYPE_HIGH_LEVEL = "HighLevel";

	public static final String EXAM_LEVEL_TYPE_INTERMEDIATE_LEVEL = "IntermediateLevel";

	public static final String EXAM_LEVEL_TYPE_NO_EXAM_LEVEL = "NoExamLevel";

	public static final String EXAM_LEVEL_TYPE_PRIMARY_LEVEL = "PrimaryLevel";

	public static final String EXAM_MSG_PREFIX = "[示例公司]" + "[无纸化考试系统]" + "[考试服务]";

	/**
	 * CommonsUtil.getNoPaperExamStateName turns each of these exam states into a Chinese label; a
	 * state added here shows an empty label until a branch is added there.
	 */
	public static final String EXAM_STATE_CHEAT = "Cheat";

	public static final String EXAM_STATE_CONTINUE_EXAM = "ContinueExam";

	public static final String EXAM_STATE_FORCE_REFER = "ForceRefer";

	public static final String EXAM_STATE_INGEAR_ANSWER = "IngearAnswer";

	public static final String EXAM_STATE_INGEAR_LOGIN = "IngearLogin";

	public static final String EXAM_STATE_INGEAR_REFER = "IngearRefer";

	/**
	 * Unlike its neighbours, this value starts with a lower-case letter, and matching is exact, so
	 * it must be written as "matterExam".
	 */
	public static final String EXAM_STATE_MATTER_EXAM = "matterExam";

	public static final String EXAM_STATE_LACK_EXAM = "LackExam";

	public static final String EXAM_STATE_NEW_EXAM = "NewExam";

	public static final String EXAM_STATE_UNLOGIN = "UnLogin";

	public static final String EXAM_STATE_END = "EndExam";

	// 系统日志类型
	public static final String SYSTEM_LOG_TYPE_INFO = "info";

	public static final String SYSTEM_LOG_TYPE_STATUS = "status";

	public static final String EXAM_SUBJECT_ALL = "all";

	public static final String EXAM_SUBJECT_DOUBLE = "double";

	/**
	 * This has the same value, "single", as EXAM_SUBJECT_SINGLE below; the two are told apart only
	 * by which field a caller compares against.
	 */
	public static final String SIGN_UNITE_MODE_SINGLE = "single";

	public static final String EXAM_SUBJECT_PARTY = "moreParty";

	public static final String EXAM_SUBJECT_PERSON = "onePerson";

	public static final String EXAM_SUBJECT_SINGLE = "single";

	/**
	 * CommonsUtil.getGradeExportStateName labels these two values; any other export string gets an
	 * empty label.
	 */
	public static final String EXPORT_STATE_EXPORTED = "Exported";

	public static final String EXPORT_STATE_UNEXPORTED = "UnExported";

	/**
	 * These are numeric export flags beside the string ones: EXPORTED is 1, UNEXPORTED further
	 * down is 0, and FORCE_EXPORT is 3.
	 */
	public static final int EXPORTED = 1;

	public static final String GRADE_STATE_GRADE_PASSED = "GradePassed";

	public static final String GRADE_STATE_ONE_PASSED = "OneGradePassed";

	public static final String GRADE_STATE_UNGRADE_PASSED = "UnGradePassed";

	public static final int FORCE_EXPORT = 3;

	public static final String IsReportExport = "IsReportExport";

	/**
	 * These are the same strings as DbLogger.DEBUG, INFO, ERROR and WARN, so either set yields
	 * identical values for the log type column.
	 */
	public static final String LOG_DEBUG = "DEBUG";

	public static final String LOG_ERROR = "ERROR";

	public static final String LOG_INFO = "INFO";

	public static final String LOG_WARN = "WARN";

	public static final String LOGGER_DEBUG = "tracelog.buss";

	public static final String NOPAPER_BASE_MSG_PREFIX = "[示例公司]" + "[无纸化考试系统]"
			+ "[无纸化考试基础资料]";

	public static final String NOPAPER_MSG_PREFIX = "[示例公司]" + "[无纸化考试系统]"
			+ "[无纸化考试]";

	public static final String QUESTION_TAG_CHINESE = "Chinese";

	public static final String QUESTION_TAG_COMMONLY = "Commonly";

	/**
	 * Question types are three-digit, zero-padded strings compared as text, so "001" matches a
	 * single-choice question but "1" does not.
	 */
	public static final String QUESTION_TYPE_SYNTHESIS = "006";

	public static final String QUESTION_TYPE_CHINESE = "005";

	public static final String QUESTION_TYPE_DISPUTE = "004";

	public static final String QUESTION_TYPE_ORDER_CHOICE = "003";

	public static final String QUESTION_TYPE_OUT_ORDER_CHOICE = "002";

	public static final String QUESTION_TYPE_SINGLE_CHOICE = "001";

	public static final String STATE_UNUSED = "UnUsed";

	public static final String STATE_USED = "Used";

	/**
	 * CommonsUtil.getSexName also accepts "1" for male and "2" for female, in addition to these
	 * words.
	 */
	public static final String SEX_FEMALE = "Female";

	public static final String SEX_MALE = "Male";

	public static final String SUB_SYSTEM_COMP_EXAM = "CompExam";

	public static final String SUB_SYSTEM_SKILL_EXAM = "SkillExam";

	public static final String SUB_SYSTEM_SPEC_EXAM = "SpecExam";

	/**
	 * These two log texts end in a full stop as complete sentences, while SYS_PARAM_ADD and
	 * SYS_PARAM_UPDATE below end in a colon, ready for an ID to follow.
	 */
	public static final String SYS_LOG_USER_LOGIN = "用户正常登陆.";

	public static final String SYS_LOG_USER_LOGON = "用户正常退出.";

	public static final String SUPER_USER = "administrator";

	public static final String SYS_MSG_PREFIX = "[示例公司]" + "[无纸化考试系统]" + "[系统管理]";

	public static final String SYS_PARAM_ADD = "增加参数，参数ID为：";

	public static final String SYS_PARAM_DELETE = "删除参数.";

	public static final String SYS_PARAM_TYPE_CHOOSE = "choose";

	public static final String SYS_PARAM_TYPE_INPUT = "input";

	public static final String SYS_PARAM_TYPE_REMARK = "remark";

	public static final String RANDOM_OPTIONS = "RANDOM_OPTIONS";

	public static final String SYS_PARAM_UPDATE = "修改参数，参数ID为：";

	public static final String SYSTEM_FUNCTION_BUTTON = "Button";

	public static final String SYSTEM_FUNCTION_MENU = "Menu";

	public static final String SYSTEM_ROLE_SYSTEM_ADMIN_ROLE = "SystemAdminRole";

	public static final String SYSTEM_ROLE_SYSTEM_GENERAL_ROLE = "SystemGeneralRole";

	public static final String TIME_USE_STATE_UNUSING = "UnUsing";

	public static final String TIME_USE_STATE_USING = "Using";

	/**
	 * Unlike most codes here, this is a long rather than a string, so it is compared numerically.
	 */
	public static final long TREE_ROOT_NODE = 0;

	// 功能点ID每级长度
	public static final int FUNC_PER_ID_LEN = 3;

	public static final int UNEXPORTED = 0;

	// 图片上传路径
	public static final String UPLOAD_PHOTO_SAVE_URI = "/Upload/photo/";

	public static final String STATE_LOCKED = "Locked";

	public static final String STATE_UNLOCKED = "UnLocked";

	/**
	 * Status codes are the digit strings "1", "2" and "3", not numbers, so they must be compared
	 * with equals.
	 */
	public static final String STATUS_INNER = "1";

	public static final String STATUS_OUTER = "2";

	public static final String STATUS_INNER_OUTER = "3";

	/**
	 * Each submit flag holds its own field name as its value, so a printed flag reads as the
	 * constant's name.
	 */
	public static final String SUBMIT_NONE_SUBJECT = "SUBMIT_NONE_SUBJECT"; // 倒计时结束时收卷标志，
										// 考试全部结束

	public static final String SUBMIT_CJFG_SUBJECT = "SUBMIT_CJFG_SUBJECT"; // 倒计时结束时收卷标志，
										// 财经法规会计科目结束，会计基础未结束

	public static final String SUBMIT_KJJC_SUBJECT = "SUBMIT_KJJC_SUBJECT"; // 倒计时结束时收卷标志，
										// 会计基础会计科目结束，财经法规未结束

	public static final String SUBMIT_ALL_SUBJECT = "SUBMIT_ALL_SUBJECT"; // 倒计时结束时收卷标志，
										// 考试未进行

	public static final String SUBMIT_DOUBLE_SUBJECT = "SUBMIT_DOUBLE_SUBJECT"; // 倒计时结束时收卷标志，
										// 考试进行过程中点击了交卷按钮，但是没有确认

	public static final String YES_AVAILABLE = "Yes"; // 学生的考试状态 可用

	/**
	 * These are the same "Yes" and "No" strings as SIGNDB_CREATE_SUCCESS and SIGNDB_CREATE_FAIL
	 * further down.
	 */
	public static final String NO_AVAILABLE = "No"; // 学生的考试状态 不可用

	/**
	 * From here on, most keys hold their own field name as their value, so searching for the
	 * string finds the constant and the other way round.
	 */
	public static final String NO_PAPER_EXAM = "NO_PAPER_EXAM"; // 启动无纸化的考试系统

	public static final String EXAM_SPARE_TIME = "EXAM_SPARE_TIME"; // 考试结束后多少时间收卷

	public static final String CONTINUE_EXAM_CHECK = "CONTINUE_EXAM_CHECK"; // 考试对继考进行验证

	public static final String NO_PAPER_EXAM_COUNT = "NO_PAPER_EXAM_COUNT"; // 无纸化考试 在考场数量

	public static final String NO_PAPER_EXAM_MENU = "NO_PAPER_EXAM_MENU"; // 无纸化考试 是否至少一个非无纸化

	public static final String NO_PAPER_EXAM_ANSWER_PAPER = "NO_PAPER_EXAM_ANSWER_PAPER"; // 无纸化考试 是否使用答题红外卡

	public static final String NO_PAPER_EXAM_TREE_OBJECT = "NO_PAPER_EXAM_TREE_OBJECT"; // 无纸化考试 是否使用电子签到

	public static final String NO_PAPER_EXAM_SCRIPT_OBJECT = "NO_PAPER_EXAM_SCRIPT_OBJECT"; // 无纸化考试 脚本启动文件名

	public static final String EXAM_PASS_GRADE = "EXAM_PASS_GRADE"; // 及格分数线

	public static final String KJJC_NOTICE = "KJJC_NOTICE"; // 会计科目倒计时的闹铃声

	public static final String CJFG_NOTICE = "CJFG_NOTICE"; // 财经法规科目的闹铃声

	public static final String CJDSH_NOTICE = "CJDSH_NOTICE";

	public static final String KJJC_MIN_SUBMIT_MINUTE = "KJJC_MIN_SUBMIT_MINUTE"; // 最少多少分钟可以交卷（会计科目）

	public static final String CJFG_MIN_SUBMIT_MINUTE = "CJFG_MIN_SUBMIT_MINUTE"; // 最少多少分钟可以交卷（财经法规科目）

	public static final String EXAM_WARNING_MINUTE = "EXAM_WARNING_MINUTE"; // 警告时间

	public static final String EXAM_LAST_CLOSE_WINDOW = "EXAM_LAST_CLOSE_WINDOW"; // 最后一个科目考试是否关闭窗口

	public static final String EXAM_DIALOG_CLOSE_WINDOW = "EXAM_DIALOG_CLOSE_WINDOW"; // 交卷对话框确定关闭窗口

	public static final String EXAM_LAST_FORWARD_LOGIN = "EXAM_LAST_FORWARD_LOGIN"; // 最后一个科目考试后是否直接退出登录系统

	public static final String NET_EXAM_AUTO_CHECK = "NET_EXAM_AUTO_CHECK";

	public static final String AVERAGE_PAPER = "AVERAGE_PAPER";
	
	public static final String LOGIN_MODE="LOGIN_MODE";
	
	public static final String PAPER_COUNT_LIMIT="PAPER_COUNT_LIMIT";
	
	public static final String MAX_REMOTE_EXAM_SIGN_DATA = "MAX_REMOTE_EXAM_SIGN_DATA";

	public static final String DEFAULT_PARENT_MENU = "DEFAULT_PARENT_MENU";

	public static final String DEFAULT_LEFT_MENU = "DEFAULT_LEFT_MENU";

	/**
	 * These are lower-case counterparts of DB_ADD, DB_UPDATE and DB_DELETE; "add" and "ADD" differ
	 * under exact comparison.
	 */
	public static final String OPERATE_DELETE = "delete";

	public static final String OPERATE_UPDATE = "update";

	public static final String OPERATE_ADD = "add";
	
	// 正常
	public static final String OPERATE_NORMAL = "normal";

	public static final String DIRECT_FILL_ANSWER = "DIRECT_FILL_ANSWER";

	public static final String CHANGE_SEATNO_PASSWORD = "CHANGE_SEATNO_PASSWORD"; // 修改初始密码标志

	public static final String PHOTO_SHOW = "PHOTO_SHOW";

	public static final String SCORE_NO_SHOW = "SCORE_NO_SHOW";
	
	public static final String KIS_INTERFACE = "KIS_INTERFACE";

	public static final String SUBMIT_ANSWER_PER_SECOND = "SUBMIT_ANSWER_PER_SECOND";

	public static final String WIDTH_SELECT_METHOD = "WIDTH_SELECT_METHOD";

	public static final String ONE_COMPUTER_ONE_TIME_ONE_LOGIN = "ONE_COMPUTER_ONE_TIME_ONE_LOGIN";

	public static final String HAS_ONE_ANSWER = "HAS_ONE_ANSWER";

	public static final String EXAM_FORWARD_LOGIN = "EXAM_FORWARD_LOGIN";

	public static final String MIN_DISTRIBUTE_PAPER = "MIN_DISTRIBUTE_PAPER";

	public static final String LOCATION_TYPE_LOCAL = "local";

	public static final String LOCATION_TYPE_SERVER = "server";

	public static final String SPECIAL_CHAPTER = "SPECIAL_CHAPTER";

	public static final String USB_DOG_KEY = "USBDog";

	/**
	 * This is a compile-time constant true, so any test of it is fixed at build time; switching it
	 * off takes a rebuild of every class that reads it.
	 */
	public static final boolean isDebugMode = true;

	public static final String SINGLESELECT = "singleSelect";

	public static final String MULTISELECT = "multiSelect";

	public static final String JUDGE = "judge";

	public static final String UPDATE_TYPE_ONLINE = "online";

	public static final String UPDATE_TYPE_OFFLINE = "offline";

	public static final String SIGNDB_CREATE_FAIL = "No";

	public static final String SIGNDB_CREATE_SUCCESS = "Yes";

	public static final String SUBMIT_CJDSH_SUBJECT = "SUBMIT_CJDSH_SUBJECT"; // 倒计时结束时收卷标志

	/**
	 * Subject numbers "1" to "3" are strings and share values with the result codes below; for
	 * example, USER_PASSWORD_ERROR is also "3".
	 */
	public static final String EXAM_SUBJECT_ONE = "1"; // 第一科目类型

	public static final String EXAM_SUBJECT_TWO = "2"; // 第二科目类型

	public static final String EXAM_SUBJECT_THREE = "3"; // 第三科目类型

	public static final String CJDSH_MIN_SUBMIT_MINUTE = "CJDSH_MIN_SUBMIT_MINUTE"; // 最少多少分钟可以交卷（会计基础其他三门）

	/**
	 * This result-code group runs from "1" to "5"; "1", UPGRADE_GET_CURLY_RECORD_SUCCESS, is the
	 * only success value, and the others mark errors.
	 */
	public static final String USER_PASSWORD_ERROR = "3"; // 考生密码错误

	public static final String UPGRADE_GET_CURLY_RECORD_SUCCESS = "1"; // 从本地获取考生信息

	public static final String RECORD_EXAM_NOT_ENOUGH = "2"; // 科目数目不足

	public static final String EXAM_UPDATE_ERROR = "4"; // 存储考试数据异常

	public static final String UPLOAD_GRADE_EXCEPTION = "5"; // 上传考试成绩异常

	/**
	 * This prefix has the same two leading brackets as the others, with the module and its
	 * sub-item joined by "->" in the third.
	 */
	public static final String NOPAPER_KJ_MSG_SUBJECT = "[示例公司]" + "[无纸化考试系统]"
			+ "[基础资料->会计科目]";
 
	/**
	 * A second code group reuses "1", "2" and "4"; NOT_FIND_STUDENT is "4" like EXAM_UPDATE_ERROR,
	 * so a caller must know which group a code came from.
	 */
	public static final String REMOTE_UPLOAD_GRADE_NET_LINK_FAIL = "1"; // 上传考试成绩时网络连接失败

	public static final String REMOTE_RECOVER_PAPER_NET_LINK_FAIL = "2"; // 恢复试卷时网络连接失败

	public static final String NOT_FIND_STUDENT = "4"; // 没有找到学生信息

	public static final String LOGIN_CALULATE_TIME = "LOGIN_CALULATE_TIME"; // 统计考试时间

	public static final String LATED_LIMITED = "LATED_LIMITED"; // 迟考或缓考是否可进入考场考试

	public static final String UFIDA_INTERFACE = "UFIDA_INTERFACE"; // 用友信息
	
	public static final String RECLAIM_ALL_EXAMPAPER = "RECLAIM_ALL_EXAMPAPER";
	
	/**
	 * These invitation types are "normalExam" and "freeExam" in lower camel case, and exact case
	 * applies when matching them.
	 */
	public static final String NORMAL_EXAM = "normalExam"; // 普通考试标志，用做邀请号码类型

	public static final String FREE_EXAM = "freeExam"; // 自由考试标志，用做邀请号码类型
	
	public static final String PAPER_GROUP_CHAPTER_SUPPORT = "PAPER_GROUP_CHAPTER_SUPPORT";
	
	public static final String RANDOM_EXAM_OR_ORDER_EXAM = "RANDOM_EXAM_OR_ORDER_EXAM";
	
	public static final String SHOW_UPLOAD_GRADE_BUTTON = "SHOW_UPLOAD_GRADE_BUTTON";
	
	public static final String AUTO_CREATE_KIS_DB = "AUTO_CREATE_KIS_DB";
	
	public static final String SHOW_PAPER_DISTRIBUTE_BUTTON = "SHOW_PAPER_DISTRIBUTE_BUTTON";
	
	public static final String SHOW_SUBJECT_NUM = "SHOW_SUBJECT_NUM";
	
	public static final String CHAPTER_COMBINATION_PAPER = "CHAPTER_COMBINATION_PAPER";
}
