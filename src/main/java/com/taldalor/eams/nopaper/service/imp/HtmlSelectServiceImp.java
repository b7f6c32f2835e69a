/*
 * Builds the choices for HTML drop-down lists in the exam system. Some lists are fixed in code,
 * some are read through injected services, and some come from system parameters or client
 * properties. Most methods return a Collection of OptionBean, in which the first constructor
 * argument is the value that is later read back through getCode and the second is the display
 * label. A few methods instead render the `<Option>` markup themselves and mark one entry as
 * selected. Every method is static and reads service references held in static fields, so calls
 * work only after Spring has created this bean and run its setters.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.model.ExamCurrSubjectView;
import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.version.VersionLocal;
import com.taldalor.eams.nopaper.service.ChapterService;
import com.taldalor.eams.nopaper.service.ClassSeatService;
import com.taldalor.eams.nopaper.service.ExamDateService;
import com.taldalor.eams.nopaper.service.ExamPaperGroupService;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.QuestionDifficultyService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.eams.nopaper.service.SignDataClientService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.service.VersionLocalService;
import com.taldalor.eams.nopaper.util.OptionBeanComparator;
import com.taldalor.eams.sys.model.Menu;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.MenuService;
import com.taldalor.eams.sys.service.RoleService;
import com.taldalor.eams.sys.service.UserService;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.web.OptionBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HtmlSelectServiceImp{
	
    /**
     * All of these service references are shared by every caller through static state, and each is
     * assigned once, by its matching setter, during bean creation.
     */
    private static ExamSubjectService examSubjectService;
    
    private static QuestionDifficultyService questionDifficultyService;
    
    private static ExamPaperGroupService examPaperGroupService;
    
    private static SectionService sectionService;
    
    private static ChapterService chapterService;
    
    private static MenuService menuService;
    
    private static RoleService roleService;
    
    private static ClassSeatService classSeatService;
    
    private static StudentService studentService;
    
    private static SystemParameterService systemParameterService;
    
    private static VersionLocalService versionLocalService;
    
    private static SignDataClientService signDataClient;
    
    private static ExamDateService examDateService;

    private static UserService userService;
    
    /**
     * Stores the injected instance statically, which lets the static parameter lookups further
     * down use it.
     */
    @Autowired
    public void setSystemParameterService(SystemParameterService systemParameterService) {
        HtmlSelectServiceImp.systemParameterService = systemParameterService;
    }
    
    /**
     * Gives callers outside this class the same SystemParameterService reference that the
     * parameter helpers below use, or null before injection.
     */
    public static SystemParameterService getSystemParameterService(){
        return systemParameterService;
    }

	@Autowired 
	public void setStudentService(StudentService studentService) {
		HtmlSelectServiceImp.studentService = studentService;
	}

	@Autowired 
	public void setExamSubjectService(ExamSubjectService examSubjectService) {
		HtmlSelectServiceImp.examSubjectService = examSubjectService;
	}
	
	@Autowired 
	public void setQuestionDifficultyService(QuestionDifficultyService questionDifficultyService) {
		HtmlSelectServiceImp.questionDifficultyService = questionDifficultyService;
	}
	
	@Autowired 
	public void setExamPaperGroupService(ExamPaperGroupService examPaperGroupService) {
		HtmlSelectServiceImp.examPaperGroupService = examPaperGroupService;
	}
	
	@Autowired 
	public void setSectionService(SectionService sectionService) {
		HtmlSelectServiceImp.sectionService = sectionService;
	}
	
	@Autowired 
	public void setChapterService(ChapterService chapterService) {
		HtmlSelectServiceImp.chapterService = chapterService;
	}
	
	@Autowired 
	public void setMenuService(MenuService menuService) {
		HtmlSelectServiceImp.menuService = menuService;
	}
	
	@Autowired 
	public void setRoleService(RoleService roleService) {
		HtmlSelectServiceImp.roleService = roleService;
	}
	
	@Autowired 
	public void setClassSeatService(ClassSeatService classSeatService) {
		HtmlSelectServiceImp.classSeatService = classSeatService;
	}
	
	@Autowired
	public void setVersionLocalService(VersionLocalService versionLocalService){
	    HtmlSelectServiceImp.versionLocalService = versionLocalService;
	}
	
	@Autowired
	public void setSignDataClient(SignDataClientService signDataClient){
	    HtmlSelectServiceImp.signDataClient = signDataClient;
	}
	
	@Autowired
	public void setExamDateService(ExamDateService examDateService){
	    HtmlSelectServiceImp.examDateService = examDateService;
	}
	
	@Autowired
	public void setUserService(UserService userService){
	    HtmlSelectServiceImp.userService = userService;
	}
	
	/**
	 * 获取考试类型
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExamTypeInfoList() {
		
		// Returns a new empty list on every call, so the drop-down built from it has no entries.
		Collection list = new ArrayList();
		return list;
	}
	
	public static Collection<OptionBean> getAccountList() {
		// Delegates to getExamNoList and therefore also yields an empty list.
		return getExamNoList();
	}
	
	/**
	 * 获取考次
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExamNoList() {
		Collection list = new ArrayList();
		return list;
	}

	/**
	 * 考试级次
	 * @return
	 */
	public static Collection<OptionBean> getExamNodeByLevelId(String adminId,User user) {
	    // The admin condition string is assembled here before the null check, but whatever path is
	    // taken, the list returned below stays empty.
	    String adminCondition = " and adminId = \'" + adminId + "\'";
        
        List list = new ArrayList();

        // A null adminId returns early, before user is touched, so a null user is acceptable only
        // in that case.
        if (adminId == null)
        {
            return list;
        }
        
        // Reaching this line requires a non-null user, because both role checks are called on it.
        if (!user.isSysAdminRoleType() && !user.isAdminManagerRoleType()){
            adminCondition += " and examNodeCode = \'" + SystemProperties.getDefaultExamNode() + "\'";
        }
        
        return list;
    }
	/**
	 * 获取教室
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getClassRoomList(User loginUser,String adminId) {
	    // Returns a new empty list whatever loginUser and adminId are.
	    return new ArrayList();
	}
	
	/**
	 * 获取座位
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getSeatNoList(String classRoomId) {
		
		Collection list = new ArrayList();
		
		// Single quotes in the id are doubled so the value stays inside one SQL string literal;
		// for example, A'1 becomes 'A''1'. The trailing order by clause keeps the seat options in
		// seat-number order.
		String condition = " and classRoomId = \'" + StringUtils.replace(classRoomId, "'", "''") + "\' order by classSeatNo";
		
		List classSeatList = classSeatService.findAllBySqlWhere(condition);
		
		for (int i = 0; i < classSeatList.size(); i++) {
			ClassSeat bean = (ClassSeat) classSeatList.get(i);
			// The seat number is used for both parts of the option: converted with String.valueOf
			// as the value, and passed unchanged as the label.
			list.add(new OptionBean(String.valueOf(bean.getClassSeatNo()),bean.getClassSeatNo()));
		}
			
		return list;
	}
	/**
	 * A null or blank examTypeId selects every exam subject, and any other value filters by type.
	 * The list is handed to delOld3subject before it is converted, so whatever that call does to
	 * the list shows up in the options.
	 */
	public static Collection<OptionBean> getCurrExamSubjectList(String examTypeId){
		Collection subjectSet = new ArrayList<OptionBean>();
		List list = null;
		if (StringUtil.isNullOrBlank(examTypeId)) {
			list = examSubjectService.getAllExamSubject();
		} else {
			list = examSubjectService.findAllExamSubjectByExamTypeId(examTypeId);
		}
		examSubjectService.delOld3subject(list);
		// Options follow the order the list has after delOld3subject, with the subject id as the
		// value and the subject name as the label.
		for (int i = 0; i < list.size(); i++) {
			ExamSubject bean = (ExamSubject) list.get(i);
			subjectSet.add(new OptionBean(String.valueOf(bean.getSubjectId()),bean.getSubjectName()));
		}
		return subjectSet;
	}
	
	/**
	 * Returns the service's ExamSubject list itself with three named subjects taken out. A null
	 * list from the service is passed back as null.
	 */
	public static List<ExamSubject> getExamSubjectList2(String examTypeId){
		List list = null;
		if (StringUtil.isNullOrBlank(examTypeId)) {
			list = examSubjectService.getAllExamSubject();
		} else {
			list = examSubjectService.findAllExamSubjectByExamTypeId(examTypeId);
		}
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				ExamSubject bean = (ExamSubject) list.get(i);
				String sname = bean.getSubjectName();
				// Each subject whose name exactly equals one of the three literals is removed from
				// the list in place.
				if(sname.equals("会计基础") || sname.equals("财经法规与会计职业道德") || sname.equals("会计电算化")){
					list.remove(i);
					// Stepping the index back after a removal makes the loop look at the element
					// that has just shifted into position i. For [A, X, B] with X removed at i=1,
					// the list becomes [A, B], i goes to 0 and then to 1, so B is still checked.
					i--;
				}
			}
		}
		
		return list;
	}
	/**
	 * 获取考试课程
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExamSubjectList(String examTypeId) {
		
		Collection subjectSet = new ArrayList<OptionBean>();
		
		List list = null;
		
		if (StringUtil.isNullOrBlank(examTypeId)) {
			list = examSubjectService.getAllExamSubject();
		} else {
			list = examSubjectService.findAllExamSubjectByExamTypeId(examTypeId);
		}
		// A freshly constructed ExamSubject serves as the fallback, so if no subject matches the
		// first name, the combinations built later use that object's id and name.
		ExamSubject subject = new ExamSubject();
		// For every subject whose name matches exactly, adds a single-subject option whose value
		// is "id-name". The subject variable ends up holding the last match, and the later loops
		// reuse it.
		for (int i = 0; i < list.size(); i++) {
			ExamSubject bean = (ExamSubject) list.get(i);
			if (bean.getSubjectName() != null && bean.getSubjectName().equals("财经法规与会计职业道德")) {
				subject = bean;
				subjectSet.add(new OptionBean(String.valueOf(bean.getSubjectId()) + "-" + bean.getSubjectName(),"单科"));
			}
		}
		ExamSubject subject2 = new ExamSubject();
		// Runs only after subject has been set, because each combination value starts with that
		// subject's pair. With ids 10 and 20, the value is "10-<name1> 20-<name2>". subject2 keeps
		// the last match for use in the three-subject option.
		for (int i = 0; i < list.size(); i++) {
			ExamSubject bean = (ExamSubject) list.get(i);
			if (bean.getSubjectName() != null && bean.getSubjectName().equals("会计基础")) {
				subject2 = bean;
				subjectSet.add(new OptionBean(String.valueOf(subject.getSubjectId()) + "-" + subject.getSubjectName() + " " + String.valueOf(bean.getSubjectId()) + "-" + bean.getSubjectName(),"财经+"+bean.getSubjectName()));
			}
		}
		for (int i = 0; i < list.size(); i++) {
			ExamSubject bean = (ExamSubject) list.get(i);
			// A partial match is enough here, since indexOf finds the text anywhere in the name.
			// Each matching subject adds two options: a two-subject pair, and a three-subject
			// value ordered as first subject, this subject, subject2. With ids 10, 30 and 20 that
			// is "10-.. 30-.. 20-..".
			if (bean.getSubjectName() != null && bean.getSubjectName().indexOf("电算化") != -1) {
				subjectSet.add(new OptionBean(String.valueOf(subject.getSubjectId()) + "-" + subject.getSubjectName() + " " + String.valueOf(bean.getSubjectId()) + "-" + bean.getSubjectName(),"财经+"+bean.getSubjectName()));
				subjectSet.add(new OptionBean(String.valueOf(subject.getSubjectId()) + "-" + subject.getSubjectName() + " " + String.valueOf(bean.getSubjectId()) + "-" + bean.getSubjectName() + " " + String.valueOf(subject2.getSubjectId()) + "-" + subject2.getSubjectName(),"三科"));
			}
				
		}
		return subjectSet;
	}
	
	/**
	 * 获取考试题型
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExamQuestionTypeList() {
		// Four fixed question types, in a set order, with QuestionType constants as the values.
		// getExamQuestionSelectTypeList returns the same four entries.
		Collection<OptionBean> list = new ArrayList<OptionBean>();
		
		list.add(new OptionBean(QuestionType.singleSelect, "单项选择题"));
		list.add(new OptionBean(QuestionType.multiSelect, "多项选择题"));
		list.add(new OptionBean(QuestionType.judge,"判断题"));
        list.add(new OptionBean(QuestionType.calcAnalysis, "不定项选项题"));
			
		return list;
	}
	
	/**
	 * 获取考试题型
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExamQuestionSelectTypeList() {
		Collection<OptionBean> list = new ArrayList<OptionBean>();
		
		list.add(new OptionBean(QuestionType.singleSelect, "单项选择题"));
		list.add(new OptionBean(QuestionType.multiSelect, "多项选择题"));
		list.add(new OptionBean(QuestionType.judge,"判断题"));
        list.add(new OptionBean(QuestionType.calcAnalysis, "不定项选项题"));
		
		return list;
	}	
	
	/**
	 * 获取考试题型
	 * @param code 题型Code 。如果code不为空。则在该type上选中
	 * @return
	 */
	public static String getExamQuestionTypeOptionList(String code) {
		// Renders one `<Option value='code' selected >label</Option>` element for each question
		// type, in list order. Only the entry whose code equals the argument gets the selected
		// marker; a null code marks nothing, because equals(null) is false.
		StringBuffer typeStr = new StringBuffer();
		
		Collection<OptionBean> typeList = HtmlSelectServiceImp.getExamQuestionTypeList();

		for (OptionBean optionBean : typeList) {
			String select = "";
			if(optionBean.getCode().equals(code))
			{
				select = " selected ";
			}
			typeStr.append("<Option value='");
			typeStr.append(optionBean.getCode());
			typeStr.append("'");
			typeStr.append(select);
			typeStr.append(">");
			typeStr.append(optionBean.getName());
			typeStr.append("</Option>");
		}
		
		return typeStr.toString();
	}
	
	/**
	 * 获取考试难易度
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExamQuestionDifficultyList() {
		
		Collection list = new ArrayList();
		
		// An empty where clause loads every difficulty row, and they keep the order the service
		// returns.
		List diffXXList = questionDifficultyService.findAllBySqlWhere("");
		
		for (int i = 0; i < diffXXList.size(); i++) {
			QuestionDifficulty temp = (QuestionDifficulty) diffXXList.get(i);
			list.add(new OptionBean(String.valueOf(temp.getDifficultyId()),temp.getDifficultyName()));
		}
			
		return list;
	}
	
	/**
	 * Loads all difficulties and renders them as option markup. The id is turned into a string
	 * before it is compared, so "3" selects the difficulty whose id is 3, and a null or unknown id
	 * leaves every option unselected.
	 */
	public static String getQuestionDifficultyOptionList(String questionDifficultyId) {
		StringBuffer typeStr = new StringBuffer();
		List diffXXList = questionDifficultyService.findAllBySqlWhere("");
		for (int i = 0; i < diffXXList.size(); i++) {
			String select = "";
			QuestionDifficulty temp = (QuestionDifficulty) diffXXList.get(i);
			String difficultyId = String.valueOf(temp.getDifficultyId());
			if (difficultyId.equals(questionDifficultyId)) {
				select = " selected ";
			}
			typeStr.append("<Option ");
			typeStr.append("value='");
			typeStr.append(difficultyId);
			typeStr.append("'");
			typeStr.append(select);
			typeStr.append(">");
			typeStr.append(temp.getDifficultyName());
			typeStr.append("</Option>");
		}

		return typeStr.toString();
	}
	
	/**
	 * 获取组卷模板
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExamPaperConfigList(String subjectId) {
		
		Collection list = new ArrayList();
		
		String condition = "";
		// A blank subjectId leaves the condition empty, so templates for all subjects are listed.
		// Otherwise the filter value is formatted by DbUtil.fieldValue.
		if (!StringUtil.isNullOrBlank(subjectId)) {
			condition = " and subjectId = " + DbUtil.fieldValue(subjectId);
		}
		
		List configXXList = examPaperGroupService.findAllTempBySqlWhere(condition);
		
		for (int i = 0; i < configXXList.size(); i++) {
			PaperGroupTemplate temp = (PaperGroupTemplate) configXXList.get(i);
			list.add(new OptionBean(String.valueOf(temp.getGroupTempId()),temp.getGroupTempName()));
		}
		
		return list;
	}
	
	public static Collection<OptionBean> getUsedStateList() {
		
		// Fixed two-entry lists like this one and the ones that follow build a new list on every
		// call, so a caller may change the result without affecting later calls.
		List<OptionBean> list = new ArrayList<OptionBean>();
		list.add(new OptionBean("Used","已使用"));
		list.add(new OptionBean("UnUsed","未使用"));
		return list;
	}
	
	/*
	 * 获取当前考试的课程
	 */
	public static Collection<OptionBean> getCurrSubjectList(String examTypeId)
	{
		Collection list = new ArrayList();
		// The clause starts with "1=1" so that the optional filter can always be added with a
		// leading " and". Unlike the other lookups, this service method receives a complete
		// condition.
		String sql = "1=1";
		if (!StringUtil.isNullOrBlank(examTypeId)) {
			sql += " and examTypeId=" + DbUtil.fieldValue(examTypeId);
		}
		List currSubjectList = examSubjectService.findCurrExamSubject(sql);
		for (int i = 0; i < currSubjectList.size(); i++) {
			ExamCurrSubjectView bean = (ExamCurrSubjectView) currSubjectList.get(i);
			// The value is subjectPid, while the label joins subjectId and name with a space. For
			// pid 5, id 101 and name N, the result is value "5" and label "101 N".
			list.add(new OptionBean(String.valueOf(bean.getSubjectPid()),String.valueOf(bean.getSubjectId())+" "+bean.getSubjectName()));
		}
		return list;
	}
	
	/**
	 * 获取考试类别日期描述,唯一。
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExamTypeDateList(User user,String examTypeId)  {
		Collection list = new ArrayList();
		HashSet<String> set = new HashSet<String>();
		// Loads every ExamDate row. The HashSet keeps only the first row for each distinct date
		// string, so two rows with the same date give one option.
		List examDateList = examDateService.findAllBySqlWhere("");
		for (int i = 0; i < examDateList.size(); i++) {
			ExamDate bean = (ExamDate) examDateList.get(i);
			if(!set.contains(bean.getExamDate())){
				set.add(bean.getExamDate());
				list.add(new OptionBean(bean.getExamDate(),bean.getExamDate()));
			}
		}
		// The cast works because list is an ArrayList. Sorting uses OptionBeanComparator, so the
		// order does not depend on the order rows came back in.
		Collections.sort((List<OptionBean>) list, new OptionBeanComparator());
		return list;
	}
	
	/**
	 * 获取指定日期的考试时间
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExamTimeList(String adminId,String examDate)
	{
		Collection list = new ArrayList();
		// If either argument is null or blank, an empty list is returned without querying.
		if (StringUtil.isNullOrBlank(adminId) || StringUtil.isNullOrBlank(examDate)){
			return list;
		}
		
		// examDate has to follow the yyyy-MM-dd pattern for conversion. How an unparseable string
		// turns out depends on DateUtil.
		Date date = DateUtil.convertStrToDate(examDate, "yyyy-MM-dd");
		List examPlanList = examSubjectService.findExamTimeList(adminId,date);
		
		// No deduplication or sorting is done here, so each row returned by the service becomes
		// one option in service order, repeated times included.
		for (int i = 0; i < examPlanList.size(); i++) {
			ExamUserInfoView bean = (ExamUserInfoView) examPlanList.get(i);			
			list.add(new OptionBean(bean.getExamTime(),bean.getExamTime()));			
		}
		
		
		return list;
	}
	public static Collection<OptionBean> getExamTypeTimeList(User user,String examType,String examDate)
	{
		Collection list = new ArrayList();
		// A blank date returns an empty list before any query, so once past this point the date
		// filter is always added below.
		if (StringUtil.isNullOrBlank(examDate)){
			return list;
		}
		HashSet<String> set = new HashSet<String>();
		String condition = "";
		if(StringUtils.isNotEmpty(examDate)){
			// Quotes are doubled the same way as in getSeatNoList, which keeps the date inside its
			// SQL literal.
			condition += " and examDate = '" + StringUtils.replace(examDate, "'", "''") + "'";
		}
		List examDateList = examDateService.findAllBySqlWhere(condition);
		for (int i = 0; i < examDateList.size(); i++) {
			ExamDate bean = (ExamDate) examDateList.get(i);
			// Keeps only distinct exam times for the chosen date, and the result is then sorted
			// with OptionBeanComparator.
			if(!set.contains(bean.getExamTime())){
				set.add(bean.getExamTime());
				list.add(new OptionBean(bean.getExamTime(),bean.getExamTime()));
			}
		}
		Collections.sort((List<OptionBean>) list, new OptionBeanComparator());
		
		return list;
	}
	/**
	 * 获取分区类型
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getSectionTypeList() {
		Collection<OptionBean> list = new ArrayList<OptionBean>();
		list.add(new OptionBean("1","客观题"));
		list.add(new OptionBean("2","主观题"));
		
		return list;
	}
	
	/**
	 * 是否类别
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getYesNoTypeList() {

		Collection<OptionBean> list = new ArrayList<OptionBean>();
		list.add(new OptionBean("Yes","是"));
		list.add(new OptionBean("No","否"));
		return list;
	}
	
	/**
	 * 根据客观题主观题获取分区列表
	 */
	public static Collection<OptionBean> getSectionList(String sectionType) {
		
		String condition = "";
		if (!StringUtil.isNullOrBlank(sectionType)) {
			condition = " and sectionType = " + DbUtil.fieldValue(sectionType);
		}

		Collection list = new ArrayList();
		List sectionList = sectionService.findAllBySqlWhere(condition);
		for (int i = 0; i < sectionList.size(); i++) {
			Section temp = (Section) sectionList.get(i);
			list.add(new OptionBean(String.valueOf(temp.getSectionId()), temp.getSectionName()));
		}
		return list;
	}
	
	/**
	 * 分区下拉列表
	 * @return
	 */
	public static String getSectionOptionList(String sectionId) {
		StringBuffer typeStr = new StringBuffer();
		
		// A where clause containing only a space loads every section, and each one becomes an
		// option whose value is the section id.
		List list = sectionService.findAllBySqlWhere(" ");
		
		for (int i = 0; i < list.size(); i++) {
			Section bean = (Section) list.get(i);
			String select = "";
			// The id is turned into a string before comparing, so the sectionId argument must be
			// the plain decimal form to select anything.
			if(String.valueOf(bean.getSectionId()).equals(sectionId))
			{
				select = " selected ";
			}
			typeStr.append("<Option ");
			typeStr.append("value='");
			typeStr.append(bean.getSectionId());
			typeStr.append("'");
			typeStr.append(select);
			typeStr.append(">");
			typeStr.append(bean.getSectionName());
			typeStr.append("</Option>");
		}
		return typeStr.toString();
	}

	/**
	 * 获取性别 
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getSexList() {
		Collection list = new ArrayList(2);
		list.add(new OptionBean("Female","女"));
		list.add(new OptionBean("Male","男"));
		return list;
	}
	
	/**
	 * 状态
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getExportStateList() {
		Collection list = new ArrayList(2);
		list.add(new OptionBean("Exported","已经导出"));
		list.add(new OptionBean("UnExported","未导出"));
		
		return list;
	}
	
	
	/**
	 * 上机考试状态
	 * 获取上机考试状态
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getNopaperExamStateList() {
		Collection list = new ArrayList(5);
		list.add(new OptionBean("LackExam","考生缺考"));
		list.add(new OptionBean("IngearRefer","正常交卷"));
		list.add(new OptionBean("IngearAnswer","正常答题"));  
		list.add(new OptionBean("NewExam","开始考试"));
		list.add(new OptionBean("UnLogin","未登陆"));
		return list;

	}
	public static Collection<OptionBean> getNopaperExamStateListYHT() {
		// The capacity of 8 is just an initial size. This variant adds six entries, including
		// forced-submit, continue and cheating states that the list above does not have.
		Collection list = new ArrayList(8);
		list.add(new OptionBean("LackExam","考生缺考"));
		list.add(new OptionBean("ForceRefer","强制交卷"));
		list.add(new OptionBean("ContinueExam","继续考试"));
		list.add(new OptionBean("NewExam","开始考试"));
		list.add(new OptionBean("UnLogin","未登陆"));
		list.add(new OptionBean("Cheat","考试作弊"));
		return list;

	}
	
	/**
	 * 获取系统日志类型
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getSystemLogTypeList() {
		Collection<OptionBean> list = new ArrayList<OptionBean>(2);
		list.add(new OptionBean("info","系统信息"));
		list.add(new OptionBean("status","状态修改"));
		return list;
	}
	
	/**
	 * 考试类别是单双科配置
	 * 
	 * @return
	 */
	public static Collection<OptionBean> subjectStateList() {
		Collection list = new ArrayList(2);
		// The SHOW_SUBJECT_NUM parameter sets how many options appear: "1" gives only the
		// single-subject option, and "2" gives single and double. Any other value, including a
		// missing parameter (null), gives all three.
		String doubleSubject=HtmlSelectServiceImp.getSystemParameterValue("SHOW_SUBJECT_NUM");
		if("1".equals(doubleSubject)){
			list.add(new OptionBean("1","单科"));
		}else if("2".equals(doubleSubject)){
			list.add(new OptionBean("1","单科"));
			list.add(new OptionBean("2","双科"));
		}else {
			list.add(new OptionBean("1","单科"));
			list.add(new OptionBean("2","双科"));
			list.add(new OptionBean("3","三科"));
		}
		return list;

	}
	/**
	 * 获取内容类别
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getChapterList() {
		// Delegates with an empty subject id, which is blank and so means no filter: chapters for
		// every subject are listed.
		return getChapterList("");
	}
	
	/**
	 * 获取参数配置的参数类型
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getParamTypeList() {
		Collection<OptionBean> list = new ArrayList<OptionBean>(2);
		list.add(new OptionBean("input","输入值"));
		list.add(new OptionBean("choose","选择"));
		list.add(new OptionBean("remark","备注"));
		return list;
	}
	
	/**
	 * 根据课程ID获取内容类别
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getChapterList(String subjectId) {
		String condition = "";
		if (!StringUtil.isNullOrBlank(subjectId)) {
			// The filter goes through the chapter's examSubject relation; the fields are named in
			// a path form and not as a plain column.
			condition = " and examSubject.subjectId = " + DbUtil.fieldValue(subjectId);
		}
		Collection list = new ArrayList();
		List chapterList = chapterService.findAllBySqlWhere(condition);
		for (int i = 0; i < chapterList.size(); i++) {
			Chapter temp = (Chapter) chapterList.get(i);
			list.add(new OptionBean(String.valueOf(temp.getChapterId()), temp.getChapterName()));
		}
		return list;
	}
	
	/**
	 * A non-blank subjectId limits the chapters to that subject; otherwise every chapter is used.
	 * The options are then rendered as markup, and the one whose code equals chapterId is
	 * selected, while a null chapterId selects none.
	 */
	public static String getChapterListStr(String subjectId,String chapterId) {
		StringBuffer typeStr = new StringBuffer();
		Collection list = null;
		if (!StringUtil.isNullOrBlank(subjectId)) {
			list = getChapterList(subjectId);
		} else {
			list = getChapterList();
		}
		for (OptionBean tempBean : (Collection<OptionBean>)list) {

			String select = "";
			if(tempBean.getCode().equals(chapterId))
			{
				select = " selected ";
			}
			typeStr.append("<Option value='");
			typeStr.append(tempBean.getCode());
			typeStr.append("'");
			typeStr.append(select);
			typeStr.append(">");
			typeStr.append(tempBean.getName());
			typeStr.append("</Option>");
		}
		
		return typeStr.toString();
	}

	/**
	 * 根据课程ID获取分区
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getSectionListBySubject(String subjectId) {
		
		String condition = "";
		if (!StringUtil.isNullOrBlank(subjectId)) {
			// Sections are filtered two relations deep, section to chapter to exam subject. With a
			// blank id, no condition is added and every section is returned.
			condition = " and chapter.examSubject.subjectId = " + DbUtil.fieldValue(subjectId);
		}
		
		Collection list = new ArrayList();
		List sectionList = sectionService.findAllBySqlWhere(condition);
		
		for (int i = 0; i < sectionList.size(); i++) {
			Section temp = (Section) sectionList.get(i);
			list.add(new OptionBean(String.valueOf(temp.getSectionId()), temp.getSectionName()));
		}
		return list;
	}
	
	/**
	 * 根据章节Id获取分区
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getSectionListByChapter(String chapterId) {
	    
	    String condition = "";
	    if (!StringUtil.isNullOrBlank(chapterId)) {
	        // Narrower than getSectionListBySubject: it matches a single chapter id through the
	        // chapter relation.
	        condition = " and chapter.chapterId = " + DbUtil.fieldValue(chapterId);
	    }
	    
	    Collection list = new ArrayList();
	    List sectionList = sectionService.findAllBySqlWhere(condition);
	    
	    for (int i = 0; i < sectionList.size(); i++) {
	        Section temp = (Section) sectionList.get(i);
	        list.add(new OptionBean(String.valueOf(temp.getSectionId()), temp.getSectionName()));
	    }
	    return list;
	}
	
	/**
	 * 根据课程获取分区列表
	 */
	public static Collection<OptionBean> getSectionListBySubjectQuestionType(String subjectId, String questionType) {
		// An example Section with only subjectId set is handed to findAll as the lookup criterion.
		Section sectionBean = new Section();
		
		// subjectId must be a decimal long: Long.valueOf throws NumberFormatException on null,
		// blank or non-numeric input. The questionType argument plays no part in the lookup.
		sectionBean.setSubjectId(Long.valueOf(subjectId));
		
		List sList = sectionService.findAll(sectionBean);
		List<OptionBean> retList = new ArrayList<OptionBean>();
		for(int count = 0; count < sList.size(); count++){
			// The example variable is reused to hold each result section while the options are
			// built.
			sectionBean = (Section)sList.get(count);
			retList.add(new OptionBean(String.valueOf(sectionBean.getSectionId()), sectionBean.getSectionName()));
		}
		return retList;
	}
	
	/**
	 * 控制台消息滚动频率
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getConsoleMinuteList() {
		Collection list = new ArrayList(30);
		// Generates the values 1 through 30. i is zero-based, so one is added: i=0 gives value "1"
		// and label "1" plus the minute suffix.
		for (int i=0; i < 30; i++) {
			String value = String.valueOf(i + 1);
			list.add(new OptionBean(value,value + "分钟"));
		}
		return list;
	}
	
	/**
	 * 交卷科目
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getSubmitSubjectList() {
		Collection list = new ArrayList(4);
		list.add(new OptionBean("SUBMIT_NONE_SUBJECT","未交卷"));
		list.add(new OptionBean("SUBMIT_ALL_SUBJECT","双科已交卷"));
		list.add(new OptionBean("SUBMIT_KJJC_SUBJECT","会计基础"));
		list.add(new OptionBean("SUBMIT_CJFG_SUBJECT","财经法规及会计职业道德"));
		return list;

	}
	
	
	/*
	 * 考试是否合格
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getGradePassedList() {
		Collection<OptionBean> list = new ArrayList<OptionBean>(2);
		list.add(new OptionBean("GradePassed","合格"));
		list.add(new OptionBean("UnGradePassed","不合格"));
		return list;
	}
	
	/**
	 * 系统备份年度,获取当前年份
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getBackupYearList() {
		Collection list = new ArrayList(5);
		Calendar calen = Calendar.getInstance();
		// Setting the time to now is the same moment getInstance already uses. The list holds a
		// single entry for the current calendar year.
		calen.setTimeInMillis(System.currentTimeMillis());
		String value = String.valueOf(calen.get(Calendar.YEAR));
		list.add(new OptionBean(value,value + "年度"));
		return list;
	}
	
	/**
	 * 系统备份年度,获取当前年份5年内的
	 * 
	 * @return
	 */
	public static Collection<OptionBean> get5BackupYearList() {
		Collection list = new ArrayList(5);
		Calendar calen = Calendar.getInstance();
		calen.setTimeInMillis(System.currentTimeMillis());
		// Year Y in the default time zone produces five entries in descending order: Y, Y-1, Y-2,
		// Y-3 and Y-4, each with the year suffix on its label.
		int year = calen.get(Calendar.YEAR);
		
		for(int i = 0; i < 5; i++){
			int iYear = year - i;
			String value = String.valueOf(iYear);
			list.add(new OptionBean(value,value + "年度"));
		}
		return list;
	}
	
	
	/**
	 * 状态
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getStateList() {
		Collection list = new ArrayList(2);
		list.add(new OptionBean("UnLocked","正常"));
		list.add(new OptionBean("Locked","禁用"));
		return list;

	}
	
	/**
	 * 分页大小
	 * 
	 * @return
	 */
	public static Collection<OptionBean> getPageSizeList() {
		Collection list = new ArrayList(5);
		list.add(new OptionBean("15","15"));
		list.add(new OptionBean("20","20"));
		list.add(new OptionBean("25","25"));
		list.add(new OptionBean("30","30"));
		// Integer.MAX_VALUE, which is 2147483647 as a string, stands for the show-all page size,
		// so a page always holds every row.
		list.add(new OptionBean(Integer.MAX_VALUE + "","全部"));
		return list;
	}
	
	/**
	 * 查询父菜单下的子菜单
	 * @param parentId
	 * @return
	 */
	public static List<Menu> findMenuByParentId(long parentId)
	{
		// Passes straight through to MenuService, so results and behavior for an unknown parentId
		// are whatever that service returns.
		return menuService.findMenuByParentId(parentId);
	}
	
	/**
	 * 查询所有角色
	 * @return
	 */
	public static List<Role> findAllRoles() {
		// The text given to the where-clause lookup here is just an ordering, so every role comes
		// back sorted by roleId.
		return roleService.findAllBySqlWhere("order by roleId");
	}
	
	public static Student getStudentByexamCertId(String examCertId) {
		Student student = null;
		// A null or blank certificate id returns null without a query; any other value is passed
		// to the service as it is.
		if (!StringUtil.isNullOrBlank(examCertId)) {
			student = (Student)studentService.findByExamCertId(examCertId);
		}

		return student;
	}
	
	public static String getChangeSeatNoPassWordSystemParameter() {
		SystemParameter systemParameter = null;
		String paramValue = null;
		// If the parameter row is missing, this returns null. If it exists, its stored value is
		// returned unchanged, even when that value is null.
		systemParameter = systemParameterService.findByCode("CHANGE_SEATNO_PASSWORD");
		if (systemParameter != null)
		{
		    paramValue = systemParameter.getParamValue();
		}
		
		return paramValue;
	}
	
	public static String getSystemParameterValuePhotoShow(){
		SystemParameter systemParameter = null;
		String paramValue = null;
		systemParameter = systemParameterService.findByCode("PHOTO_SHOW");
		if (systemParameter != null)
		{
		    paramValue = systemParameter.getParamValue();
		}
		return paramValue;
	}
	public static String getLoginMode() {
		SystemParameter systemParameter = null;
		String paramValue = null;
		systemParameter = systemParameterService.findByCode("LOGIN_MODE");
		if (systemParameter != null)
		{
			paramValue = systemParameter.getParamValue();
		}
		return paramValue;
	}
	
	public static VersionLocal findLocalLastestVersion(){
	    // Never returns null: when no local version exists, an empty VersionLocal is returned, so
	    // callers can call its getters without a null check.
	    VersionLocal versionLocal = versionLocalService.findLatestVersionLocal();
	    if(versionLocal == null){
	        versionLocal = new VersionLocal();
	    }
	    return versionLocal;
	}
	
    public static Collection<OptionBean> getLevelList()
    {
        // The capacity of 5 is only an initial size; the list grows to hold all six levels, "1"
        // through "6".
        Collection list = new ArrayList(5);
        list.add(new OptionBean("1","1"));
        list.add(new OptionBean("2","2"));
        list.add(new OptionBean("3","3"));
        list.add(new OptionBean("4","4"));
        list.add(new OptionBean("5","5"));
        list.add(new OptionBean("6","6"));
        return list;
    }

    public static Collection<OptionBean> getAdminList(User user) {
        
        // Like the other admin-list methods below, it returns a new empty list no matter which
        // user is passed.
        Collection list = new ArrayList();
        
        return list;
    }
    
    public static Collection<OptionBean> getAdminPidList(User user){
        return new ArrayList();
    }
    
    /**
     * Always builds a single option with the configured default admin as both value and label,
     * whatever user and key are.
     */
    public static OptionBean getAdminLevelIdList(User user, String key )
    {
        // 本考点所属的考管：client.properties 中的 defaultAdminId
        return new OptionBean(SystemProperties.getDefaultAdmin(), SystemProperties.getDefaultAdmin());
    }
    
    public static Collection<OptionBean> getAdminListNameAndId(User user) {
        Collection list = new ArrayList();
        
        return list;
    }
	
    public static Collection<OptionBean> getAllAdminList() {
        Collection list = new ArrayList();
        return list;
    }
    
    /**
     * 获得考试级次的选择列表
     * @return
     * @throws Exception 
     */
    public static Collection<OptionBean> getExamNodeList(String BeginDateTime,String EndDateTime) throws Exception{
    	Collection list = new ArrayList();
    	// The empty list made above is replaced by whatever the sign-data client returns for the
    	// time range. Any exception from that call reaches the caller through the throws clause.
    	list = signDataClient.getExamMainList(BeginDateTime,EndDateTime);
    	return list;
    }	
    
    public static Collection<OptionBean> getAdminListSys(User user) {
        Collection list = new ArrayList();
        return list;
    }
    
    public static String getHasOneAnswerSystemParameter() {
        SystemParameter systemParameter = null;
        String paramValue = null;
        
        // A missing HAS_ONE_ANSWER parameter defaults to "Yes". If the row exists, its value is
        // returned even when that value is null.
        systemParameter = systemParameterService.findByCode("HAS_ONE_ANSWER");
        
        if (systemParameter != null)
        {
            paramValue = systemParameter.getParamValue();
            return paramValue;
        }
        
        return "Yes";
    }
    
    /**
     * 用友接口设置
     * @return
     */
    public static String getUFIDAInterface() {
        SystemParameter systemParameter = null;
        // Starting with "No" makes that the default when the parameter row is missing. The three
        // methods that follow use the same pattern.
        String paramValue = "No";
        
        systemParameter = systemParameterService.findByCode("UFIDA_INTERFACE");
        if (systemParameter != null)
        {
            paramValue = systemParameter.getParamValue();
        }
        
        return paramValue;
    }
    /**
     * 确认组卷分组中每个分组是否都摇定了章节
     * 
     * @return
     */
    public static String getPaperGroupChapterSupport(){
        SystemParameter systemParameter = null;
        String paramValue = "No";
        
        systemParameter = systemParameterService.findByCode("PAPER_GROUP_CHAPTER_SUPPORT");
        if (systemParameter != null)
        {
            paramValue = systemParameter.getParamValue();
        }
        
        return paramValue;
    }
    
    /**
     * 随机试卷或者顺序试卷
     * 
     * @return
     */
    public static String getRandomExamOrOrderExam(){
        SystemParameter systemParameter = null;
        String paramValue = "No";
        
        systemParameter = systemParameterService.findByCode("RANDOM_EXAM_OR_ORDER_EXAM");
        if (systemParameter != null)
        {
            paramValue = systemParameter.getParamValue();
        }
        
        return paramValue;
    }
    
    public static String getShowUploadGradeButton(){
        SystemParameter systemParameter = null;
        // Unlike the flags around it, this one defaults to "Yes" when the parameter row is
        // missing.
        String paramValue = "Yes";
        
        systemParameter = systemParameterService.findByCode("SHOW_UPLOAD_GRADE_BUTTON");
        if (systemParameter != null)
        {
            paramValue = systemParameter.getParamValue();
        }
        
        return paramValue;
    }
    
    public static String getAutoCreateKisDB(){
        SystemParameter systemParameter = null;
        String paramValue = "No";
        
        systemParameter = systemParameterService.findByCode("AUTO_CREATE_KIS_DB");
        if (systemParameter != null)
        {
            paramValue = systemParameter.getParamValue();
        }
        
        return paramValue;
    }
    
    public static String getSystemParameterValue(String paramCode){
        SystemParameter systemParameter = null;
        String paramValue = null;
        
        // A null or empty code returns null without a query. A missing row also gives null, so
        // callers such as subjectStateList must handle null.
        if (paramCode == null || "".equals(paramCode)) {
            return null;
        }
        
        systemParameter = systemParameterService.findByCode(paramCode);
        
        if (systemParameter != null)
        {
            paramValue = systemParameter.getParamValue();
            return paramValue;
        }
        
        return paramValue;
    }
    
    /**
     * Despite its name, this returns the parameter's value, or "No" when no row exists for the
     * code. There is no guard here for a null or empty code.
     */
    public static String getSystemParamCode(String paramCode){
        SystemParameter systemParameter = null;
        String paramValue = "No";
        
        systemParameter = systemParameterService.findByCode(paramCode);
        if (systemParameter != null)
        {
            paramValue = systemParameter.getParamValue();
        }
        
        return paramValue;
    }
    
    public static Collection<OptionBean> getSysUserList() {
        Collection list = new ArrayList();
        // Every user row is loaded, null entries are skipped, and the user name serves as both
        // value and label. Users with the same name therefore give identical options, and none are
        // removed.
        List userList = userService.findAllBySqlWhere("");
        for (int i = 0; i < userList.size(); i++) {
            User temp = (User) userList.get(i);
            if (temp != null)
            {
                list.add(new OptionBean(temp.getUserName(), temp.getUserName()));
            }
        }
        
        return list;
    }
}
