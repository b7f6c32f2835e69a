/*
 * Implements the examinee (student) service for the paperless exam module: it lists students and
 * their per-subject exam rows, imports sign-in data, exports grade and sign-in sheets, and runs
 * console actions and answer-paper generation. List queries build HQL where-fragments from an
 * ExamineeForm, with each value passed through DbUtil.fieldValue, and hand them to the
 * repositories. Console actions (start, end, add time, change state) all load a student's
 * StudentExamInfo rows through findConsoleExamInfos, update the matching rows, and write one
 * SysLog per student through addConsoleLog. Answer-paper generation picks an ExamPaper, raises its
 * usedCount, builds one ungraded ExamAnswer per sorted question and attaches the resulting
 * ExamAnswerPaper to the student's StudentExamInfo. Operate-grade callbacks first try the
 * ExamEngine's examinee and otherwise update database rows directly.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.CommonsUtil;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.action.cond.RecheckCond;
import com.taldalor.eams.nopaper.action.cond.StudentCond;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentChangeScene;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.location.ExamAnswerPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamAnswerRepository;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamQuestionRepository;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.model.location.ExamineeManageRepository;
import com.taldalor.eams.nopaper.model.location.StudentExamInfoRepository;
import com.taldalor.eams.nopaper.model.location.StudentRepository;
import com.taldalor.eams.nopaper.service.ClassRoomService;
import com.taldalor.eams.nopaper.service.StudentChangeSceneService;
import com.taldalor.eams.nopaper.service.StudentExamHistoryService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.vo.ExamineeVO;
import com.taldalor.eams.nopaper.vo.SubStatisticVO;
import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.SysLogService;
import com.taldalor.exam.Updater;
import com.taldalor.exceptions.DAOException;
import com.taldalor.exceptions.JavaDBFException;
import com.taldalor.exceptions.LicenseException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.exam.ExamSubjectInfo;
import com.taldalor.teach.exam.Examinee;
import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.util.DateUtil;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.PasswordZipUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.export.DBFExportUtil;
import com.taldalor.util.export.DBFFieldInfo;
import com.taldalor.util.export.DBFImportUtil;
import com.taldalor.util.export.ExcelFileExportUtil;
import com.taldalor.util.export.ExcelFileImportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 考生信息Service Implement
 * 
 */

@Service
public class StudentServiceImp implements StudentService {

	/**
	 * In-memory exam engine; updateStudentOperateGrade asks it for the examinee's current subject,
	 * and the appointed-paper assignment clears its cached examinee after reassigning subjects.
	 */
	@Autowired
	private ExamEngine examEngine;
	/**
	 * Queries the ExamUserInfoView, which has one row per student and subject; its findStudent
	 * expects a full clause starting with WHERE, unlike studentRepository.findAll, which takes "
	 * AND ..." fragments.
	 */
	@Autowired
	private ExamineeManageRepository examineeManageRepository;
	/**
	 * Besides Student lookups, this repository also creates Criteria for StudentExamInfo,
	 * StudentExamHistory and ExamUserInfoView, and runs Updater bulk updates.
	 */
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private ExamAnswerPaperRepository examAnswerPaperRepository;
	@Autowired
	private ExamSubjectRepository examSubjectRepository;
	@Autowired
	private ExamPaperRepository examPaperRepository;
	@Autowired
	private ExamQuestionRepository examQuestionRepository;
	@Autowired
	private StudentExamInfoRepository studentExamInfoRepository;
	@Autowired
	private ClassRoomService classRoomService;
	/**
	 * Read for the PHOTO_SHOW and PAPER_COUNT_LIMIT parameters.
	 */
	@Autowired
	private SystemParameterService parameterService;
	@Autowired
	private StudentChangeSceneService studentChangeSceneService;
	@Autowired
	private ExamAnswerRepository examAnswerRepository;
	@Autowired
	private StudentExamHistoryService studentExamHistoryService;
	@Autowired
	private SysLogService sysLogService;
	

	@Override
	public List<Student> selectStudentList(ExamineeForm form,String state) {
		
		// Only " AND ..." fragments are built here, with no WHERE, because findAll passes the text
		// to studentRepository.findAll, which supplies its own base clause.
		StringBuffer whereHql = new StringBuffer();
		
		// A positive studentId selects one student and skips every other filter; for example
		// studentId 12 gives " AND studentId = <12> order by roomNo, examCertId".
		if (form.getStudentVO().getStudentId() > 0) {
			whereHql.append(" AND studentId = ").append(
					DbUtil.fieldValue((form.getStudentVO().getStudentId())));
		} else {
			
			// 拼装条件
			if (!StringUtil.isNullOrBlank(form.getStudentVO().getStudentName())) {
				// Name, certificate, exam-certificate and room filters are substring matches: a
				// name of "Li" becomes LIKE on the quoted value "%Li%".
				whereHql.append(" AND studentName LIKE ").append(
						DbUtil.fieldValue("%" + form.getStudentVO().getStudentName() + "%"));
			}
			
			if (!StringUtil.isNullOrBlank(form.getStudentVO().getCertId())) {
				whereHql.append(" AND certId LIKE ").append(
						DbUtil.fieldValue("%"+form.getStudentVO().getCertId() + "%"));
			}
			
			if (!StringUtil.isNullOrBlank(form.getStudentVO().getExamCertId())) {
				whereHql.append(" AND examCertId LIKE ").append(
						DbUtil.fieldValue("%"+form.getStudentVO().getExamCertId() + "%"));
			}
			if (!StringUtil.isNullOrBlank(form.getStudentVO().getRoomNo())) {
				whereHql.append(" AND roomNo LIKE ").append(
						DbUtil.fieldValue("%"+form.getStudentVO().getRoomNo() + "%"));
			}
			// Date and time filters are exact matches on the stored examDate and examTime text.
			if (!StringUtil.isNullOrBlank(form.getQueryExamDate())) {
				whereHql.append(" AND examDate = ").append(
						DbUtil.fieldValue(form.getQueryExamDate()));

			}
			if (!StringUtil.isNullOrBlank(form.getQueryExamTime())) {
				whereHql.append(" AND examTime = ").append(
						DbUtil.fieldValue(form.getQueryExamTime()));

			}
			
		}
		
		// Sorting by room and then exam certificate keeps each room's students together in
		// certificate order.
		whereHql.append(" order by roomNo, examCertId");
		
		List<Student> student = findAll(whereHql.toString());
		
		return student;
	}

	/**
	 * 列出所有考生
	 */
	@Override
	public List<ExamUserInfoView> selectStudenListExtend(ExamineeForm form,
			String type) {

		// Builds the where-clause for the per-subject view and then, depending on type, folds or
		// copies the view rows into the list returned to the caller.
		StringBuffer whereHql = new StringBuffer();
	
		// The view repository expects a full WHERE clause; "1=1" lets every later condition start
		// with " AND ".
		whereHql.append(" WHERE 1=1");
		if (form.getStudentVO().getStudentId() > 0) {
			whereHql.append(" AND studentId = ").append(
					DbUtil.fieldValue(form.getStudentVO().getStudentId()));
		} else {

			// 拼装条件
			if (!StringUtil.isNullOrBlank(form.getStudentVO().getStudentName())) {
				whereHql.append(" AND studentName LIKE ").append(
						DbUtil.fieldValue("%"
								+ form.getStudentVO().getStudentName() + "%"));
			}

			if (!StringUtil.isNullOrBlank(form.getStudentVO().getCertId())) {
				whereHql.append(" AND certId LIKE ").append(
						DbUtil.fieldValue("%"
								+ form.getStudentVO().getCertId() + "%"));
			}

			if (!StringUtil.isNullOrBlank(form.getStudentVO().getExamCertId())) {
				whereHql.append(" AND examCertId LIKE ").append(
						DbUtil.fieldValue("%"
								+ form.getStudentVO().getExamCertId() + "%"));
			}

			// Subject id 0 or less means any subject.
			if (form.getExamSubject().getSubjectId() > 0) {
				whereHql.append(" AND subjectId = ").append(
						DbUtil.fieldValue(form.getExamSubject().getSubjectId()));
			}

			// The current subject filter is applied only when it is set and positive.
			if(form.getCurrentSubjectId()!=null && form.getCurrentSubjectId()>0){
				whereHql.append(" AND currentSubjectId = ").append(
						DbUtil.fieldValue(form.getCurrentSubjectId()));
			
			}
			// The status filter on the view is the examState column, fed from the form's
			// examInfoStatus.
			if (!StringUtil.isNullOrBlank(form.getStudentExamInfo()
					.getExamInfoStatus())) {
				whereHql.append(" AND examState = ").append(
						DbUtil.fieldValue(form.getStudentExamInfo()
								.getExamInfoStatus()));

			}

			if (!StringUtil.isNullOrBlank(form.getQueryExamDate())) {
				whereHql.append(" AND examDate = ").append(
						DbUtil.fieldValue(form.getQueryExamDate()));

			}
			if (!StringUtil.isNullOrBlank(form.getQueryExamTime())) {
				whereHql.append(" AND examTime = ").append(
						DbUtil.fieldValue(form.getQueryExamTime()));
			}

			
			// SUBMIT_NONE_SUBJECT asks for rows with no submitted subject; any other value matches
			// that value or SUBMIT_ALL_SUBJECT, so students who submitted everything are included
			// for every subject.
			String submitSubject = form.getSubmitSubject();
			if(!StringUtil.isNullOrBlank(submitSubject)){
				if("SUBMIT_NONE_SUBJECT".equals(submitSubject)){
					whereHql.append(" AND submitSubject is null ");
				}else{
					whereHql.append(" AND ")
					.append("((submitSubject = ")
					.append(DbUtil.fieldValue(form.getSubmitSubject()))
					.append(") OR (submitSubject = ")
					.append(DbUtil.fieldValue("SUBMIT_ALL_SUBJECT"))
					.append("))");
				}
			}
			
			if (!StringUtil.isNullOrBlank(form.getGradePassState())) {
				whereHql.append(" AND gradePassed = ").append(
						DbUtil.fieldValue(form.getGradePassState()));
			}
			
			
			// "Yes" matches createDB exactly; any other non-blank value also matches rows where
			// createDB is null.
			if (!StringUtil.isNullOrBlank(form.getStudentVO().getCreateDB())) {
					if("Yes".equals(form.getStudentVO().getCreateDB())){
					whereHql.append(" AND createDB= ").append(
							DbUtil.fieldValue(form.getStudentVO().getCreateDB()));
				}else{
					whereHql.append(" AND (createDB= ").append(
							DbUtil.fieldValue(form.getStudentVO().getCreateDB())).append("OR createDB is null )");

				}
				
			}
			
			// The form's roomNo holds a ClassRoom id, not a room number; it is parsed as a long
			// and replaced by that classroom's number, and an unknown id adds no room filter.
			String roomNo = form.getStudentVO().getRoomNo();
			if(!StringUtil.isNullOrBlank(roomNo)){
				ClassRoom cl = classRoomService.findById(Long.parseLong(roomNo));
				if(cl != null){
					whereHql.append(" AND roomNo = ").append(
							DbUtil.fieldValue(cl.getClassRoomNo()));
				}
			}
			
			if(!StringUtil.isNullOrBlank(form.getStudentVO().getSeatNo())){
				whereHql.append(" AND seatNo = ").append(
						DbUtil.fieldValue(form.getStudentVO().getSeatNo()));
			}
			
		}
		
		// Ordering by examCertId puts all subject rows of one student next to each other, which
		// the type "1" merge below relies on.
		whereHql.append(" order by examCertId");
		
		List<ExamUserInfoView> students = examineeManageRepository
				.findStudent(whereHql.toString());

		// Rows kept for the caller; stays empty when type is neither "1" nor "2".
		List<ExamUserInfoView> tempList = new ArrayList<ExamUserInfoView>();

		// Maps studentId to the first view row kept for that student, so later subject rows can
		// write their grades into it.
		HashMap<Long, ExamUserInfoView> hashM = new HashMap<Long, ExamUserInfoView>();
		
		if (students != null) {
			int size = students.size();
			for (int i = 0; i < size; i++) {
				ExamUserInfoView uer = (ExamUserInfoView) students.get(i);
				// 根据type  1表示考生考试关系，2班级关系
				if(type !=null && type.equals("1")){
					// With type "1", rows whose examSubjectCount is not "2" or "3" are kept as
					// they are; for students with two or three subjects only the first row is
					// kept, and each later row copies its grade into that first row's subject
					// column.
					if(!"3".equals(uer.getExamSubjectCount()) &&  !"2".equals(uer.getExamSubjectCount())){
						uer = commonExamUserInfoView(uer, null);
						tempList.add(uer);
					}else{
						if (!hashM.containsKey(uer.getStudentId())) {
							uer = commonExamUserInfoView(uer, null);
							tempList.add(uer);
							hashM.put(uer.getStudentId(), uer);
						} else {
							// The later row's grade is written into the kept row from the map;
							// this row itself is not added to the result.
							uer = commonExamUserInfoView(uer, hashM);
					}
				}
					
				}else if(type !=null && type.equals("2")){
					uer = commonExamUserInfoView(uer, null);
					tempList.add(uer);

				}

				
			}
			students = tempList;
		} else {
			// No rows from the repository gives an empty list rather than null.
			return tempList;
		}

		return students;
	}

	/**
	 *  考生信息
	 * @param uer 考生班级对应的详细类
	 * @param hashM 
	 * @return
	 */
	public static ExamUserInfoView commonExamUserInfoView(ExamUserInfoView uer, HashMap<Long, ExamUserInfoView> hashM){
		// Without a map, the row's own grade column for its subject is filled: subject 1 base, 2
		// high, 3 Dh, with "缺考" when the grade is null; for example subject 2 with grade 78.5 sets
		// the high column to "78.5".
		if (hashM == null) {
			if (uer.getSubjectId() == 1) {
				
				if(uer.getExamGrade() == null){
					uer.setAccountBaseExamGrade("缺考");
				}else{
					uer.setAccountBaseExamGrade(uer.getExamGrade().toString());
				}
				
			} else if (uer.getSubjectId() == 2) {
				
				if(uer.getExamGrade() == null){
					uer.setAccountHighExamGrade("缺考");
				}else{
					uer.setAccountHighExamGrade(uer.getExamGrade().toString());
				}
				
			} else if (uer.getSubjectId() == 3) {
				
				if(uer.getExamGrade() == null){
					uer.setAccountDhExamGrade("缺考");
				}else{
					uer.setAccountDhExamGrade(uer.getExamGrade().toString());
				}
				
			}
			
		} else {
			// With a map, the grade goes into the first row stored for this student, so the
			// student must already be in the map; the passed row is returned unchanged.
			if (uer.getSubjectId() == 2) {
				
				if(uer.getExamGrade() == null){
					hashM.get(uer.getStudentId())
					.setAccountHighExamGrade("缺考");
				}else{
					hashM.get(uer.getStudentId()).setAccountHighExamGrade(uer.getExamGrade().toString());
				}
				
			} else if (uer.getSubjectId() == 1) {
				
				if(uer.getExamGrade() == null){
					hashM.get(uer.getStudentId()).setAccountBaseExamGrade("缺考");
				}else{
					hashM.get(uer.getStudentId()).setAccountBaseExamGrade(uer.getExamGrade().toString());
				}
				
				
			} else if (uer.getSubjectId() == 3) {
				
				if(uer.getExamGrade() == null){
					
					hashM.get(uer.getStudentId()).setAccountDhExamGrade("缺考");
				}else{
					hashM.get(uer.getStudentId()).setAccountDhExamGrade(uer.getExamGrade().toString());
				}
				
			}
			
		}
		
		
		// Returns the passed row in both branches.
		return uer;
	}
	/**
	 * Same filters as selectStudenListExtend apart from the status column name and a substring
	 * room match, and the view rows are returned without merging.
	 */
	@Override
	public List<ExamUserInfoView> selectStudenInfoList(ExamineeForm form) {

		StringBuffer whereHql = new StringBuffer();
		whereHql.append(" WHERE 1=1");

		if (form.getStudentVO().getStudentId() > 0) {
			whereHql.append(" AND studentId = ").append(
					DbUtil.fieldValue(form.getStudentVO().getStudentId()));
		} else {

			// 拼装条件
			if (!StringUtil.isNullOrBlank(form.getStudentVO().getStudentName())) {
				whereHql.append(" AND studentName LIKE ").append(
						DbUtil.fieldValue("%"
								+ form.getStudentVO().getStudentName() + "%"));
			}

			if (!StringUtil.isNullOrBlank(form.getStudentVO().getCertId())) {
				whereHql.append(" AND certId LIKE ").append(
						DbUtil.fieldValue("%"
								+ form.getStudentVO().getCertId() + "%"));
			}

			if (!StringUtil.isNullOrBlank(form.getStudentVO().getExamCertId())) {
				whereHql.append(" AND examCertId LIKE ").append(
						DbUtil.fieldValue("%"
								+ form.getStudentVO().getExamCertId() + "%"));
			}

			if (form.getExamSubject().getSubjectId() > 0) {
				whereHql.append(" AND subjectId = ").append(
						DbUtil.fieldValue(form.getExamSubject().getSubjectId()));
			}

			if (!StringUtil.isNullOrBlank(form.getStudentExamInfo()
					.getExamInfoStatus())) {
				whereHql.append(" AND examInfoStatus = ").append(
						DbUtil.fieldValue(form.getStudentExamInfo()
								.getExamInfoStatus()));

			}

			if (!StringUtil.isNullOrBlank(form.getQueryExamDate())) {
				whereHql.append(" AND examDate = ").append(
						DbUtil.fieldValue(form.getQueryExamDate()));

			}
			if (!StringUtil.isNullOrBlank(form.getQueryExamTime())) {
				whereHql.append(" AND examTime = ").append(
						DbUtil.fieldValue(form.getQueryExamTime()));

			}

			if (!StringUtil.isNullOrBlank(form.getStudentVO().getRoomNo())) {
				whereHql.append(" AND roomNo LIKE ").append(
						DbUtil.fieldValue("%"
								+ form.getStudentVO().getRoomNo() + "%"));
			}

		}
		// Ordering by certificate and then subject puts one student's subjects in subject-id
		// order.
		whereHql.append(" order by examCertId, subjectId");

		List<ExamUserInfoView> students = examineeManageRepository
				.findStudent(whereHql.toString());

		return students;
	}

	/**
	 * 更新考试信息
	 */
	@Override
	public ExamineeForm findByPK(ExamineeForm form) {
		// A fresh form is returned; when no view row exists, the caller gets an empty form rather
		// than null.
		ExamineeForm formTemp = new ExamineeForm();
		ExamUserInfoView dbuer = examineeManageRepository.findByPK(form
				.getStudentVO().getStudentId());
		if (dbuer != null) {
			formTemp.getExamSubject().setSubjectId(dbuer.getSubjectId());
			formTemp.getStudentVO().setStudentId(dbuer.getStudentId());
			formTemp.getStudentVO().setStudentName(dbuer.getStudentName());

			formTemp.getStudentVO().setStudentSex(dbuer.getStudentSex());
			formTemp.getStudentVO().setCertId(dbuer.getCertId());
			formTemp.getStudentVO().setExamCertId(dbuer.getExamCertId());

		}

		return formTemp;

	}

	/**
	 * Find StudentVO By Id
	 */
	@Override
	public ExamUserInfoView findUserDatumById(String studentId) {
		return examineeManageRepository.findByPK(studentId);

	}

	@Override
	public Student findStudentVO(String studentId) {

		// The id text must parse as a long, otherwise Long.valueOf throws NumberFormatException.
		return studentRepository.findByStudentId(Long.valueOf(studentId).longValue());
	}
	
	@Override
	public Student findStudentVO(String studentId, boolean db) {
		return studentRepository.findByStudentId(studentId,db);
	}

	@Override
	public List<ExamineeVO> findAllByVO(ExamineeVO vo) {
		return null;
	}
	
	@Override
	public Student findStudentByExamCertId(String examCertId) {
		// Limiting the result to one row keeps uniqueResult from throwing when several students
		// share an exam certificate; it returns null when none matches.
		Criteria criteria = studentRepository.createCriteria(Student.class);
		criteria.add(Restrictions.eq("examCertId",examCertId));
		criteria.setMaxResults(1);
		return (Student)criteria.uniqueResult();
	}

	/**
	 * Produces one ExamineeVO per StudentExamInfo row of each listed student, carrying login,
	 * submit and grade data for the console progress view.
	 */
	@Override
	public List<ExamineeVO> findStuden(String studentIds, long subjectId,
			boolean NoOK) {
		// 所选考生各科目的答题进度
		List<ExamineeVO> list = new ArrayList<ExamineeVO>();
		// toIdList trims the ids and drops empty entries, so "3, 7" is read as students 3 and 7;
		// subjectId 0 or less returns all of a student's subjects.
		for (String id : toIdList(studentIds).split(",")) {
			List<StudentExamInfo> infos = findConsoleExamInfos(Long.parseLong(id), subjectId);
			for (StudentExamInfo info : infos) {
				Student student = info.getStudent();
				ExamineeVO vo = new ExamineeVO();
				vo.setStudentId(student.getStudentId());
				vo.setStudentName(student.getStudentName());
				vo.setExamCertId(student.getExamCertId());
				vo.setRoomNo(student.getRoomNo());
				vo.setSubjectId(info.getSubjectId());
				vo.setSubjectName(info.getSubjectName());
				vo.setStudentExamInfoId(info.getStudentExamInfoId());
				vo.setExamInfoStatus(info.getExamInfoStatus());
				if (info.getLoginTime() != null) {
					vo.setStartTime(new Timestamp(info.getLoginTime().getTime()));
					// Finish and used time are set only when the row is no longer in an examable
					// state and has a submit time; the used time is in milliseconds, for example
					// login at 9:00 and submit at 10:30 gives 5,400,000.
					if (!Student.ExamState.examableState(info.getExamInfoStatus()) && info.getSubmitTime() != null) {
						vo.setFinishTime(new Timestamp(info.getSubmitTime().getTime()));
						vo.setUsedTime(info.getSubmitTime().getTime() - info.getLoginTime().getTime());
					}
				}
				ExamAnswerPaper paper = info.getExamAnswerPaper();
				// Rows without an answer paper leave the examinee id and grade unset.
				if (paper != null) {
					vo.setExamineeId(paper.getExamineeId());
					vo.setExamGrade(String.valueOf(paper.getExamGrade()));
				}
				list.add(vo);
			}
		}
		return list;
	}

	@Override
	public List<ExamineeVO> statisticsStudentAnswers(Student student) {
		System.out.println("屏蔽实现统计考生考试情况");
		return new ArrayList<ExamineeVO>();
	}

	/**
	 * Reads finished-exam history rows and returns the students whose used minutes fall in the
	 * half-open range [fromMinute, toMinute), where 0 on either side removes that bound.
	 */
	@Override
	public List<ExamineeVO> statisticsSubStudentAnswers(int fromMinute, int toMinute, long subjectId,
			String levelId, String extCondition, String examDate, String examTime) {
		// 科目id的考试记录中答题用时(分钟)在[fromMinute,toMinute)内的考生，0表示不限
		Criteria criteria = studentRepository.createCriteria(StudentExamHistory.class);
		if (subjectId > 0) {
			criteria.add(Restrictions.eq("subjectId", subjectId));
		}
		if (fromMinute > 0) {
			// Example: from 30 and to 45 keeps histories with 30 <= useDuration < 45, so a
			// 45-minute exam falls in the next band.
			criteria.add(Restrictions.ge("useDuration", fromMinute));
		}
		if (toMinute > 0) {
			criteria.add(Restrictions.lt("useDuration", toMinute));
		}
		criteria.addOrder(Order.asc("examCertId"));
		List<StudentExamHistory> hisList = criteria.list();
		List<ExamineeVO> list = new ArrayList<ExamineeVO>();
		for (StudentExamHistory his : hisList) {
			ExamineeVO vo = new ExamineeVO();
			vo.setStudentId(his.getStudentId());
			vo.setStudentName(his.getStudentName());
			vo.setExamCertId(his.getExamCertId());
			vo.setRoomNo(his.getRoomNo());
			vo.setSubjectId(his.getSubjectId());
			vo.setSubjectName(his.getSubjectName());
			vo.setExamGrade(String.valueOf(his.getHisGrade()));
			// History stores minutes, while the VO expects milliseconds: 30 minutes becomes
			// 1,800,000.
			vo.setUsedTime(his.getUseDuration() * 60000L);
			list.add(vo);
		}
		return list;
	}
	
	@Override
	public Student findStudentByExamCertId(String examCertId,boolean db) {
		// Delegates to loadByExamCertId.
		return loadByExamCertId(examCertId);
	}
	
	/**
	 * 获取所有的选择考生列表（Console试卷分配）只查询系统中有的学生
	 * 
	 * @param studentIds
	 * @param form
	 * @return
	 */
	@Override
	public List<ExamUserInfoView> getExamUsers(String[] studentIds,
			ExamineeForm form) {
		// With explicit ids, every subject row of each id is added in subject order; without ids,
		// the form's filters are used through selectStudenInfoList.
		List<ExamUserInfoView> students = new ArrayList<ExamUserInfoView>();
		if (studentIds != null && studentIds.length > 0) {
			for (int i = 0; i < studentIds.length; i++) {
				List<ExamUserInfoView> list = examineeManageRepository
				.findStudent(" where studentId =" + Long.parseLong(studentIds[i]) + " order by subjectId");
				for(int j=0;j<list.size();j++){
					ExamUserInfoView exui= new ExamUserInfoView();
					exui = (ExamUserInfoView)list.get(j);
					students.add(exui);
				}
			}
		} else {
			students = this.selectStudenInfoList(form);
		}
		return students;
	}
	
	/**
	 * 获取所有的选择考生列表（Console试卷分配）只查询系统中有的学生
	 * 
	 * @param studentIds
	 * @param form
	 * @return
	 */
	@Override
	public List<ExamUserInfoView> getConsolExamUsers(String[] studentIds,
			ExamineeForm form) {
		// Unlike getExamUsers, the ids here are not looked up; each entry is a view object holding
		// only the student id.
		List<ExamUserInfoView> students = new ArrayList<ExamUserInfoView>();
		if (studentIds != null && studentIds.length > 0) {
			for (int i = 0; i < studentIds.length; i++) {
				ExamUserInfoView exui= new ExamUserInfoView();
				exui.setStudentId(Long.parseLong(studentIds[i]));
				students.add(exui);
			}
		} else {
			students = this.selectStudenInfoList(form);
		}
		return students;
	}

	/**
	 * 按试卷ID获取答卷
	 * 
	 * @param answerPaperId
	 * @return ExamAnswerPaper
	 */
	@Override
	public ExamAnswerPaper getExamAnswerPaperPaperId(long answerPaperId) {

		return examAnswerPaperRepository.findByPaperId(answerPaperId);
	}

	/**
	 * 获取记录列表
	 * 
	 * @param studentId
	 * @return List<StudentExamInfo>
	 */

	@Override
	public List<StudentExamInfo> getStudentNoExamList(long studentId) {
		// 考生尚未交卷的科目（参数为考生ID）
		Criteria criteria = studentRepository.createCriteria(StudentExamInfo.class);
		criteria.add(Restrictions.eq("studentId", studentId));
		// These five status codes count as done; rows with any other status, including UnLogin,
		// are returned.
		criteria.add(Restrictions.not(Restrictions.in("examInfoStatus",
				new String[] { "IngearRefer", "ForceRefer", "EndExam", "Cheat", "matterExam" })));
		criteria.addOrder(Order.asc("examOrderNo"));
		return criteria.list();
	}

	@Override
	public List<StudentExamInfo> getStudentYesExamList(long consoleInfoId) {

		List<StudentExamInfo> sList = new ArrayList<StudentExamInfo>();
		return sList;
	}

	@Override
	public ExamAnswerPaper getStudentBeforeExamInfo(long studentId,
			String subject) {
		// 考生在该科目(为空时任一科目)最后保存的答卷
		long subjectId = StringUtil.isNullOrBlank(subject) ? 0 : Long.parseLong(subject.trim());
		List<StudentExamInfo> infos = findConsoleExamInfos(studentId, subjectId);
		// Scanning backwards returns the paper of the last row in exam order that has one; for
		// rows A (paper), B (none), C (paper), C's paper is returned, and null if no row has a
		// paper.
		for (int i = infos.size() - 1; i >= 0; i--) {
			if (infos.get(i).getExamAnswerPaper() != null) {
				return infos.get(i).getExamAnswerPaper();
			}
		}
		return null;
	}

	@Override
	public String getConsoleExamIdS(String[] stuId) {

		// Copies the ids and joins them with commas: ["3","7"] gives "3,7", and an empty array
		// gives "".
		String[] s = new String[stuId.length];
		String iStr = "";
		if (stuId != null && stuId.length > 0) {

			for (int i = 0; i < stuId.length; i++) {
				s[i] = "" + stuId[i];
			}

		}

		int i = 0;
		String studens = "";
		for (i = 0; i < s.length; i++) {

			if (i == 0) {
				studens = s[0];
			} else {
				studens = studens + "," + s[i];
			}
		}

		return studens;
	}

	@Override
	public StudentExamInfo getExamInfoState(String[] studentId) {
		// 第一个有考试信息的考生的当前科目，其状态作为批量修改的缺省值
		for (int i = 0; studentId != null && i < studentId.length; i++) {
			List<StudentExamInfo> infos = findConsoleExamInfos(Long.parseLong(studentId[i].trim()), 0);
			for (StudentExamInfo info : infos) {
				if (Student.ExamState.examableState(info.getExamInfoStatus())) {
					return info;
				}
			}
			if (!infos.isEmpty()) {
				return infos.get(infos.size() - 1);
			}
		}
		// When none of the students has exam rows, an empty StudentExamInfo is returned instead of
		// null.
		return new StudentExamInfo();
	}

	/**
	 * 考生数据导入完成编辑用户信息
	 * 
	 */

	@Override
	public void updateUserDatum(Student student, ExamineeForm form) {

		// A null form leaves the student unsaved.
		if (form == null) {
			return;
		}

		// Only non-null form values overwrite; an empty string still replaces the stored value.
		if (form.getStudentVO().getStudentName() != null) {
			student.setStudentName(form.getStudentVO().getStudentName());
		}

		if (form.getStudentVO().getCertId() != null) {
			student.setCertId(form.getStudentVO().getCertId());
		}

		if (form.getStudentVO().getStudentSex() != null) {
			student.setStudentSex(form.getStudentVO().getStudentSex());
		}

		examineeManageRepository.saveUserDatum(student);

	}

	@Override
	public int updateExamStateS(String[] studentId, String examState,
			String ip, String remoteHost, User user,
			String remark) {
		// Counts students for whom at least one subject row was changed; an id with no rows is not
		// counted.
		int count = 0;
		for (int i = 0; i < studentId.length; i++) {
			// Passing null as the from-state changes every subject of the student, whatever its
			// current status.
			if (changeConsoleExamState(Long.parseLong(studentId[i].trim()), null, examState, "修改考生考试状态为"
					+ CommonsUtil.getNoPaperExamStateName(examState), ip, remoteHost, user, remark)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int startExam(List<ExamUserInfoView> exusers, String ip,
			String remoteHost, User user) {
		// Only subjects still in the not-logged-in state are moved to NEW_EXAM; the count is of
		// students with at least one such subject.
		int count = 0;
		for (int i = 0; i < exusers.size(); i++) {
			// 未登陆的科目开始考试
			if (changeConsoleExamState(exusers.get(i).getStudentId(), Student.ExamState.NO_LOGIN,
					Student.ExamState.NEW_EXAM.getCode(), "开始考试", ip, remoteHost, user, null)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 控制台修改考生的科目考试信息并记录日志
	 * @param from	只改此状态(未设状态视为未登陆)的科目，为null时改全部科目
	 * @return		是否有科目被修改
	 */
	private boolean changeConsoleExamState(long studentId, Student.ExamState from, String examState,
			String desc, String ip, String remoteHost, User user, String remark) {
		// Every matching row is updated, but only one log entry is written per student, using the
		// student of the last updated row.
		List<StudentExamInfo> infos = findConsoleExamInfos(studentId, 0);
		Student s = null;
		for (StudentExamInfo info : infos) {
			// A null status is treated as the not-logged-in code, so freshly imported rows match a
			// NO_LOGIN from-state.
			String state = info.getExamInfoStatus() == null ? Student.ExamState.NO_LOGIN.getCode() : info.getExamInfoStatus();
			if (from == null || from.isState(state)) {
				info.setExamInfoStatus(examState);
				// 开考：开始时间为现在，交卷时间按答卷时长
				if (Student.ExamState.NEW_EXAM.isState(examState) && info.getExamAnswerPaper() != null) {
					// When starting, the planned submit time is start plus the paper's duration in
					// minutes: a 90-minute paper started at 9:00 gets 10:30, that is 90 × 60000 ms
					// later; rows without an answer paper keep their times.
					info.setStartTime(new Date());
					info.setSubmitTime(new Date(info.getStartTime().getTime() + info.getExamAnswerPaper().getExamDuration() * 60000L));
				}
				studentExamInfoRepository.update(info);
				s = info.getStudent();
			}
		}
		if (s != null) {
			addConsoleLog(s, desc, ip, remoteHost, user, remark);
		}
		// True when at least one row matched and was updated.
		return s != null;
	}

	private void addConsoleLog(Student s, String desc, String ip, String remoteHost, User user, String remark) {
		// Log text has the form "<desc>：班级(<room>),学号(<exam certificate>)" and is stored with type
		// "status" and the student's id.
		String logRecord = desc + "：班级(" + s.getRoomNo() + "),学号(" + s.getExamCertId() + ")";
		sysLogService.addSysLog(new SysLog("status", null, ip, remoteHost, logRecord, new Date(), user, remark, s.getStudentId()));
	}

	/**
	 * 考生的科目考试信息，按考试顺序
	 * @param subjectId	大于0时只取该科目
	 */
	@SuppressWarnings("unchecked")
	private List<StudentExamInfo> findConsoleExamInfos(long studentId, long subjectId) {
		Criteria criteria = studentExamInfoRepository.createCriteria(StudentExamInfo.class);
		criteria.add(Restrictions.eq("studentId", Long.valueOf(studentId)));
		if (subjectId > 0) {
			criteria.add(Restrictions.eq("subjectId", subjectId));
		}
		criteria.addOrder(Order.asc("examOrderNo")).addOrder(Order.asc("studentExamInfoId"));
		return criteria.list();
	}

	@Override
	public void updateUserExamState(Student student) {
		examineeManageRepository.updUserDatum(student);
	}

	@Override
	public void updateExamInfo(StudentExamInfo studentExamInfo) {

		examineeManageRepository.updateExamInfo(studentExamInfo);
	}

	/**
	 * 删除用户信息
	 * 
	 * @param student
	 */
	@Override
	public boolean delete(Student student) {

		// A null student or an id below 1 returns false without calling the repository.
		if (student == null || student.getStudentId() < 1) {
			return false;
		}

		return examineeManageRepository.delete(student);
	}

	/**
	 * 导入签到数据
	 * 
	 * @param dbfile
	 * @throws LicenseException
	 */
	@Override
	public int importSignData(String dbfile, long eaxmId)
			throws LicenseException {
		int result = 0;
		try {
			List<Object[]> values = DBFImportUtil.importDBFToList(dbfile);

			List<Student> students = new ArrayList<Student>();

			Map<String,Student> stMap = new HashMap<String,Student>();
			for (int i = 0; i < values.size(); i++) {

				Object[] object = values.get(i);

				// A student is identified by the pair exam certificate (column 7) and certificate
				// id (column 6); records whose pair already exists are skipped.
				String[] pid = new String[2];
				pid[0] = (String) object[7];
				pid[1] = (String) object[6];

				if (examineeManageRepository.findExamUserPid(pid) == null) {
					Student ean = new Student();

					ean.setStudentName((String) object[5]);
					ean.setCertId((String) object[6]);
					ean.setExamCertId((String) object[7]);
					ean.setStudentSex((String) object[8]);

					ExamSubject es = examSubjectRepository
							.findExamSubjectForId((String) object[3]);
					// An unknown subject code in column 3 stops the import and returns 0 before
					// any student is saved.
					if (es == null) {
						return 0;
					}
					ean.setRoomNo((String) object[15]);
					ean.setSeatNo((String) object[14]);

					StudentExamInfo exi = new StudentExamInfo();
					exi.setSubjectId(es.getSubjectId());
					exi.setSubjectName(es.getSubjectName());
					// New subject rows start as UnLogin, the code the console treats as not logged
					// in.
					exi.setExamInfoStatus("UnLogin");
					List<StudentExamInfo> l = new ArrayList<StudentExamInfo>();
					l.add(exi);
					// putSignStudent adds this subject to the student already read for the same
					// exam certificate, so two records for one certificate become one student with
					// two subjects.
					putSignStudent(stMap, ean, l);
				}
			}

			Iterator<Student> it = stMap.values().iterator();
				
			while(it != null &&  it.hasNext()){
				students.add(it.next());
			}
			// result is the repository's batch count; any exception is printed and the method
			// returns 0, because result is set only after the batch call.
			result = examineeManageRepository.updateBatchExamUser(students);

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	
	/**
	 * Same DBF import as importSignData, but the merged students are also placed in
	 * form.setRecords before saving, so the caller can show what was imported.
	 */
	@Override
	public int importSignData2(String dbfile, ExamineeForm form)
			throws LicenseException {
		int result = 0;
		try {
			List<Object[]> values = DBFImportUtil.importDBFToList(dbfile);

			List<Student> students = new ArrayList<Student>();

			Map<String,Student> stMap = new HashMap<String,Student>();
			for (int i = 0; i < values.size(); i++) {

				Object[] object = values.get(i);

				String[] pid = new String[2];
				pid[0] = (String) object[7];
				pid[1] = (String) object[6];

				if (examineeManageRepository.findExamUserPid(pid) == null) {
					Student ean = new Student();

					ean.setStudentName((String) object[5]);
					ean.setCertId((String) object[6]);
					ean.setExamCertId((String) object[7]);
					ean.setStudentSex((String) object[8]);

					ExamSubject es = examSubjectRepository
							.findExamSubjectForId((String) object[3]);
					if (es == null) {
						return 0;
					}
					ean.setRoomNo((String) object[15]);
					ean.setSeatNo((String) object[14]);

					StudentExamInfo exi = new StudentExamInfo();
					exi.setSubjectId(es.getSubjectId());
					exi.setSubjectName(es.getSubjectName());
					exi.setExamInfoStatus("UnLogin");
					List<StudentExamInfo> l = new ArrayList<StudentExamInfo>();
					l.add(exi);
					putSignStudent(stMap, ean, l);
				}
			}

			Iterator<Student> it = stMap.values().iterator();
				
			while(it != null &&  it.hasNext()){
				students.add(it.next());
			}
		
			
			form.setRecords(students);
			result = examineeManageRepository.updateBatchExamUser(students);

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Validates the sign-in sheet row by row and normalises some cells in place; the first bad row
	 * throws a DAOException naming its row, and null rows and rows with both ids blank are
	 * skipped.
	 */
	public List<List<String>> importSignExcelDataCheck(List<List<String>> dataLists) throws Exception{
		List<List<String>> newLists = new ArrayList<List<String>>();
		
		// Used as sets to detect repeated certificate ids and exam certificates within the same
		// file.
		Map<String,String> certIds = new HashMap<String, String>();
		
		Map<String,String> examCertIds = new HashMap<String, String>();

		for(int i=0;i<dataLists.size();i++){
			ArrayList<String> lines = (ArrayList<String>) dataLists.get(i);
			
			if(lines != null){
				
				// The reported row number is the list index plus 5, so index 0 is reported as row
				// 5.
				int rowIndex = i + 5;
				
				String examCertId = lines.get(0).trim();
				String certId = lines.get(1).trim();//处理多余的空格
				
				// Rows with both exam certificate and certificate id blank are treated as empty
				// and skipped rather than rejected.
				if(StringUtil.isNullOrBlank(examCertId) && StringUtil.isNullOrBlank(certId)){
					continue;
				}
				if(StringUtil.isNullOrBlank(examCertId)){
					throw new DAOException("第"+rowIndex+"行的准考证号不能为空");
				}
				examCertId = examCertId.trim();
				if(examCertIds.containsKey(examCertId)){
					throw new DAOException("第"+rowIndex+"行的准考证号重复使用");
				}
				examCertIds.put(examCertId, examCertId);
				
				if(StringUtil.isNullOrBlank(certId)){
					throw new DAOException("第"+rowIndex+"行的身份证号不能为空");
				}
				certId = certId.trim();
				
				if(certIds.containsKey(certId)){
					throw new DAOException("第"+rowIndex+"行的身份证号重复使用");
				}
				certIds.put(certId, certId);
				
				String studentName = lines.get(2).trim();
				if(StringUtil.isNullOrBlank(studentName)){
					throw new DAOException("第"+rowIndex+"行的姓名必须非空");
				}
				studentName = studentName.trim();
				
				
				String studentSex = lines.get(3).trim();
				if(StringUtil.isNullOrBlank(studentSex)){
					throw new DAOException("第"+rowIndex+"行的，性别必须是男或女");
				}
				String sex = studentSex.trim();
				String gender="";
				// Sex must be exactly 男 or 女 and is rewritten in column 3 as "Male" or "Female",
				// the codes stored on Student.
				if("男".equals(sex) || "女".equals(sex)){
				   if("男".equals(sex))
				   {
					   lines.set(3, "Male");
				   }else{
					  lines.set(3, "Female"); 
				   }
				}
				else{
					throw new DAOException("第"+rowIndex+"行的，性别必须是男或女");
				}
				
				// Columns 4 to 7 are site number, site name, exam room and seat, and column 12 is
				// the administrative region; all must be non-blank and the region must parse as a
				// long.
				String roomNo = lines.get(4).trim();//考点编号
				
				String roomName = lines.get(5).trim();//考点名称
			    String examRoom = lines.get(6).trim();//考室
				String seatNo = lines.get(7).trim();//座位号
				String region = lines.get(12).trim();//行政区划

				if(StringUtil.isNullOrBlank(roomNo)){
					throw new DAOException("第"+rowIndex+"行的考点必须非空");
				}
				
				if(StringUtil.isNullOrBlank(roomName)){
					throw new DAOException("第"+rowIndex+"行的考点名称必须非空");
				}
				
				if(StringUtil.isNullOrBlank(examRoom)){
					throw new DAOException("第"+rowIndex+"行的考室必须非空");
				}
				
				if(StringUtil.isNullOrBlank(seatNo)){
					throw new DAOException("第"+rowIndex+"行的座位号必须非空");
				}
				
				roomNo = roomNo.trim();//处理可能的空格
				roomName = roomName.trim();
				examRoom = examRoom.trim();
				seatNo = seatNo.trim();
				region = region.trim();
				
				
				
				if(StringUtil.isNullOrBlank(region)){
					throw new DAOException("第"+rowIndex+"行的行政区划必须非空");
				}
				try {
					Long.parseLong(region);
				} catch (RuntimeException e) {
					throw new DAOException("第"+rowIndex+"行的行政区划必须是数字");
				}
				
				String examDate = lines.get(8).trim();//考试日期
				if(StringUtil.isNullOrBlank(examDate)){
					throw new DAOException("第"+rowIndex+"行的，考试日期格式必须是2007-01-01或2007/01/01");
				}
				examDate = examDate.trim();
				// The date is normalised by StringUtil.formatInputDateExcel; a blank result means
				// an unparsable date, and the normalised text replaces column 8.
				examDate = StringUtil.formatInputDateExcel(examDate);
				if(StringUtil.isNullOrBlank(examDate)){
					throw new DAOException("第"+rowIndex+"行的，考试日期格式必须是2007-01-01或2007/01/01");
				}
				lines.set(8, examDate);
				
				String examTimePoint = lines.get(9);
				if(StringUtil.isNullOrBlank(examTimePoint)){
					throw new DAOException("第"+rowIndex+"行的，考试时间格式必须是'08:45-11:45");
				}
				examTimePoint = examTimePoint.trim();
				// The time must be exactly 11 characters, read as hour, minute, hour, minute at
				// positions 0–2, 3–5, 6–8 and 9–11; "08:45-11:45" gives 8, 45, 11 and 45.
				if(examTimePoint.length()!=11){
					throw new DAOException("第"+rowIndex+"行的，考试时间格式必须是08:45-11:45");
				}
				String startHour = examTimePoint.substring(0, 2);
				String starMin = examTimePoint.substring(3,5);
				String endHour = examTimePoint.substring(6, 8);
				String endMin = examTimePoint.substring(9, 11);
				try {
					 int start_hour = Integer.parseInt(startHour);
					 int star_Min = Integer.parseInt(starMin);
					 int end_Hour = Integer.parseInt(endHour);
					 int end_Min = Integer.parseInt(endMin);
					 
					 // Hours are accepted from 0 to 24 and minutes from 0 to 60, both inclusive,
					 // and the cell is rewritten as HH:MM-HH:MM from the four parts.
					 if(start_hour>24 || end_Hour>24 || start_hour<0 || end_Hour<0){
							throw new DAOException("第"+rowIndex+"行的，考试时间格式必须是'08:45-11:45，且时间不能大于24时，不能小于0时");
					 }
					 if(star_Min>60 || end_Min>60 || star_Min<0 || end_Min<0){
							throw new DAOException("第"+rowIndex+"行的，考试时间格式必须是'08:45-11:45，且时间不能大于60分,不能小于0分");
					 }
					 
					 String myTime = startHour+":"+starMin+"-"+
							         endHour+":"+endMin;
					 lines.set(9, myTime);
				} catch (RuntimeException e) {
					throw new DAOException("第"+rowIndex+"行的，考试时间格式必须是'08:45-11:45,时间必须是数字");
				}
				
				String acountIT_Level = "";
				String acountPr_Level = "";
				
				int total_Level = 0;
				
				acountIT_Level = lines.get(10);
				acountPr_Level = lines.get(11);
				
				if(StringUtil.isNullOrBlank(acountIT_Level) || StringUtil.isNullOrBlank(acountPr_Level)){
					throw new DAOException("第"+rowIndex+"行的，会计基础和财经法规与会计职业道德必须是0或1的数字且必须有一科是1");
				}
				acountIT_Level = acountIT_Level.trim();
				acountPr_Level = acountPr_Level.trim();
				
				try {
					Integer.parseInt(acountIT_Level);
				} catch (RuntimeException e) {
					throw new DAOException("第"+rowIndex+"行的，会计基础和财经法规与会计职业道德必须是0或1的数字且必须有一科是1");
				}
				
				try {
					Integer.parseInt(acountPr_Level);
				} catch (RuntimeException e) {
					throw new DAOException("第"+rowIndex+"行的，会计基础和财经法规与会计职业道德必须是0或1的数字且必须有一科是1");
				}
				
				// Columns 10 and 11 are the two subject flags; each must be "0" or "1" and their
				// sum at least 1, so "1","0" passes and "0","0" is rejected.
				total_Level = Integer.parseInt(acountIT_Level) + Integer.parseInt(acountPr_Level);
				if(total_Level>3 || total_Level<=0 || !acountIT_Level.matches("[01]") || !acountPr_Level.matches("[01]")){
					throw new DAOException("第"+rowIndex+"行的，会计基础和财经法规与会计职业道德必须是0或1的数字且必须有一科是1");
				}
				newLists.add(lines);
			}
			
		}
		
		return newLists;
		
	}
	
	/**
	 * Validates the class-list sheet (class, student number, name, sex); the student number is
	 * used both as exam certificate and certificate id.
	 */
	public List<List<String>> importSignExcelDataCheck2(List<List<String>> dataLists) throws Exception{
		List<List<String>> newLists = new ArrayList<List<String>>();
		
		Map<String,String> examCertIds = new HashMap<String, String>();

		for(int i=0;i<dataLists.size();i++){
			ArrayList<String> lines = (ArrayList<String>) dataLists.get(i);
			
			if(lines != null){
				
				int rowIndex = i + 5;
				
				// The class check comes before the blank-row skip, so a row with a blank class is
				// rejected even when its other cells are blank.
				String roomNo = lines.get(0).trim();
				//班级
				if(StringUtil.isNullOrBlank(roomNo)){
					throw new DAOException("第"+rowIndex+"行的班级必须非空");
				}
				
				String examCertId = lines.get(1).trim();
				// Both variables read column 1, so the blank-row test and the duplicate test are
				// both on the student number.
				String certId = lines.get(1).trim();//处理多余的空格
				if(StringUtil.isNullOrBlank(examCertId) && StringUtil.isNullOrBlank(certId)){
					continue;
				}
				if(StringUtil.isNullOrBlank(examCertId)){
					throw new DAOException("第"+rowIndex+"行的学号不能为空");
				}
				examCertId = examCertId.trim();
				if(examCertIds.containsKey(examCertId)){
					throw new DAOException("第"+rowIndex+"行的学号重复使用");
				}
				examCertIds.put(examCertId, examCertId);
				
				String studentName = lines.get(2).trim();
				if(StringUtil.isNullOrBlank(studentName)){
					throw new DAOException("第"+rowIndex+"行的姓名必须非空");
				}
				studentName = studentName.trim();
				
				
				String studentSex = lines.get(3).trim();
				if(StringUtil.isNullOrBlank(studentSex)){
					throw new DAOException("第"+rowIndex+"行的，性别必须是男或女");
				}
				String sex = studentSex.trim();
				String gender="";
				if("男".equals(sex) || "女".equals(sex)){
				   if("男".equals(sex))
				   {
					   lines.set(3, "Male");
				   }else{
					  lines.set(3, "Female"); 
				   }
				}
				else{
					throw new DAOException("第"+rowIndex+"行的，性别必须是男或女");
				}
				
				newLists.add(lines);
			}
			
		}
		
		return newLists;
		
	}
	
	/**
	 * Validates the whole sheet first, so one bad row aborts before anything is saved, then builds
	 * new students with one exam row per flagged subject and saves them in one batch; eaxmId is
	 * not read.
	 */
	@Override
	public List<Integer> importSignExcelData(String excelpath, long eaxmId)
			throws Exception {

		int result = 0;
		List<Student> students = new ArrayList<Student>();
		List<Integer> resultList = new ArrayList<Integer>();
		
		List<List<String>> dataLists = ExcelFileImportUtil
				.importExceFileToListFromTowLine(excelpath, 0);
		
		List<List<String>> newLists = importSignExcelDataCheck(dataLists);

			Map<String,Student> stMap = new HashMap<String,Student>();
			
			//获取导入成功的数量
			int successNum=0;
				
			
			for (int i = 0; i < newLists.size(); i++) {
				
				int rowIndex = i+5;
				
				Student stu = null;

				ArrayList<String> lines = (ArrayList<String>) newLists.get(i);

				String[] pid = new String[1];
				// Existing students are looked up by exam certificate alone (column 0).
				pid[0] = lines.get(0).trim();
				stu = examineeManageRepository.findExamUserExcelPid(pid);	
				
				
				String cartId = lines.get(1);
				
				if(stu==null){
					stu = new Student();
					stu.setCertId(lines.get(1).trim());
					stu.setExamCertId(lines.get(0).trim());
					stu.setStudentName(lines.get(2).trim());
					stu.setStudentSex(lines.get(3).trim());
					stu.setRoomNo(lines.get(6).trim());
					stu.setSeatNo(lines.get(7).trim());
					List<StudentExamInfo> l = new ArrayList<StudentExamInfo>();
					
					StudentExamInfo exi = new StudentExamInfo();
					StudentExamInfo exi2 = new StudentExamInfo();
					
					String it_level = lines.get(10).trim();
					
					// Flag "1" in column 10 adds the subject with code "1", and flag "1" in column
					// 11 adds the subject with code "2"; each starts as UnLogin.
					if("1".equals(it_level)){
						
						ExamSubject es = examSubjectRepository.findByCode("1");
						exi.setSubjectId(es.getSubjectId());
						exi.setSubjectName(es.getSubjectName());
						exi.setExamInfoStatus("UnLogin");
						l.add(exi);
						
					}
					
					String pr_level = lines.get(11).trim();
					
					if("1".equals(pr_level)){
						ExamSubject es2 = examSubjectRepository.findByCode("2");
						exi2.setSubjectId(es2.getSubjectId());
						exi2.setSubjectName(es2.getSubjectName());
						exi2.setExamInfoStatus("UnLogin");
						l.add(exi2);
					}
					stu.setStudentExamInfo(l);
					// Keyed by exam certificate; duplicates were already rejected by the check, so
					// each row gives one student.
					stMap.put(stu.getExamCertId(), stu);
					
				} else{
					// An exam certificate already in the database stops the import: the message
					// says whether the stored certificate id differs or the student already
					// exists.
					if(!stu.getCertId().equals(cartId)){					
						throw new DAOException("第"+rowIndex+"行的数据的准考证号数据库已经存在，且该用户身份证与是数据库不同，请检查Excel文件");
					}
					
					throw new DAOException("第"+rowIndex+"行的数据的用户已进行过考试，请删除Excel文件中的该用户数据");
				}
			}
			
			Iterator<Student> it = stMap.values().iterator();
			
			while(it != null &&  it.hasNext()){
				students.add(it.next());
			}

			// The result list holds [saved, rows minus saved]; for 10 valid rows all saved it is
			// [10, 0].
			result = examineeManageRepository.updateBatchExamUser(students);
			//成功的数量
			resultList.add(result);
			//导入失败的数量
			resultList.add(newLists.size()-result);	
			
		return resultList;
	}
	
	/**
	 * Imports the class-list sheet validated by importSignExcelDataCheck2; students whose number
	 * already exists are skipped silently and no exam rows are created; eaxmId is not read.
	 */
	@Override
	public List<Integer> importSignExcelData2(String excelpath, long eaxmId)
			throws Exception {

		int result = 0;
		List<Student> students = new ArrayList<Student>();
		List<Integer> resultList = new ArrayList<Integer>();
		
		List<List<String>> dataLists = ExcelFileImportUtil
				.importExceFileToListFromTowLine(excelpath, 0);
		
		List<List<String>> newLists = importSignExcelDataCheck2(dataLists);

			Map<String,Student> stMap = new HashMap<String,Student>();
			
			for (int i = 0; i < newLists.size(); i++) {
				
				Student stu = null;

				ArrayList<String> lines = (ArrayList<String>) newLists.get(i);

				String[] pid = new String[1];
				// The student number in column 1 is the lookup key and becomes both exam
				// certificate and certificate id of the new student.
				pid[0] = lines.get(1).trim();
				stu = examineeManageRepository.findExamUserExcelPid(pid);	
				
				if(stu==null){
					stu = new Student();
					stu.setRoomNo(lines.get(0).trim());
					stu.setExamCertId(lines.get(1).trim());
					stu.setCertId(lines.get(1).trim());
					
					stu.setStudentName(lines.get(2).trim());
					stu.setStudentSex(lines.get(3).trim());
					
				} else{
					continue;
				}
				// Only the first row for a number is kept, although the check already rejects
				// repeated numbers.
				if (!stMap.containsKey(stu.getExamCertId())) {
					stMap.put(stu.getExamCertId(), stu);
				}
			}
			
			Iterator<Student> it = stMap.values().iterator();
			
			while(it != null &&  it.hasNext()){
				students.add(it.next());
			}

			// Skipped existing students count toward the second entry: 10 rows with 3 already
			// present and 7 saved give [7, 3].
			result = examineeManageRepository.updateBatchExamUser(students);
			//成功的数量
			resultList.add(result);
			//导入失败的数量
			resultList.add(newLists.size()-result);	
			
		return resultList;
	}

	/**
	 * 导出DBF 格式的成绩
	 * 
	 * @param student
	 * 
	 */
	@Override
	public int exportGradeData(List<ExamUserInfoView> student, String filePath) {

		int result = 0;
		List<List<DBFFieldInfo>> values = new ArrayList<List<DBFFieldInfo>>();

		for (int i = 0; i < student.size(); i++) {

			List<DBFFieldInfo> dfList = new ArrayList<DBFFieldInfo>();

			DBFFieldInfo df = null;

			ExamUserInfoView uer = student.get(i);

			df = new DBFFieldInfo();
			// ZJ holds the certificate id, ZKZ the exam certificate and XM the name; KMBM and
			// GradeId are declared but no value is set.
			df.setFieldName("ZJ");
			df.setFieldLength(20);
			df.setFieldType("String");
			df.setFieldValue(uer.getCertId());
			dfList.add(df);

			df = new DBFFieldInfo();
			df.setFieldName("ZKZ");
			df.setFieldLength(20);
			df.setFieldType("String");
			df.setFieldValue(uer.getExamCertId());
			dfList.add(df);

			df = new DBFFieldInfo();
			df.setFieldName("XM");
			df.setFieldLength(20);
			df.setFieldType("String");
			df.setFieldValue(uer.getStudentName());
			dfList.add(df);

			df = new DBFFieldInfo();
			df.setFieldName("KMBM");
			df.setFieldLength(5);
			df.setFieldType("String");
			dfList.add(df);

			df = new DBFFieldInfo();
			df.setFieldName("CJ");
			df.setFieldLength(5);
			// CJ is a 5-wide number with 2 decimals; a missing grade is written as -1.
			df.setDecimalCount(2);
			df.setFieldType("Double");
			if (uer.getExamGrade() != null) {
				df.setFieldValue(new Double(uer.getExamGrade().doubleValue()));
			}else{
				df.setFieldValue(new Double(-1));
			}
			dfList.add(df);

			// 以 String 来导出类型

			df = new DBFFieldInfo();
			df.setFieldName("GradeId");
			df.setFieldLength(100);
			df.setFieldType("String");
			dfList.add(df);

			df = new DBFFieldInfo();
			df.setFieldName("TG");
			df.setFieldLength(100);
			df.setFieldType("String");
			// Theory (TG) and operate (OG) grades are written as text, with "0" when null or
			// empty.
			if (uer.getTheoryGrade() != null
					&& !"".equals(uer.getTheoryGrade())) {
				df.setFieldValue(uer.getTheoryGrade());
			} else {
				df.setFieldValue("0");
			}
			dfList.add(df);

			df = new DBFFieldInfo();
			df.setFieldName("OG");
			df.setFieldLength(100);
			df.setFieldType("String");
			if (uer.getOperateGrade() != null
					&& !"".equals(uer.getOperateGrade())) {
				df.setFieldValue(uer.getOperateGrade());
			} else {
				df.setFieldValue("0");
			}
			dfList.add(df);

			values.add(dfList);

		}

		try {

			long changeStudentId = 0;

			// The follow-up updates run only when exportListToDBF returns true; otherwise 0 is
			// returned.
			if (DBFExportUtil.exportListToDBF(values, filePath, true)) {


				for(int i=0;i<student.size();i++){ 

					ExamUserInfoView uers = (ExamUserInfoView) student.get(i);

					// The view row's studentExamInfoId text must parse as a long to reload the
					// exam info.
					StudentExamInfo stu = studentRepository.findExamInfoById(Long.parseLong(uers.getStudentExamInfoId()));

					examineeManageRepository.updateExamInfo(stu);
					
					// Counts a student each time the id changes from the previous row, so the rows
					// must be grouped by student: ids 5, 5, 8 count as 2.
					if(uers.getStudentId() != changeStudentId){
						changeStudentId =  uers.getStudentId();
						result++;
					}

				}

				return result;

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return result;
	}

	/**
	 * 导出分数
	 * 
	 * @param student
	 * @param filePath
	 * @return
	 */
	@Override
	public int exportExcelData(List<ExamUserInfoView> student, String filePath) {

		int result = 0;

		List<List<String>> values = new ArrayList<List<String>>();

		try {

			List<String> dfList = new ArrayList<String>();
			dfList.add("班级");
			dfList.add("学号");
			dfList.add("姓名");
			dfList.add("科目");
			dfList.add("成绩");
			values.add(dfList);

			long changeStudentId = 0;

			for (int i = 0; i < student.size(); i++) {

				List<String> dfListSa = new ArrayList<String>();

				ExamUserInfoView uers = student.get(i);

				dfListSa.add(uers.getRoomNo()==null?"":uers.getRoomNo());
				dfListSa.add(uers.getExamCertId());
				dfListSa.add(uers.getStudentName());
				//处理考生科目的中文
				if(uers.getSubjectId() == 1 ){
					dfListSa.add("会计基础");
				}else if(uers.getSubjectId() == 2){
					dfListSa.add("财经法规及会计职业道德");
				}else if(uers.getSubjectId() == 3){
					dfListSa.add("初级电算化");
				}
				
				// Cheating rows get "-2", other rows the grade or "-1" when there is none, so both
				// cases can be told apart from real scores.
				if(uers.getExamState() != null && uers.getExamState().equals("Cheat")){
					
					dfListSa.add("-2");
					
				}else{
					if (uers.getExamGrade() != null) {
						dfListSa.add(uers.getExamGrade() + "");
					} else {
						dfListSa.add("-1");
					} 
					
				}

				values.add(dfListSa);

				if(uers.getStudentId() != changeStudentId){
					changeStudentId =  uers.getStudentId();
					result++;
				}

			}

			ExcelFileExportUtil.exportListToExcelFile(values, filePath);

		} catch (Exception e) {

			e.getMessage();
			e.printStackTrace();
			// Any exception resets the count to 0, so a 0 result can mean either no students or a
			// failed export.
			result = 0;

		}

		return result;
	}

	/**
	 * 导出考生签到信息表
	 * 
	 * @param student
	 * @param filePath
	 * @return
	 */

	@Override
	public int exportSignExcelData(List<ExamUserInfoView> student,
			String filePath) {

		// Returns the number of students written; an exception is printed and the count reached so
		// far is returned.
		int result = 0;

		List<List<String>> values = new ArrayList<List<String>>();

		try {

			List<String> dfList = new ArrayList<String>();
			dfList.add("准考证号");
			dfList.add("身份证号");
			dfList.add("姓名");
			dfList.add("性别");
			dfList.add("团体编号");
			dfList.add("考试教室");
			dfList.add("座位号");
			dfList.add("考试日期");
			dfList.add("考试时间");
			dfList.add("会计基础");
			dfList.add("财经法规与会计职业道德");
			values.add(dfList);

			// 视图每个科目一行，同一考生的各科相邻：每个考生一行，所考科目(1、2)列标1
			long changeStudentId = 0;
			for (int i = 0; i < student.size(); i++) {
				ExamUserInfoView uers = student.get(i);
				if (uers.getStudentId() != changeStudentId) {
					changeStudentId = uers.getStudentId();
					dfList = new ArrayList<String>();
					dfList.add(uers.getExamCertId());
					dfList.add(uers.getCertId());
					dfList.add(uers.getStudentName());
					dfList.add(uers.getStudentSex());
					dfList.add("");
					dfList.add(uers.getRoomNo());
					dfList.add(uers.getSeatNo());
					dfList.add(DateUtil.convertDateToStr(uers.getExamDate(), "yyyy-MM-dd"));
					dfList.add(uers.getExamTime());
					dfList.add("");
					dfList.add("");
					values.add(dfList);
					result++;
				}
				if (uers.getSubjectId() == 1 || uers.getSubjectId() == 2) {
					// Subject 1 sets column 9 (会计基础) and subject 2 sets column 10 (财经法规与会计职业道德);
					// other subjects leave both flags empty.
					dfList.set(8 + (int) uers.getSubjectId(), "1");
				}
			}

			ExcelFileExportUtil.exportListToExcelFile(values, filePath);

		} catch (Exception e) {

			e.getMessage();
			e.printStackTrace();

		}

		return result;
	}
	


	/**
	 * Builds an answer paper from one paper for the student's first exam row in the subject and
	 * returns its examinee id, or 0 when the paper or the exam row is missing.
	 */
	@Override
	public long GenerateAnswerPaper(String studentId, long subjectId,
			String paperId) throws Exception {
		
		// paperId and studentId must be numeric text.
		ExamPaper ep = examPaperRepository.findById(Long.parseLong(paperId));
		List<StudentExamInfo> infos = findConsoleExamInfos(Long.parseLong(studentId), subjectId);
		if (ep == null || infos.isEmpty()) {
			return 0;
		}
		//答卷表-交卷表
		ExamAnswerPaper eap = null;

		Long usedCount = ep.getUsedCount();
		if (usedCount == null) {
			usedCount = new Long(0);
		}
		// usedCount is raised and saved before the answers are built; null counts start from 0.
		ep.setUsedCount(usedCount+1);
		examPaperRepository.updateExamPaper(ep);
		// Questions are loaded from the repository only when the paper has none attached.
		if (ep.getExamQuestions() == null || ep.getExamQuestions().size() ==0) {
			ep.setExamQuestions(examQuestionRepository.findAll(" and e.examPaper.paperId = "+ep.getPaperId()));
		} 
		//排序己经生成好的试卷
		List<ExamQuestion> eqlist = ep.getSortExamQuestions();
		//问题答案
		List<ExamAnswer> randAnswerList = new ArrayList<ExamAnswer>();
		// One ungraded ExamAnswer per sorted question, with grade 0 and unmarked.
		for(int i=0;i<eqlist.size();i++){
			ExamAnswer exanswer = new ExamAnswer();
			ExamQuestion question = eqlist.get(i);

			exanswer.setExamQuestion(question);
			exanswer.setAnswerType(Common.ExamQuestionTypeOf(question));
			exanswer.setMarked(false);
			exanswer.setGrade(0.0);
			randAnswerList.add(exanswer);
		}
		//答卷表-交卷表
		eap = new ExamAnswerPaper();
		eap.setExamAnswers(randAnswerList);
		eap.setExamPaper(ep);
		eap.setExamGrade(0.0);
		Student student = studentRepository.findByStudentId(Long.valueOf(studentId).longValue());
		// With several rows for the same subject, the first in exam order gets the paper.
		StudentExamInfo info = infos.get(0);
		for (ExamAnswer exanswer : randAnswerList) {
			exanswer.setAnswerPaper(eap);
		}
		eap.setStudentId(student.getStudentId());
		eap.setPaperGrade(ep.getPaperGrade());
		eap.setExamDuration(ep.getPaperMinute());
		eap.setSubjectId(info.getSubjectId());
		eap.setSubjectName(info.getSubjectName());
		// The answer paper is stored before it is linked to the exam info, and its examinee id is
		// what the method returns.
		examAnswerPaperRepository.addExamAnswerPaper(eap);
		info.setExamAnswerPaper(eap);
		studentExamInfoRepository.update(info);
		studentRepository.update(student);
			
		return eap.getExamineeId();
	
	}
	
	@Override
	public void saveStudentLogin(ExamineeVO vo, HttpServletRequest request) {
		
		// The stored login IP is overwritten with the request's remote address and the student is
		// saved.
		Student student = findStudentVO(String.valueOf(vo.getStudentId()));
		
		if(student != null){
			student.setLoginIp(request.getRemoteAddr());
			if(StringUtil.isNullOrBlank(student.getLoginIp())){
				student.setLoginIp(request.getRemoteAddr());
			}
			
		}
		
		
		studentRepository.update(student);
		
	}

	@Override
	public boolean examTimeCompare(String examTime) {

		// Expects text like "08:45-11:45"; both parts are read as times on today's date, for
		// example "2024-05-01 08:45:00".
		String[] examTimeA = examTime.split("-");
		if (examTimeA != null && examTimeA.length >= 2) {

			java.sql.Timestamp cutrentTimeStamp = DateUtil
					.getCurrTimestamp();

			java.sql.Date examDate = new java.sql.Date(new java.util.Date()
					.getTime());

			try {

				java.sql.Timestamp startStr = DateUtil.convertStringToTimestamp(examDate
						.toString()
						+ " " + examTimeA[0] + ":00");
				java.sql.Timestamp endstr = DateUtil.convertStringToTimestamp(examDate.toString()
						+ " " + examTimeA[1] + ":00");

				// Returns false only when now is before the start or after the end; both
				// boundaries count as inside.
				if (cutrentTimeStamp.before(startStr)
						|| cutrentTimeStamp.after(endstr)) {
					return false;
				}

			} catch (Exception e) {


				// A parse failure is printed and the method still returns true, as it does when
				// the text has no dash.
				e.printStackTrace();
			}

			return true;

		} else {
			return true;
		}

	}

	/**
	 * 添加更新对象 hql
	 * 
	 * @param student
	 */
	@Override
	public void update(Student student) {
		studentRepository.update(student);

	}
	@Override
	public boolean isExistCertId(String certId) {
		return studentRepository.isExistCertId(certId);
	}
	
	@Override
	public boolean hasDuplicateCertId(String certId,Long studentId) {
		// Single quotes are doubled so the certificate id stays one HQL string literal: O'Brien
		// becomes 'O''Brien'; excluding studentId keeps the student's own record from counting as
		// a duplicate.
		if(studentRepository.findAll(" and certId = '"+String.valueOf(certId).replace("'", "''")+"' and studentId != "+studentId).size()>0){
			return true;
		}
		return false;
	}


	@Override
	public Student findById(String id) {
		
		// The id must parse as a long.
		return studentRepository.findByStudentId(Long.valueOf(id).longValue());
	}


	@Override
	public Student loadById(String studentId) {
		
		Student student = studentRepository.loadByStudentId(studentId);
		
		return student;
	}


	@Override
	public Student loadByExamCertId(String examCertId) {
		
		return studentRepository.loadByExamCertId(examCertId);
	}


	@Override
	public List<Student> findAll(String hql) {
		
		return studentRepository.findAll(hql);
		
	}
	
	@Override
	public List<Student> findAll(String hql, boolean useCache) {
		return studentRepository.findAll(hql,useCache);
	}

	/**
	 * Ends every subject still in an examable state (not logged in, new exam or answering); the
	 * count is of students with at least one ended subject.
	 */
	@Override
	public int endExam(List<ExamUserInfoView> uers, String ip, String remoteHost,User user) {
		int count = 0;
		for (int i = 0; i < uers.size(); i++) {
			long studentId = uers.get(i).getStudentId();
			boolean ended = false;
			// 尚可考试(未登陆、新考试、正常答题)的科目结束考试
			for (StudentExamInfo info : findConsoleExamInfos(studentId, 0)) {
				if (Student.ExamState.examableState(info.getExamInfoStatus())) {
					info.setExamInfoStatus(Student.ExamState.ENDED_EXAM.getCode());
					studentExamInfoRepository.update(info);
					// Only the first ended subject of a student writes a log entry.
					if (!ended) {
						addConsoleLog(info.getStudent(), "结束考试", ip, remoteHost, user, null);
					}
					ended = true;
				}
			}
			if (ended) {
				count++;
			}
		}
		return count;
	}

	@Override
	public ExamUserInfoView findByExamineeVO(ExamineeVO vo) {
		
		// Returns the first view row of the student whose subject differs from subjectPid; both
		// filters are optional, so with neither set the first view row of all students is
		// returned.
		StringBuffer hql = new StringBuffer();
		hql.append(" where 1=1 ");
		
		if(!StringUtil.isNullOrBlank(vo.getSubjectPid())){
			hql.append(" AND subjectId <> ").append(DbUtil.fieldValue(vo.getSubjectPid()));
		}
		
		if(vo.getStudentId() != 0){
			hql.append(" AND studentId = ").append(DbUtil.fieldValue(vo.getStudentId()));
		}
		
		List<ExamUserInfoView> list = examineeManageRepository.findStudent(hql.toString());
		if(list != null && !list.isEmpty()){
			return list.get(0);
		}
	    return null;
	}

	/**
	 * Adds minutes to each examable subject of the listed students and returns how many students
	 * received extra time.
	 */
	@Override
	public int addExamTime(String[] students, int time, long subjectPid,
			String ip, String remoteHost, User user) {

		int count = 0;

		for (int i = 0; i < students.length; i++) {
			boolean added = false;
			// 该科目(subjectPid为0时各科目)中尚可考试的科目补时
			for (StudentExamInfo info : findConsoleExamInfos(Long.parseLong(students[i].trim()), subjectPid)) {
				if (Student.ExamState.examableState(info.getExamInfoStatus())) {
					// Minutes are added and the counter raised per call: addMinute 10 plus time 5
					// gives 15, and addCount 1 becomes 2.
					info.setAddMinute(info.getAddMinute() + time);
					info.setAddCount(info.getAddCount() + 1);
					studentExamInfoRepository.update(info);
					if (!added) {
						addConsoleLog(info.getStudent(), "补时间" + time + "分钟", ip, remoteHost, user, null);
					}
					added = true;
				}
			}
			if (added) {
				count++;
			}
		}
		return count;
	}
	@Override
	public Student findById(String studentId,boolean db) {
		return studentRepository.findByStudentId(studentId, db);
	}
	/**
	 * 获取试卷的题目
	 * 
	 * @param studentId
	 * @return
	 */
	@Override
	public List<ExamQuestion> findQuestionTitle(String studentId){
		
		// 读取用户考试信息
		ExamUserInfoView view = examineeManageRepository.findByPK(Long.valueOf(studentId).longValue());
        
		if (view == null) {// 没有考试信息
			return null;
		}
		StringBuffer sql=new StringBuffer();
		sql.append(" and subjectId='");
		sql.append(view.getCurrentSubjectId());
		sql.append("' and studentId='");
		sql.append(studentId).append("' ");
		// Only the first exam row of the current subject is used.
		List<StudentExamInfo> list = studentExamInfoRepository.findAll(sql.toString());
		if (list.size() == 0) {
			return null;
		}
		// 读取考试试卷
		if (list.get(0).getExamAnswerPaper() == null) {
			return null;
		}
		long examAnswerPaperId = list.get(0).getExamAnswerPaper().getExamineeId();

		ExamAnswerPaper examPaper = examAnswerPaperRepository.findById(examAnswerPaperId);
		if (examPaper == null) {// 读取失败
			return null;
		}
		List<ExamQuestion> questions=new ArrayList<ExamQuestion>();
		// An answer paper without an exam paper gives an empty list, not null.
		if(examPaper.getExamPaper()==null){
			return questions;
		}
		long paperId = examPaper.getExamPaper().getPaperId();
		
		List<ExamQuestion> questionList = examQuestionRepository.findAll(" and paperId="+paperId);
		String questionName="";
		int i=0;
		DesEncrypter desEn=new DesEncrypter();
		for(ExamQuestion question:questionList){
			// Questions that have a parent question are skipped, so only top-level questions are
			// listed.
			if(question.getExamQuestion()!=null){
				continue;
			}
			ExamQuestion examQuestion=new ExamQuestion();
			
			// Numbering restarts whenever the type name changes from the previous question: types
			// single, single, multiple are numbered 1, 2, 1.
			if(!questionName.equals(Common.QuestionTypeName(question))){
				i=0;
			}
			i++;
			questionName=Common.QuestionTypeName(question);
			examQuestion.setQuestionId(String.valueOf(i));
			examQuestion.setQuestionTypeName(questionName);
			
			// Titles are stored encrypted; they are decrypted with DesEncrypter, cleaned by
			// Common.cutSpecificStr and cut to 25 characters plus "......".
			String qusetionTitle=Common.cutSpecificStr(desEn.decrypt(question.getQuestionTitle()));
			if(qusetionTitle.length()>25){
				qusetionTitle=qusetionTitle.substring(0,25)+"......";
			}else{
				if(qusetionTitle==null){
					qusetionTitle="";
				}
			}
			examQuestion.setQuestionTitle(qusetionTitle);
			// refNo keeps the real question id, since questionId now holds the display number.
			examQuestion.setRefNo(question.getQuestionId());
			questions.add(examQuestion);
		}
		return questions;
	}
	
	/**
	 * Linear search by classroom number; returns null when none matches, and room must not be
	 * null.
	 */
	public ClassRoom findClassRoom(List<ClassRoom> roomList,String room){
		
		for(int i=0;i<roomList.size();i++){
			ClassRoom cr = roomList.get(i);
			if(room.equals(cr.getClassRoomNo())){
				return cr;
			}
		}
		return null;
	}
	
	/**
	 * Linear search by seat number; returns null when none matches, and seatName must not be null.
	 */
	public ClassSeat findClassSeat(List<ClassSeat> seatList,String seatName){
		
		for(int i=0;i<seatList.size();i++){
			ClassSeat cs = seatList.get(i);
			if(seatName.equals(cs.getClassSeatNo())){
				return cs;
			}
		}
		return null;
	}

	@Override
	public int count(String whereHql) {
		
		// Loads every matching student and counts them in memory.
		List<Student> list=findAll(whereHql.toString());
		
		return list.size();
		
	}
	
	@Override
	public void add(Student student) {
		
	  studentRepository.add(student);
		
	}
	/**
	 * 添加或更新对象 hql
	 * 
	 * @param student
	 */
	@Override
	public Student save(Student student) {
		// Adds a new student or updates an existing one, as saveOrUpdate decides, and returns the
		// repository's result.
		return studentRepository.saveOrUpdate(student);
	}
	
	/**
	 * Returns three lists of five SubStatisticVO buckets, one list per subject id "1", "2" and
	 * "3", in the order all, not examined (min -1), and three used-time bands.
	 */
	@Override
	public List<List<SubStatisticVO>> statisticStudentExamTime(String whereHql) {
		//-1应该为没有考试，0应该为没有结束考试
		List<List<SubStatisticVO>> listS = new ArrayList<List<SubStatisticVO>>();
		//时间类型
		long timeQB = 0;
		long timeNotQ = 0;
		long timeZ = 0;
		long timeZ30 = 0;
		long timeM = 0;
		
		long timeBJ = 0;
		long timeNotBJ = 0;
		long timeBJZ = 0;
		long timeBJZ30 = 0; 
		long timeBJM = 0;
		
		long timeJS = 0;
		long timeNotJS = 0;
		long timeJSZ = 0;
		long timeJSZ30 = 0;
		long timeJSM = 0;
		List<Student> list = studentRepository.findAll(whereHql);
		for(int i=0;i<list.size();i++){
		}
		//会计基础
		ArrayList<SubStatisticVO> kcols = new ArrayList<SubStatisticVO>();
		// For subjects 1 and 2 the time bands are 0–30, 30–45 and 45 minutes and up.
		for(int i=0;i<5;i++){
			SubStatisticVO vo = new SubStatisticVO();
			vo.setSubjectId("1");
			if(i==0){
				vo.setSubMinNumber(0);
				vo.setResultNumber(timeQB);
			}
			else if(i==1){
				vo.setSubMinNumber(-1);
				vo.setResultNumber(timeNotQ);
			}
			else if(i==2){
				vo.setSubMinNumber(0);
				vo.setSubMaxNumber(30);
				vo.setResultNumber(timeZ30);
			}
			else if(i==3){
				vo.setSubMinNumber(30);
				vo.setSubMaxNumber(45);
				vo.setResultNumber(timeZ);
			}
			else if(i==4){
				vo.setSubMinNumber(45);
				vo.setResultNumber(timeM);
			}
			kcols.add(vo);
		}
		listS.add(kcols);
		//财经法规
		ArrayList<SubStatisticVO> bjcols = new ArrayList<SubStatisticVO>();
		for(int i=0;i<5;i++){
			SubStatisticVO vo = new SubStatisticVO();
			vo.setSubjectId("2");
			if(i==0){
				vo.setSubMinNumber(0);
				vo.setResultNumber(timeBJ);
			}
			else if(i==1){
				vo.setSubMinNumber(-1);
				vo.setResultNumber(timeNotBJ);
			}
			else if(i==2){
				vo.setSubMinNumber(0);
				vo.setSubMaxNumber(30);
				vo.setResultNumber(timeBJZ30);
			}
			else if(i==3){
				vo.setSubMinNumber(30);
				vo.setSubMaxNumber(45);
				vo.setResultNumber(timeBJZ);
			}
			else if(i==4){
				vo.setSubMinNumber(45);
				vo.setResultNumber(timeBJM);
			}
			bjcols.add(vo);
		}
		listS.add(bjcols);
		//机试
		ArrayList<SubStatisticVO> jscols = new ArrayList<SubStatisticVO>();
		for(int i=0;i<5;i++){
			SubStatisticVO vo = new SubStatisticVO();
			vo.setSubjectId("3");
			if(i==0){
				vo.setSubMinNumber(0);
				vo.setResultNumber(timeJS);
			}
			else if(i==1){
				vo.setSubMinNumber(-1);
				vo.setResultNumber(timeNotJS);
			}
			else if(i==2){
				// For subject 3 the time bands are 0–15, 15–20 and 20 minutes and up.
				vo.setSubMinNumber(0);
				vo.setSubMaxNumber(15);
				vo.setResultNumber(timeJSZ30);
			}
			else if(i==3){
				vo.setSubMinNumber(15);
				vo.setSubMaxNumber(20);
				vo.setResultNumber(timeJSZ);
			}
			else if(i==4){
				vo.setSubMinNumber(20);
				vo.setResultNumber(timeJSM);
			}
			jscols.add(vo);
		}
		listS.add(jscols);
		
		return listS;
	}
	
	/**
	 * Records a scene change for each listed student and returns how many students were found; ids
	 * with no student are not counted.
	 */
	@Override
	public int ChangeStudentExamScene(String studentIds,String examDate,String examTime) {
		
		List<Student> students = findAll(" and studentId in ("+toIdList(studentIds)+")");
		
		for(int i = 0 ; i < students.size() ; i++){
			Student student = students.get(i);
			StudentChangeScene studentChangeScene = new StudentChangeScene(student);
			// 新的考试场次
			studentChangeScene.setExamDate(DateUtil.convertStrToDate(examDate, "yyyy-MM-dd"));
			studentChangeScene.setExamTime(examTime);
			studentChangeSceneService.add(studentChangeScene);
			
			// Login IP and login time are cleared before the student is saved.
			student.setLoginIp(null);
			student.setLoginTime(null);
			update(student);
		}
		
		return students.size();
	}

	/**
	 * 考生签到数据权限检查
	 * 
	 * @param dblist
	 * @throws LicenseException
	 * @throws JavaDBFException
	 */
	@Override
	public int checkSignDataLicense(Map<Integer, String> dblist)
			throws LicenseException, JavaDBFException {

		// Counts distinct classrooms across the DBF sign-in files and throws LicenseException when
		// the count exceeds licenseCount; the method returns 0 when no exception is thrown.
		int licenseCount = 0;

		licenseCount = Integer.MAX_VALUE;

		Map<String, String> studentIdList = new HashMap<String, String>();

		if (studentIdList.size() > licenseCount) {
			throw new LicenseException("超过授权教室总数，教室总数不能超过" + licenseCount
					+ "个！");
		}

		if (dblist != null) {

			// The map is read with keys 0 to size-1, and only paths ending in ".dbf" are opened.
			for (int i = 0; i < dblist.size(); i++) {
				String dbstr = dblist.get(i);
				if (dbstr.endsWith(".dbf")) {
					List<Object[]> values = DBFImportUtil.importDBFToList(dbstr);

					for (int j = 0; j < values.size(); j++) {

						Object[] object = values.get(j);

						// A classroom is identified by columns 19, 16 and 15 joined with "_", so
						// the same room number at two sites counts twice.
						String pidName = ((String) object[19]).trim();
						String jobNumber = ((String) object[16]).trim();
						String jobPostion = ((String) object[15]).trim();
						String findId = pidName + "_" + jobNumber + "_"
								+ jobPostion;

						if (!studentIdList.containsKey(findId)) {
							studentIdList.put(findId, jobPostion);
						}

						if (studentIdList.size() > licenseCount) {
							throw new LicenseException("超过授权教室总数，教室总数不能超过"
									+ licenseCount + "个！");
						}

					}

				}
			}

		}

		return 0;

	}

	/**
	 * Excel考生签到数据权限检查
	 * 
	 * @param dblist
	 * @throws LicenseException
	 * @throws Exception
	 */
	@Override
	public int checkExcelSignDataLicense(Map<Integer, String> dblist)
			throws LicenseException, Exception {

		// Excel version of the classroom count: the classroom key is region (column 12), site
		// number (column 4) and exam room (column 6) joined with "_".
		int licenseCount = 0;

		licenseCount = Integer.MAX_VALUE;

		Map<String, String> studentIdList = new HashMap<String, String>();

		if (studentIdList.size() > licenseCount) {
			throw new LicenseException("超过授权教室总数，教室总数不能超过" + licenseCount
					+ "个！");
		}

		if (dblist != null) {

			for (int i = 0; i < dblist.size(); i++) {
				String excelPath = dblist.get(i);
					List<List<String>> lines = ExcelFileImportUtil.importExceFileToList(excelPath, 0);
					// Reading starts at index 4, which skips the first four rows.
					for(int j=4;j<lines.size();j++){
						ArrayList<String> values = (ArrayList<String>) lines.get(j);
						
						
						String examCertId = values.get(0).trim();
						
						String pidName = values.get(12).trim();// 行政区划
						String jobNumber = values.get(4).trim();// 考点编号
						String jobPostion = values.get(6).trim();// 考室
						
						// Rows with a blank exam certificate are not counted.
						if(!StringUtil.isNullOrBlank(examCertId)){
							String findId = pidName + "_" + jobNumber + "_"
							+ jobPostion;

					          studentIdList.put(findId, jobPostion);

						}

						if (studentIdList.size() > licenseCount) {
							throw new LicenseException("超过授权教室总数，教室总数不能超过"
									+ licenseCount + "个！");
						}

					}

			}

		}

		return 0;

	}
	@Override
	public Student findStudentByCardNo(String certId, boolean db){
		// Quotes are doubled as in hasDuplicateCertId; with several matches the first is returned,
		// and null when none.
		List<Student> list = studentRepository.findAll(" and certId = '"+String.valueOf(certId).replace("'", "''")+"'", db);
		if(list!=null && list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public String findCertIdByStudentId(String studentId) {
		return studentRepository.getCertId(studentId);
	}
	
	@Override
	public String findIsCreateDbByStudentId(String studentId) {
		return studentRepository.getIscreateDb(studentId);
	}
	@Override
	public void updateDbState(String studentId, String state) {
		studentRepository.updateDbState(studentId, state);
	}

	@Override
	public void updateDbStateByCertId(String certId, String state) {

		studentRepository.updateDbStateByCertId(certId, state);
	}
	/**
	 * 是否签到了财会电算化考试
	 */
	@Override
	public boolean IsSignElectornicAccounting(String studentId) {
		return studentRepository.IsSignElectornicAccounting(studentId);
	}
	/**
	 * 获取下一场次的考试的信息
	 * @param infoLists
	 * @return
	 */
	@Override
	public StudentExamInfo getNextExamInfo(List<StudentExamInfo> infoLists ){
		// Null or empty gives null; a single row is returned whatever its subject; otherwise the
		// first row whose subject is not 3, so rows for subjects [3, 1] return the subject 1 row
		// and rows all for subject 3 return null.
		if(infoLists == null || infoLists.size() == 0){
			return null;
		}
		
		if(infoLists.size() == 1){
			return (StudentExamInfo)infoLists.get(0);
		}else{
			
			for(int i=0;i<infoLists.size();i++){
				StudentExamInfo studentExamInfo = infoLists.get(i);
				if(studentExamInfo.getSubjectId() !=3){//如果不是机试就将其返回
					return studentExamInfo;
				}
			}
			
		}
		return null;
	}
	/**
	 * Counts students within the date range who are enrolled in at least one of the selected
	 * subjects.
	 */
	@Override
	public int findStudensCount(ExamineeForm form) {
		
		StringBuilder whereHql = new StringBuilder();
		
		
		// queryExamDate is the lower bound and queryExamTime is used as the upper bound on
		// examDate.
		if (!StringUtil.isNullOrBlank(form.getQueryExamDate())) {
			whereHql.append(" AND s.examDate >= ").append(
					DbUtil.fieldValue(form.getQueryExamDate()));
			
			
		}
		if (!StringUtil.isNullOrBlank(form.getQueryExamTime())) {
			whereHql.append(" AND s.examDate <= ").append(
					DbUtil.fieldValue(form.getQueryExamTime()));
		}
		//报考了所选科目之一的考生（未选科目时为所有报考的考生）
		List<String> subjectIds = form.getExamSubject().getSubjectIds();
		int count = 0;
		for (Student s : examineeManageRepository.findStudensCount(whereHql.toString())) {
			for (StudentExamInfo info : s.getStudentExamInfo()) {
				// An empty subject list counts any student with at least one exam row; the break
				// counts a student once even if several subjects match, and students with no exam
				// rows are never counted.
				if (subjectIds.isEmpty() || subjectIds.contains(String.valueOf(info.getSubjectId()))) {
					count++;
					break;
				}
			}
		}
		return count;
	}
	
	
	/**
	 * 导入签到数据--集团
	 * 
	 * @param list
	 * @throws LicenseException
	 */
	@Override
	public int importSignDataByRemoteList(List list)
			throws LicenseException {
		
		// Photos are saved unless the PHOTO_SHOW parameter exists and is not "Yes".
		String photoShow="Yes";
		//查询照片是否显示
		SystemParameter paramter=	parameterService.findByCode("PHOTO_SHOW");
		if(paramter!=null){
			photoShow= paramter.getParamValue();
		}
			
		int result = 0;
		try {
			List<Student> students = new ArrayList<Student>();

			Map<String,Student> stMap = new HashMap<String,Student>();
			for (int i = 0; i < list.size(); i++) {

				// Each element is a map with keys ZKZ (exam certificate), ZJ (certificate id), XM,
				// XB, KSKM (subject), JSBH (room) and ZWBH (seat).
				Map<String,Object> object = (Map<String, Object>) list.get(i);

				String[] pid = new String[2];
				pid[0] = (String) object.get("ZKZ");
				pid[1] = (String) object.get("ZJ");

				//照片文件保存
				if((byte[])object.get((String)object.get("ZJ"))!=null&&"Yes".equals(photoShow)){
					File files = new File(SystemProperties.SYSTEM_ROOT_FILE_PATH
							+ File.separator+"StudentPhoto"+File.separator+(String)object.get("ZJ")+".jpg");
					if(files.exists()){
						files.delete();
					}

					FileOutputStream os= new FileOutputStream(files,true);  
					
					try {
						os.write((byte[])object.get((String)object.get("ZJ")));
						os.flush(); 
					} finally {
						os.close(); 
					}
				}

				if (examineeManageRepository.findExamUserPid(pid) == null) {
					Student ean = new Student();
					
					ean.setStudentName((String) object.get("XM"));
					ean.setCertId((String) object.get("ZJ"));
					ean.setExamCertId((String) object.get("ZKZ"));
					ean.setStudentSex((String) object.get("XB"));

					ExamSubject es = examSubjectRepository.
							findExamSubjectForId((String) object.get("KSKM"));
					// An unknown subject returns 0 before the batch save, but photos written for
					// earlier entries stay on disk.
					if (es == null) {
						return 0;
					}
					ean.setRoomNo((String) object.get("JSBH"));
					ean.setSeatNo((String) object
							.get("ZWBH"));

					StudentExamInfo exi = new StudentExamInfo();
					exi.setSubjectId(es.getSubjectId());
					exi.setSubjectName(es.getSubjectName());
					exi.setExamInfoStatus("UnLogin");
					List<StudentExamInfo> l = new ArrayList<StudentExamInfo>();
					l.add(exi);
					putSignStudent(stMap, ean, l);
				}
				
			}

			Iterator<Student> it = stMap.values().iterator();
				
			while(it != null &&  it.hasNext()){
				students.add(it.next());
			}
			result = examineeManageRepository.updateBatchExamUser(students);

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	
	
	/**
	 * True when an operate submission was handled; the operate grade is left as it was.
	 */
	@Override
	public boolean updateStudentState(String certId) {
		// 实务操作结束，实务成绩不变
		return updateStudentOperateGrade(certId, null) != null;
	}

	/**
	 * 实务接口（金蝶客户端）交回考生的实务操作：新考试界面理论已交卷的科目由考试引擎提交实务成绩，
	 * 旧考试界面实务考试中(matterExam)的科目记入实务成绩并交卷
	 * @param certId		身份证号（实务账套为N+身份证号）
	 * @param operateGrade	实务成绩，为null（回调未给出成绩）时不变
	 * @return				科目总成绩，没有待交的实务操作时为null
	 */
	@Override
	public Double updateStudentOperateGrade(String certId, Double operateGrade) {
		// The certificate id is looked up with the db flag set to true.
		Student student = findStudentByCardNo(certId, true);
		if (student == null) {
			return null;
		}
		String id = String.valueOf(student.getStudentId());
		Examinee examinee = examEngine.getExaminee(id, true);
		ExamSubjectInfo subject = examinee == null ? null : examinee.getCurrentSubject();
		// When the engine's current subject has its theory paper submitted, the engine takes the
		// operate submission; a null grade reuses the subject's own operate grade.
		if (subject != null && Student.ExamState.THEORY_PAPER_SUBMIT.isState(subject.getExamInfoStatus())) {
			return examEngine.operateSubmit(id, subject.getAnswerPaperId(),
					operateGrade == null ? subject.getOperateGrade() : operateGrade).getGrade();
		}
		Double grade = null;
		for (StudentExamInfo info : findConsoleExamInfos(student.getStudentId(), 0)) {
			ExamAnswerPaper eap = info.getExamAnswerPaper();
			// Otherwise only database rows in the "matterExam" state with an answer paper are
			// handled.
			if (!"matterExam".equals(info.getExamInfoStatus()) || eap == null) {
				continue;
			}
			if (operateGrade != null) {
				eap.setOperateGrade(operateGrade);
				// Total is theory plus operate: theory 60 and operate 25 give 85.
				eap.setExamGrade(eap.getTheoryGrade() + operateGrade);
			}
			// The row is marked as a normal paper submission with the current time as operate
			// submit time.
			info.setExamInfoStatus(Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
			info.setOperateSubmitTime(new Date());
			studentExamInfoRepository.update(info);
			// The history row for the same answer paper, matched on examineeId, receives the new
			// total as hisGrade.
			Updater up = Updater.get(StudentExamHistory.class.getName());
			up.update("hisGrade", eap.getExamGrade());
			up.where("examineeId", eap.getExamineeId());
			executeUpdater(up);
			grade = eap.getExamGrade();
		}
		// With several matching rows, the grade of the last one handled is returned; null when
		// none matched.
		return grade;
	}

	@Override
	public void updateFreeStudentExamState(String certId) {
		// Runs the operate submission with no grade and discards the result.
		updateStudentOperateGrade(certId, null);
	}

	@Override
	public void ckChangeFreeStudentExamState(String certId) {
		// Runs the operate submission with no grade and discards the result.
		updateStudentOperateGrade(certId, null);
	}

	/**
	 * 导出ZIP文件
	 * 
	 * @param student
	 * @param filePath
	 * @param zipPath
	 * @return
	 */
	@Override
	public int exportUFIDASignExcelData(List<ExamUserInfoView> student,
			String filePath, String zipPath) {

		int result = 0;

		List<List<String>> values = new ArrayList<List<String>>();

		try {

			List<String> dfList = new ArrayList<String>();
			dfList.add("准考证号");
			dfList.add("身份证号");
			dfList.add("姓名");
			dfList.add("性别");
			dfList.add("考点编号");
			dfList.add("考点名称");
			dfList.add("考点教室");
			dfList.add("座位号");
			dfList.add("考试日期");
			dfList.add("考试时间");
			dfList.add("会计电算化");
			dfList.add("行政区划编号");
			dfList.add("团体编号");
			values.add(dfList);

			for (int i = 0; i < student.size(); i++) {
				ExamUserInfoView uers = student.get(i);
				
				// Each view row's student is reloaded from the database; rows whose student is
				// missing are skipped and not counted.
				Student stu = studentRepository.findByStudentId
				(String.valueOf(uers.getStudentId()),true);
				
				if(stu == null){
					continue;
				}
				List<String> row = new ArrayList<String>();
				row.add(stu.getExamCertId());
				row.add(stu.getCertId());
				row.add(stu.getStudentName());
				row.add(stu.getStudentSex());
				row.add("");
				row.add("");
				row.add(stu.getRoomNo());
				row.add(stu.getSeatNo());
				row.add(uers.getExamDate() == null ? "" : DateUtil.convertDateToStr(uers.getExamDate(), "yyyy-MM-dd"));
				row.add(uers.getExamTime() == null ? "" : uers.getExamTime());
				// The 会计电算化 column is "1" only for subject 3, so a student with several subjects
				// gets one row per subject.
				row.add(uers.getSubjectId() == 3 ? "1" : "0");
				row.add("");
				row.add("");
				values.add(row);
				result++;
			}

			ExcelFileExportUtil.exportListToExcelFile(values, filePath);
			
			// The zip uses the same password that importUFIDAZip uses to open such files.
			PasswordZipUtil.zip(filePath,zipPath
					,"<zip-password>");
			
			// The plain Excel file is deleted after zipping, so only the protected zip stays at
			// zipPath.
			File excelFile = new File(filePath);
			if(excelFile.exists()){
				excelFile.delete();
			}

		} catch (Exception e) {

			e.getMessage();
			e.printStackTrace();

		}

		return result;
	}
	
	/**
	 * 导入ZIP文件
	 * 
	 * @param zipPath
	 * @return
	 */
	@Override
	public int importUFIDAZip(String zipPath) throws Exception {

		int result = 0;
		
		int columnNumber = 8;
		
		if(zipPath != null && !"".equals(zipPath)){
			
			File file = new File(zipPath);
			
			// Files are extracted into a ufida_tmp folder next to the zip, created if missing.
			String filePath = file.getParent() + "/ufida_tmp";
			
			File filePathFolder = new File(filePath);
			
			if(!filePathFolder.exists()){
				filePathFolder.mkdirs();
			}
			
			List<String> filePathList = PasswordZipUtil.unzip(zipPath, filePath,"<zip-password>");
			
			int count = 0;
			
			for(String path : filePathList){
				// Only .xls and .xlsx entries are read, matched without regard to case; no such
				// entry at all raises "不存在Excel文件！".
				if(path.toLowerCase().endsWith(".xls") || path.toLowerCase().endsWith(".xlsx")){
					count++;
					List<List<String>> dataLists = ExcelFileImportUtil.importExceFileToList(path, 0);
					
					if(dataLists.size() != 0 ){
						
						List<String> fieldNameList = dataLists.get(0);
						
						// The header row needs at least 8 columns; data rows with fewer cells are
						// skipped.
						if(fieldNameList.size() < columnNumber){
							throw new Exception("Excel表格式不对！");
						}else{
							for(int i = 1; i < dataLists.size(); i++){
								List<String> infoList = dataLists.get(i);
								if(infoList != null && infoList.size() >= columnNumber){
									// Column 1 holds the exam certificate; matched students are
									// passed to update without changes to their fields, and
									// unknown certificates are printed and skipped.
									String examCertId = infoList.get(1);
									Student student = studentRepository.findByExamCertId(examCertId);
									
									if(student == null){
										System.out.println("系统中没有examCertId="+examCertId+"的记录，跳过！");
									}else{
										studentRepository.update(student);
										result++;
									}
								}
							}
						}
					}else{
						// An Excel file with no rows stops the import with an exception.
						throw new Exception("Excel表数据为空！");
					}
				}
			}
			
			if(count == 0){
				throw new Exception("不存在Excel文件！");
			}
		}else{
			throw new Exception("zip文件路径错误!");
		}
		
		return result;

	}
	
	/**
	 * Adds a new UnLogin exam row for each found subject to each listed student and returns the
	 * number of students processed; existing rows are kept and unknown subject ids are skipped.
	 */
	@Override
	public int setStudentExamInfo(String studentIds,String [] subjectIds) {
	
		int count = 0;
		
		List<Student> students = findAll(" and studentId in ("+toIdList(studentIds)+")");
		for(Student student : students){
			for(int j = 0 ; j < subjectIds.length ; j++){
				String subjectId = subjectIds[j];
				ExamSubject examSubject = examSubjectRepository.findById(subjectId);
				if(examSubject != null){
					StudentExamInfo studentExamInfo = new StudentExamInfo();
					studentExamInfo.setSubjectId(examSubject.getSubjectId());
					studentExamInfo.setSubjectName(examSubject.getSubjectName());
					studentExamInfo.setExamInfoStatus("UnLogin");
					studentExamInfo.setStudent(student);
					studentExamInfoRepository.insert(studentExamInfo);
				}
			}
			update(student);
			count++;
		}
		return count;
	}
	
	/**
	 * Like setStudentExamInfo, but each new exam row also gets an answer paper built from a paper
	 * picked at random from the list for its subject.
	 */
	@Override
	public int setStudentExamInfoByAppointPaper(String studentId,String [] subjectIds,String [] junior, String [] senior,String [] computer) throws Exception {
	
		int count = 0;
		
		List<Student> students = findAll(" and studentId in ("+toIdList(studentId)+")");
		for(Student student : students){
			for(int j = 0 ; j < subjectIds.length ; j++){
				String subjectId = subjectIds[j];
				ExamSubject examSubject = examSubjectRepository.findById(subjectId);
				if(examSubject != null){
					StudentExamInfo studentExamInfo = new StudentExamInfo();
					studentExamInfo.setSubjectId(examSubject.getSubjectId());
					studentExamInfo.setSubjectName(examSubject.getSubjectName());
					studentExamInfo.setExamInfoStatus("UnLogin");
					String paperId = "";
					ExamAnswerPaper examAnswerPaper = new ExamAnswerPaper();
					
					// Subject 1 picks from junior, 2 from senior and 3 from computer; the list for
					// every chosen subject must be non-empty, since an empty list makes
					// Random.nextInt throw IllegalArgumentException.
					if(examSubject.getSubjectId() == 1){
						paperId = getFromAryByRandom(junior);
					}else if(examSubject.getSubjectId() == 2){
						paperId = getFromAryByRandom(senior);
					}else if(examSubject.getSubjectId() == 3){
						paperId = getFromAryByRandom(computer);
					}
					
					// If no paper id is picked or the paper is not found, the exam row still gets
					// an empty answer paper.
					if(!StringUtil.isNullOrBlank(paperId)){						
						ExamPaper oldExamPaper =  examPaperRepository.findById(Long.parseLong(paperId));
						if(oldExamPaper != null){
							Long usedCount = oldExamPaper.getUsedCount();
							if (usedCount == null) {
								usedCount = new Long(0);
							}
							oldExamPaper.setUsedCount(usedCount+1);
							examPaperRepository.updateExamPaper(oldExamPaper);
							// Questions are always reloaded from the repository for the chosen
							// paper before the answers are built.
							oldExamPaper.setExamQuestions(examQuestionRepository.findAll(" and e.examPaper.paperId = "+oldExamPaper.getPaperId()));
							//排序己经生成好的试卷
							List<ExamQuestion> eqlist = oldExamPaper.getSortExamQuestions();
							//问题答案
							List<ExamAnswer> randAnswerList = new ArrayList<ExamAnswer>();
							for(int bf=0;bf<eqlist.size();bf++){
								ExamAnswer exanswer = new ExamAnswer();
								ExamQuestion question = eqlist.get(bf);

								exanswer.setExamQuestion(question);
								exanswer.setAnswerPaper(examAnswerPaper);
								exanswer.setAnswerType(Common.ExamQuestionTypeOf(question));
								exanswer.setMarked(false);
								exanswer.setGrade(0.0);
								randAnswerList.add(exanswer);
							}
							//答卷表-交卷表
							examAnswerPaper.setExamAnswers(randAnswerList);
							examAnswerPaper.setExamPaper(oldExamPaper);
							examAnswerPaper.setExamGrade(0.0);
						}
					}
					
					studentExamInfo.setExamAnswerPaper(examAnswerPaper);
					studentExamInfo.setStudent(student);
					studentExamInfoRepository.insert(studentExamInfo);
					
				}
			}
			update(student);
			count++;
		}
		return count;
		
	}

	/**
	 * 从指定的数组中随机获取数据
	 * @param arrayList 指定的试卷数组
	 * @return
	 */
	private String getFromAryByRandom(String[] arrayList) {
		// Picks one entry with equal odds and removes all spaces: " 12 " becomes "12".
		String paperId = arrayList[new Random().nextInt(arrayList.length)];
		
		return paperId.replaceAll(" ", "");
	}
	
	/**
	 *  生成学生答卷
	 * @param paperId		试卷ID
	 * @param students		学生列表
	 * @param eaxmId		考试科目ID
	 * @return　int 生成答卷的数量
	 * @exception Exception
	 */
	@Override
	public int GenerateAnswerPaperStudents(long paperId,List<Student> students,long eaxmId) throws Exception {
		
		int result = 0;
		SystemParameter sp = parameterService.findByCode("PAPER_COUNT_LIMIT");
		int size = 0;
		String paperS="5000";
		// PAPER_COUNT_LIMIT, when present, must be numeric, since it is parsed with
		// Integer.parseInt.
		int batchNumber = Integer.parseInt(paperS);
		if(sp != null){
			size = Integer.parseInt(sp.getParamValue());
			if(size > batchNumber){
				paperS = sp.getParamValue();
			}
		}
		// A missing paper stops the whole batch before any student is handled.
		ExamPaper ep = examPaperRepository.findById(String.valueOf(paperId));
		if(ep == null){
			throw new Exception("没有足够的试卷或没有找到有效的试卷！");
		}
		
		//生成题目的缓存
		Map <Long ,List<ExamQuestion>> questionCach = new HashMap <Long ,List<ExamQuestion>>();
		
		// Questions are read once, cached by paper id and attached to the paper for every student.
		List<ExamQuestion> eqList = examQuestionRepository.findAll(" and e.examPaper.paperId = "+paperId);
		questionCach.put(paperId, eqList);
		
		for(int i=0;i<students.size();i++){
			// 只为报考了该科目的考生生成答卷
			List<StudentExamInfo> infos = findConsoleExamInfos(students.get(i).getStudentId(), eaxmId);
			// Students without an exam row for the subject are skipped and not counted.
			if (infos.isEmpty()) {
				continue;
			}
			Long usedCount = ep.getUsedCount();
			if (usedCount == null) {
				usedCount = new Long(0);
			}
			// usedCount goes up once per student served; for 3 enrolled students it grows by 3.
			ep.setUsedCount(usedCount+1);
			examPaperRepository.updateExamPaper(ep);//更改
			ep.setExamQuestions(questionCach.get(ep.getPaperId()));
			//排序己经生成好的试卷
			List<ExamQuestion> eqlist = ep.getSortExamQuestions();
			//问题答案
			List<ExamAnswer> randAnswerList = new ArrayList<ExamAnswer>();
			for(int j=0;j<eqlist.size();j++){
				ExamAnswer exanswer = new ExamAnswer();
				ExamQuestion question = eqlist.get(j);

				exanswer.setExamQuestion(question);
				exanswer.setAnswerType(Common.ExamQuestionTypeOf(question));
				exanswer.setMarked(false);
				exanswer.setGrade(0.0);
				randAnswerList.add(exanswer);
			}
			//答卷表-交卷表
			ExamAnswerPaper eap = new ExamAnswerPaper();
			eap.setExamAnswers(randAnswerList);
			eap.setExamPaper(ep);
			eap.setExamGrade(0.0);
			Student student = students.get(i);
			// The first exam row in exam order for the subject receives the answer paper, and
			// saving the exam info and the student completes that student.
			StudentExamInfo info = infos.get(0);
			for (ExamAnswer exanswer : randAnswerList) {
				exanswer.setAnswerPaper(eap);
			}
			eap.setStudentId(student.getStudentId());
			eap.setPaperGrade(ep.getPaperGrade());
			eap.setExamDuration(ep.getPaperMinute());
			eap.setSubjectId(info.getSubjectId());
			eap.setSubjectName(info.getSubjectName());
			info.setExamAnswerPaper(eap);
			studentExamInfoRepository.update(info);
			studentRepository.update(student);
			result++;
		}
		return result;
	}
	
	/**
	 * 导出考生信息
	 * 
	 * @param student
	 * @param filePath
	 * @return
	 */
	@Override
	public int exportStuExcelData(List<Student> student, String filePath) {

		int result = 0;

		List<List<String>> values = new ArrayList<List<String>>();

		try {

			List<String> dfList = new ArrayList<String>();
			dfList.add("会计从业资格考试教学版考生数据导入");
			values.add(dfList);
			dfList = new ArrayList<String>();
			dfList.add("字段要求： 各字段必须为文本格式，格式如下：");
			values.add(dfList);

			dfList = new ArrayList<String>();
			dfList.add("非空");
			dfList.add("非空、不重复");
			dfList.add("非空");
			dfList.add("非空、必须是（男、女）");
			values.add(dfList);
			
			dfList = new ArrayList<String>();
			dfList.add("班级");
			dfList.add("学号");
			dfList.add("姓名");
			dfList.add("性别");
			values.add(dfList);

			for (int i = 0; i < student.size(); i++) {
				
				List<String> dfListSa = new ArrayList<String>();
				Student stu = student.get(i);
				
				dfListSa.add(stu.getRoomNo());
				dfListSa.add(stu.getExamCertId());
				dfListSa.add(stu.getStudentName());
				// Sex codes are turned back into display names by CommonsUtil.getSexName, matching
				// the 男/女 values the import accepts.
				dfListSa.add(CommonsUtil.getSexName(stu.getStudentSex()));
				
				values.add(dfListSa);
				result ++;
			}

			ExcelFileExportUtil.exportListToExcelFile(values, filePath);

		} catch (Exception e) {

			e.getMessage();
			e.printStackTrace();

		}

		return result;
	}
	
	/**
	 * 签到数据每科一行：同一准考证号的后续行把科目加到第一行的考生
	 */
	private void putSignStudent(Map<String,Student> stMap, Student ean, List<StudentExamInfo> l) {
		// Example: two records for exam certificate 001 with subjects A and B give one student
		// whose exam rows are A and B; the later record's Student object is dropped.
		Student first = stMap.get(ean.getExamCertId());
		if (first != null) {
			first.getStudentExamInfo().addAll(l);
		} else {
			ean.setStudentExamInfo(l);
			stMap.put(ean.getExamCertId(), ean);
		}
	}

	/**
	 * Normalises a comma list of ids for HQL "in (...)" clauses: " 3, ,7 " gives "3,7", each id is
	 * parsed as a long so only digits and commas remain, and a non-numeric id throws
	 * NumberFormatException.
	 */
	private String toIdList(String ids){
		if(ids == null){
			// A null list becomes the text "null".
			return String.valueOf(ids);
		}
		StringBuilder sb = new StringBuilder();
		for(String id : ids.split(",")){
			String value = id.trim();
			if(value.length() == 0){
				continue;
			}
			if(sb.length() > 0){
				sb.append(",");
			}
			sb.append(Long.parseLong(value));
		}
		return sb.toString();
	}
	
	/**
	 * Array version of toIdList: blank entries are skipped, each id is parsed as a long, and a
	 * null array gives "".
	 */
	private String creatQueryPaperIds(String ids[]){
		String pids = "";
		if(ids != null ){
			for(int i=0;i<ids.length;i++){

				if (StringUtil.isNullOrBlank(ids[i])) {
					continue;
				}
				if (pids.length() == 0) {
					pids += Long.parseLong(ids[i].trim());
				} else {
					pids += "," + Long.parseLong(ids[i].trim());
				}
			}
			return pids;
		}
		return pids;
	}

	/**
	 * 从指定科目的试卷中随机抽取一份，没有可用试卷时返回新的空试卷
	 * */
	private ExamPaper extractPaper(long subjectId,Map<Long,List<ExamPaper>> examPaperMap,String examDate,int needMount) throws Exception{
		
		// Picks a paper at random from the subject's list with equal odds; a missing or empty list
		// yields a new blank ExamPaper rather than null.
		ExamPaper ep = null;
		List<ExamPaper> list = examPaperMap.get(subjectId);
		if(list != null && list.size() > 0){
			Random random = new Random();
			int paperIndex = random.nextInt(list.size());
			ExamPaper examPaperTemp = (ExamPaper) list.get(paperIndex);
			ep = examPaperTemp;
		}else{
			ep = new ExamPaper();
		}
		return ep;
	}

	/**
	 * 为每个考生设置对应科目的考试信息,并生成试卷
	 * @param studentIds	学生ID列表
	 * @param lowSubjectIds	考试科目ID
	 * @param examDate		考试日期
	 * @exception Exception
	 */
	@Override
	public List<Student> setStudentExamInfoByAppointPaper(String studentIds,
			String[] lowSubjectIds, String[] lowPapers, String[] middlePapers,
			String[] highPapers, ExamDate examDate) throws Exception {
		
		// Replaces each listed student's exam rows with new UnLogin rows for the chosen subjects,
		// each with an answer paper from a random paper of that subject, and returns the students.
		List<Student> students = findAll(" and studentId in ("+toIdList(studentIds)+")");
		
		// Subject ids arrive as text, so the map is keyed by the text form of each subject id.
		Map<String, ExamSubject> examSubjectMap = findAllExamSubjectMap();
		
		List<ExamPaper> lowPapersList = new ArrayList<ExamPaper>();
		
		List<ExamPaper> middlePapersList = new ArrayList<ExamPaper>();
		
		List<ExamPaper> highPapersList = new ArrayList<ExamPaper>();
		
		String sql = "";
		
		// Papers for each list are loaded only when the list has a non-blank id; otherwise that
		// subject's list stays empty.
		if(lowPapers != null && lowPapers.length > 0){
			sql = creatQueryPaperIds(lowPapers);
			if(!StringUtil.isNullOrBlank(sql)){
				lowPapersList = examPaperRepository.findAllToCreatAnswerPaper(" and a.examPaper.paperId in ("+sql+") ",true,0);
			}
		}
		if(middlePapers != null && middlePapers.length > 0){
			sql = creatQueryPaperIds(middlePapers);
			if(!StringUtil.isNullOrBlank(sql)){
				middlePapersList = examPaperRepository.findAllToCreatAnswerPaper(" and a.examPaper.paperId in ("+sql+") ",true,0);
			}
		}
		if(highPapers != null && highPapers.length > 0){
			sql = creatQueryPaperIds(highPapers);
			if(!StringUtil.isNullOrBlank(sql)){
				highPapersList = examPaperRepository.findAllToCreatAnswerPaper(" and a.examPaper.paperId in ("+sql+") ",true,0);
			}
		}
		
		// Subject 1 draws from the low papers, 2 from the middle and 3 from the high papers.
		Map<Long,List<ExamPaper>> examPaperMap = new HashMap<Long,List<ExamPaper>>();
		examPaperMap.put(new Long(1), lowPapersList);
		examPaperMap.put(new Long(2), middlePapersList);
		examPaperMap.put(new Long(3), highPapersList);
		
		Student stu = null;
		
		String temp_studentId = "";
		
		Updater del = null;
		
		for(int i = 0 ; i < students.size() ; i++){
			
			stu = (Student) students.get(i);
			
			//先解除考生原有的考试信息
			del = Updater.get(StudentExamInfo.class.getName());
			del.update("student.studentId", null);
			del.where("student.studentId", stu.getStudentId());
			studentRepository.update(del);
			
			for(int j = 0 ; j < lowSubjectIds.length ; j++){
				String subjectId = lowSubjectIds[j];
				ExamSubject examSubject = examSubjectMap.get(subjectId);
				if(examSubject != null){
					StudentExamInfo studentExamInfo = new StudentExamInfo();
					studentExamInfo.setSubjectId(examSubject.getSubjectId());
					studentExamInfo.setSubjectName(examSubject.getSubjectName());
					studentExamInfo.setExamInfoStatus("UnLogin");
					
					
					ExamPaper examPaper = null; 
					ExamAnswerPaper examAnswerPaper = null;
					
					// Subject ids in lowSubjectIds must parse as a long; subjects not in the map
					// are skipped.
					examPaper = extractPaper(Long.parseLong(subjectId),examPaperMap,examDate.getExamDate(),students.size() );
					
					examAnswerPaper = new ExamAnswerPaper();
					examAnswerPaper.setStudentId(stu.getStudentId());
					//更新试卷 
					if(examPaper == null){
						throw new Exception("没有找到有效的试卷！");
					}else{
						Long usedCount = examPaper.getUsedCount();
						if (usedCount == null) {
							usedCount = new Long(0);
						}
						// Each assignment raises the paper's usedCount by one, so a paper drawn
						// for 40 students grows by 40.
						examPaper.setUsedCount(usedCount+1);
						examPaperRepository.updateExamPaper(examPaper);
					}
					
					examAnswerPaper.setExamPaper(examPaper);
					examAnswerPaper.setPaperGrade(examPaper.getPaperGrade());
					examAnswerPaper.setExamDuration(examPaper.getPaperMinute());
					examAnswerPaper.setExamGrade(0.0);
					examAnswerPaper.setSubjectId(examSubject.getSubjectId());
					examAnswerPaper.setSubjectName(examSubject.getSubjectName());
					
					// The answer paper is attached without ExamAnswer rows; only the paper link,
					// grade, duration and subject are set.
					studentExamInfo.setExamAnswerPaper(examAnswerPaper);
					studentExamInfo.setStudent(stu);
					studentExamInfoRepository.insert(studentExamInfo);
 					}
			}
			// Login data and the createDB flag are cleared before the student is saved.
			stu.setLoginIp(null);
			stu.setLoginTime(null);
			stu.setCreateDB(null);
			update(stu);
			
			// The engine's cached examinee for this exam certificate is removed after the student
			// is saved.
			examEngine.clearExaminee(stu.getExamCertId());
		}
		
		return students;
	}
	

	/**
	 * 获取所有的考试科目的Map对象
	 * 
	 * @return
	 * @throws Exception
	 */
	private Map<String, ExamSubject> findAllExamSubjectMap() throws Exception {
		// An empty where-clause loads every subject.
		List<ExamSubject> examSubjectList = examSubjectRepository.findAll("");
		Map<String, ExamSubject> map = new HashMap<String, ExamSubject>();
		for(ExamSubject subject :examSubjectList ){
			map.put(String.valueOf(subject.getSubjectId()), subject);
		}
		return map;
	}
	
	
	/**
	 * 为每个考生设置对应科目的考试信息,并生成试卷
	 * @param studentIds	学生ID列表
	 * @param lowSubjectIds	考试科目ID
	 * @param examDate		考试日期
	 * @exception Exception
	 */
	@Override
	public void setStudentExamInfoByAppointPaperTest(String studentIds,
			String[] lowSubjectIds, String[] lowPapers, String[] middlePapers,
			String[] highPapers, String examDate) throws Exception {
		
		List<Student> students = findAll(" and studentId in ("+toIdList(studentIds)+")");
		
		Map<String, ExamSubject> examSubjectMap = findAllExamSubjectMap();
		
		List<ExamPaper> lowPapersList = new ArrayList<ExamPaper>();
		
		List<ExamPaper> middlePapersList = new ArrayList<ExamPaper>();
		
		List<ExamPaper> highPapersList = new ArrayList<ExamPaper>();
		
		String sql = "";
		
		// Paper lists are loaded whenever the array is non-null, even when all its ids are blank.
		if(lowPapers != null){
			sql = creatQueryPaperIds(lowPapers);
			lowPapersList = examPaperRepository.findAllToCreatAnswerPaper(" and a.examPaper.paperId in ("+sql+") ",true,0);
		}
		if(middlePapers != null){
			sql = creatQueryPaperIds(middlePapers);
			middlePapersList = examPaperRepository.findAllToCreatAnswerPaper(" and a.examPaper.paperId in ("+sql+") ",true,0);
		}
		if(highPapers != null){
			sql = creatQueryPaperIds(highPapers);
			highPapersList = examPaperRepository.findAllToCreatAnswerPaper(" and a.examPaper.paperId in ("+sql+") ",true,0);
		}
		
		Map<Long,List<ExamPaper>> examPaperMap = new HashMap<Long,List<ExamPaper>>();
		examPaperMap.put(new Long(1), lowPapersList);
		examPaperMap.put(new Long(2), middlePapersList);
		examPaperMap.put(new Long(3), highPapersList);
		Student stu = null;
		Iterator<Student> iterator = students.iterator();
		int i = 0;
		while(iterator.hasNext()){
			// Prints the start time of each student's assignment to standard output.
			System.out.println("============分配第"+(i+1)+"个学生考试开始时间："+DateUtil.getCurrTimestamp());
			stu = iterator.next();
			for(int j = 0 ; j < lowSubjectIds.length ; j++){
				String subjectId = lowSubjectIds[j];
				ExamSubject examSubject = examSubjectMap.get(subjectId);
				if(examSubject != null){
					StudentExamInfo studentExamInfo = new StudentExamInfo();
					studentExamInfo.setSubjectId(examSubject.getSubjectId());
					studentExamInfo.setSubjectName(examSubject.getSubjectName());
					studentExamInfo.setExamInfoStatus("UnLogin");
					
					
					ExamPaper examPaper = null; 
					ExamAnswerPaper examAnswerPaper = null;
					
					examPaper = extractPaper(Long.parseLong(subjectId),examPaperMap,examDate,students.size() );
					
					examAnswerPaper = new ExamAnswerPaper();
					//更新试卷 
					if(examPaper == null){
						throw new Exception("没有找到有效的试卷！");
					}else{
						Long usedCount = examPaper.getUsedCount();
						if (usedCount == null) {
							usedCount = new Long(0);
						}
						examPaper.setUsedCount(usedCount+1);
						examPaperRepository.updateExamPaper(examPaper);
						if (examPaper.getExamQuestions() == null || examPaper.getExamQuestions().size() ==0) {
							examPaper.setExamQuestions(examQuestionRepository.findAll(" and e.examPaper.paperId = "+examPaper.getPaperId()));
						} 
						examAnswerPaper.setExamPaper(examPaper);
						examAnswerPaper.setExamGrade(0.0);
						// Here the answer paper is stored first and the answers are saved in one
						// list call, unlike the appointed-paper method above.
						examAnswerPaperRepository.addExamAnswerPaper(examAnswerPaper);
						//排序己经生成好的试卷
						List<ExamQuestion> eqlist = examPaper.getSortExamQuestions();
						//问题答案
						List<ExamAnswer> randAnswerList = new ArrayList<ExamAnswer>();
						for(ExamQuestion question:eqlist){
							ExamAnswer exanswer = new ExamAnswer();

							exanswer.setExamQuestion(question);
							exanswer.setAnswerType(Common.ExamQuestionTypeOf(question));
							exanswer.setMarked(false);
							exanswer.setAnswerPaper(examAnswerPaper);
							exanswer.setGrade(0.0);
							randAnswerList.add(exanswer);
						}
						examAnswerRepository.addExamAnswerList(randAnswerList);
					}
					
					studentExamInfo.setExamAnswerPaper(examAnswerPaper);
					
				}
				
				
			}
			
			// Only the student is saved after its subjects are handled.
			studentRepository.update(stu);
			i++;
		}
	}

	@Override
	public List<Student> findAllSub(List<String> idsList,String whereHql) {
		return studentRepository.findAllSub(idsList, whereHql);
	}

	@Override
	public Student findByExamCertId(String examCertId) {
		// Same lookup as findStudentByExamCertId: at most one result, null when none.
		Criteria criteria = studentRepository.createCriteria(Student.class);
		criteria.add(Restrictions.eq("examCertId",examCertId));
		criteria.setMaxResults(1);
		return (Student)criteria.uniqueResult();
	}

	@Override
	public List<StudentExamInfo> findStudentExamInfo(int consoleExamId, int flag) {
		Criteria criteria = studentRepository.createCriteria(StudentExamInfo.class);
		criteria.add(Restrictions.eq("consoleInfoId",consoleExamId));
		//fetch answerpaper info.
		if((flag & 2) == 2){
			criteria.createAlias("examAnswerPaper","answerpaper");
			
		}
		return criteria.list();
	}

	@Override
	public Student getStudent(long studentId) {
		return studentRepository.findByStudentId(studentId);
	}

	@Override
	public int executeUpdater(Updater updater) {
		return studentRepository.update(updater);
	}

	@Override
	public ExamAnswer saveExamAnswer(ExamAnswer examAnswer){
		examAnswerRepository.addExamAnswer(examAnswer);
		return examAnswer;
	}

	@Override
	public ExamAnswerPaper getExamAnswerPaper(long answerPaperId){
		return examAnswerPaperRepository.findById(answerPaperId);
	}
	@Override
	public List<Student> findStudents(List<Long> studentIds){
		// Null or empty input returns null rather than an empty list.
		if(studentIds == null || studentIds.size() == 0){
			return null;
		}else{
			return studentRepository.findStudents(studentIds);
		}
	}
	@Override
	public List<Student> findStudent(StudentCond cond){
		// A null condition returns every student; exam certificate and room match by prefix, names
		// anywhere in the text.
		Criteria criteria = studentRepository.createCriteria(Student.class);
		if(cond != null){
			if(cond.getExamCertId() != null && cond.getExamCertId().length() > 0){
				criteria.add(Restrictions.like("examCertId",cond.getExamCertId(),MatchMode.START));
			}
			if(cond.getRoomNo() != null && cond.getRoomNo().length() >0){
				criteria.add(Restrictions.like("roomNo",cond.getRoomNo(),MatchMode.START));
			}
			if(cond.getStudentName() != null && cond.getStudentName().length() > 0){
				criteria.add(Restrictions.like("studentName",cond.getStudentName(),MatchMode.ANYWHERE));
			}
		}
		
		return criteria.list();
	}
	@Override
	public PagingDataContainer findPage(int pageNo, int pageSize,StudentCond cond){
		// Same filters as findStudent(StudentCond), returned one page at a time by the repository.
		Criteria criteria = studentRepository.createCriteria(Student.class);
		if(cond != null){
			if(cond.getExamCertId() != null && cond.getExamCertId().length() > 0){
				criteria.add(Restrictions.like("examCertId",cond.getExamCertId(),MatchMode.START));
			}
			if(cond.getRoomNo() != null && cond.getRoomNo().length() >0){
				criteria.add(Restrictions.like("roomNo",cond.getRoomNo(),MatchMode.START));
			}
			
			if(cond.getStudentName() != null && cond.getStudentName().length() > 0){
				criteria.add(Restrictions.like("studentName",cond.getStudentName(),MatchMode.ANYWHERE));
				
			}
		}
		return studentRepository.findPage(pageNo, pageSize, criteria);
	}
	
	@Override
	public StudentExamInfo getStudentExamInfo(long studentExamInfoId,int flag){
		StudentExamInfo studentExamInfo = studentExamInfoRepository.findById(studentExamInfoId);
		if(studentExamInfo == null){
			return null;
		}
		// With bit 2 of flag set, the info must have an answer paper, whose exam paper is read
		// before returning.
		if((2 & flag) == 2){
			studentExamInfo.getExamAnswerPaper().getExamPaper();
		}
		
		return studentExamInfo;
	}
	
	@Override
	public PagingDataContainer findRecheckpage(int pageNo, int pageSize,RecheckCond cond){
		// Pages over the per-subject view: exam certificate matches anywhere, status matches the
		// examState column exactly, and room and subject match exactly when set.
		Criteria criteria = studentRepository.createCriteria(ExamUserInfoView.class);
		if(cond != null){
			if(cond.getExamCertId() != null && cond.getExamCertId().length() > 0){
				criteria.add(Restrictions.like("examCertId",cond.getExamCertId(),MatchMode.ANYWHERE));
			}
			if(cond.getExamInfoStatus() != null && cond.getExamInfoStatus().length() > 0){
				criteria.add(Restrictions.eq("examState",cond.getExamInfoStatus()));
			}
			if(cond.getRoomNo() != null && cond.getRoomNo().length() > 0){
				criteria.add(Restrictions.eq("roomNo",cond.getRoomNo()));
			}
			if(cond.getSubjectId() > 0){
				criteria.add(Restrictions.eq("subjectId",cond.getSubjectId()));
			}
		}
		return studentRepository.findPage(pageNo, pageSize, criteria);
	}

	@Override
	public List<Student> findStudent(
			List<ConditionVO> conditionVOList, long examineeTypeId) {
		return studentRepository.findStudent(conditionVOList, examineeTypeId);
		
	}
	
	/**
	 * Saves each exam row and writes one history record for each row that was new before saving.
	 */
	@Override
	public void saveStudentExamInfo(List<StudentExamInfo> sis){
		int num = sis.size();
		boolean add = false;
		java.util.Date date = new java.util.Date();
		for(int i=0;i<num;i++){
			StudentExamInfo si = sis.get(i);
			add = false;
			// A null id before saving marks a new row; the check must come before saveOrUpdate,
			// which assigns the id.
			if(si.getStudentExamInfoId() == null){
				add = true;
			}
			studentExamInfoRepository.saveOrUpdate(sis.get(i));
			if(add){
				StudentExamHistory seh = new StudentExamHistory();
				// New rows must carry an answer paper with an exam paper, since history takes the
				// examinee id and paper id from them.
				ExamAnswerPaper eap = si.getExamAnswerPaper();
				seh.setExamineeId(eap.getExamineeId());
				seh.setPaperId(eap.getExamPaper().getPaperId());
				// History time is the operate submit time when present, else the submit time.
				seh.setHisTime(si.getOperateSubmitTime() == null ? si.getSubmitTime():si.getOperateSubmitTime());
				seh.setStudentExamInfoId(si.getStudentExamInfoId());
				
				Student student = si.getStudent();
				seh.setStudentId(student.getStudentId());
				seh.setStudentName(student.getStudentName());
				seh.setExamCertId(student.getExamCertId());
				seh.setRoomNo(student.getRoomNo());
				
				seh.setSubjectId(si.getSubjectId());
				seh.setSubjectName(si.getSubjectName());
				seh.setExamSettingId(eap.getExamSettingId());
				seh.setExamSettingName(eap.getExamSettingName());
				seh.setExamState(Student.ExamState.NORMAL_WRITE.getCode());
				seh.setConsoleInfoId(si.getConsoleInfoId());
				// All history records of one call share the same check time, taken once before the
				// loop.
				seh.setCheckTime(date);
				studentExamHistoryService.saveStudentExamHistory(seh);
			}
		}
	}
	

}
