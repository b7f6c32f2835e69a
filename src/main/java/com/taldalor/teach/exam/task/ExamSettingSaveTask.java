/*
 * Saves an exam setting with its student and paper assignments on a TaskServer worker, publishing
 * msg, persent and success for polling. save stores the ExamSettingBO and queues the task. run
 * resolves students from the explicit list or from conditions, and builds condition-mode paper
 * rows once ExamPaperService finds at least one matching paper for each subject. It then writes
 * the base setting (update when its id is positive, insert otherwise), the student rows stamped
 * with one shared timestamp, and finally the paper rows. If a newly inserted setting fails
 * partway, an ExamSettingDltTask is queued to remove it.
 */
package com.taldalor.teach.exam.task;

import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.bo.ExamSettingBO;
import com.taldalor.teach.exam.dao.ExamSettingDao;
import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentCondVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 考试设置保存处理
 */
public class ExamSettingSaveTask extends BaseProcessBar implements Runnable {

	@Autowired
	private TaskServer taskServer;
	@Autowired
	private ExamSettingDao examSettingDao;
	@Autowired
	private StudentService studentSvr;
	@Autowired
	private ExamPaperService paperService;
	@Autowired
	private ExamSubjectService examSubjectSvr;
	
	/**
	 * Must be set through save before run, since run dereferences it at once.
	 */
	private ExamSettingBO settingBo;
	private String id;
	private volatile String msg = "正在分析提交数据";
	private volatile int persent = 10;
	private volatile boolean success = false;
	private ExamSettingSaveTask() {
		super();
		id = UUID.randomUUID().toString();
	}
	
	public static ExamSettingSaveTask get(){
		return new ExamSettingSaveTask();
	}
	
	@Override
	public void run() {
		// Held outside the try so the catch block can read the id that insert assigned.
		ExamSettingVO sVo = settingBo.getSettingVo();
		boolean isInsert = false;
		try {
		
			msg = "正在校验学生配置数据有效性";
			List<PaperSettingVO> paperList = settingBo.getPapers();
			List<StudentSettingVO> stuList = settingBo.getStudents();
			
			// An explicit student list takes precedence; conditions are used only when it is
			// empty, and with null conditions stuList stays as given.
			if(stuList == null || stuList.size() == 0) {
				List<ConditionVO> conds = settingBo.getStudentConds();
				if(conds != null) {
					List<Student> students = studentSvr.findStudent(conds, 0);
					if(students == null || students.size() == 0) {
						msg = "系统找不到匹配该考试设置的学生，保存失败";
						success = false;
						// The return still passes through finally, so persent becomes 100 with
						// success false and nothing is written.
						return;
					}
					int stuSize = students.size();
					stuList = new ArrayList<StudentSettingVO>(stuSize);
					for(int i=0;i<stuSize;i++) {
						StudentSettingVO bVo = new StudentSettingVO();
						bVo.setStudentId(students.get(i).getStudentId());
						bVo.setState(StudentSettingVO.StateMode.COND_MODE.getCode());
						stuList.add(bVo);
					}
				}
			}
			
			persent = 16;
			msg = "正在校验试卷配置数据有效性";
			
			Map<String, List<ConditionVO>> paperCond = settingBo.getPaperConds();
			if(paperCond != null  && paperCond.size() > 0) {
				// The BO may carry no paper list, so condition-derived rows need a list to be
				// added to.
				if(paperList == null) {
					paperList = new ArrayList<PaperSettingVO>(paperCond.size());
				}
				for (Map.Entry<String, List<ConditionVO>> entry : paperCond.entrySet()) {
					List<ConditionVO> conds = entry.getValue();
					// A non-numeric key throws NumberFormatException, which the outer catch logs.
					long subjectId = Long.valueOf(entry.getKey());//考试科目
					List<?> papers = paperService.findExtractPaper(subjectId, conds, 1);
					if(papers == null || papers.isEmpty()) {
						StringBuilder sb = new StringBuilder();
						ExamSubject subject = examSubjectSvr.findById(subjectId);
						sb.append("考试科目(")
						.append(subject == null ? String.valueOf(subjectId) : subject.getSubjectName());
						sb.append(")系统不存在符合设置条件的试卷");
						msg = sb.toString();
						// Stops before any database write, leaving success false.
						return;
					}
					PaperSettingVO vo = new PaperSettingVO();
					vo.setMode(PaperSettingVO.PaperMode.COND_LIST.getCode());
					vo.setSubjectId(subjectId);
					// An empty condition list is stored as null condText rather than "[]".
					vo.setCondText(conds.size() == 0 ? null : GsonFacade.toJson(conds));
					paperList.add(vo);
				}
			}
			
			persent = 30;
			msg = "正在保存基本信息";
			if(sVo.getId() > 0) {
				examSettingDao.update(sVo);
			} else {
				isInsert = true;
				sVo = examSettingDao.insert(sVo);
			}
			
			persent = 35;
			msg = "正在保存学生配置信息";
			// A new setting always gets student rows; an existing one is touched only when the BO
			// carries students or conditions.
			if(isInsert || settingBo.getStudents() != null || settingBo.getStudentConds() != null) {
				// With an explicit list, the existing setting's student condition is deleted and
				// the list is saved as given; otherwise the condition text is stored and the
				// students are resolved again from it.
				if(settingBo.getStudents() != null && settingBo.getStudents().size() != 0) {
					if(sVo.getId() > 0 ) {
						examSettingDao.deleteStudentCond(sVo.getId());
					}
					
				} else {
					List<ConditionVO> conds = settingBo.getStudentConds();
					StudentCondVO scVo = new StudentCondVO();
					scVo.setExamSettingId(sVo.getId());
					// Null or empty conditions are stored as "", which the student event tasks
					// read back as null conditions.
					if(conds == null || conds.size() == 0) {
						scVo.setCondText("");
					} else {
						scVo.setCondText(GsonFacade.toJson(conds));
					}
				
					// A new setting cannot have a row yet, so the exist check is skipped and the
					// row is inserted.
					if(!isInsert && examSettingDao.exist(scVo)) {
						examSettingDao.update(scVo);
					} else {
						examSettingDao.insert(scVo);
					}
					
					List<Student> students = studentSvr.findStudent(conds, 0);
					int stuSize = students.size();
					stuList = new ArrayList<StudentSettingVO>(stuSize);
					
					for(int i=0;i<stuSize;i++) {
						StudentSettingVO bVo = new StudentSettingVO();
						bVo.setStudentId(students.get(i).getStudentId());
						bVo.setState(StudentSettingVO.StateMode.COND_MODE.getCode());
						stuList.add(bVo);
					}
				}
				
				// Every row in this save gets the same timestamp: updateMills returns 0 when no
				// row exists, in which case the row is inserted. deleteStudentSetting then uses
				// the timestamp to drop rows from earlier saves.
				long mills = System.currentTimeMillis();
				persent = 38;
				//所有设置学生配置
				int stuSize = stuList.size();
				for(int i=0;i<stuSize;i++) {//给每个学生设置信息提交时间戳，在校验过程中方便确认提交数据是一致的
					StudentSettingVO bVo = stuList.get(i);
					bVo.setExamSettingId(sVo.getId());
					bVo.setMills(mills);
					if(examSettingDao.updateMills(bVo) == 0) {
						examSettingDao.insert(bVo);
					}
					// Spreads the student loop over 38 to 68; for example, with 4 students, i = 1
					// gives 38 + 2/4 * 30 = 53.
					persent =38+ (int)((i+1) * 1.0 /stuSize * 30);
				}
				
				//删除不属于本次提交数据
				examSettingDao.deleteStudentSetting(sVo.getId(), mills);
			}
			
			msg = "正在保存试卷配置信息";
			if(paperList != null && paperList.size() > 0) {
				int paDs = paperList.size();
				for(int i=0;i<paDs;i++) {
					PaperSettingVO pVo = paperList.get(i);
					pVo.setExamSettingId(sVo.getId());
					// Existing rows are updated; a new row is inserted only when it has condition
					// text, so a row without condText that does not exist is skipped.
					if(!isInsert && examSettingDao.exist(pVo)) {
						examSettingDao.update(pVo);
					} else if(pVo.getCondText() != null && pVo.getCondText().length() != 0) {
						examSettingDao.insert(pVo);
					}
				}
			}
			success = true;
		} catch (Throwable e) {
			// Only a setting created in this run is removed; an updated setting keeps whatever was
			// written before the failure.
			if(isInsert) {//保存失败，删除
				if( sVo.getId() > 0) {
					ExamSettingDltTask dTask = ExamSettingDltTask.get();
					dTask.setSids(new String[]{String.valueOf(sVo.getId())});
					taskServer.putAsyncTask(dTask, true);
				}
			}
			TeachLogger.DEBUG.error("保存考试设置信息发生异常",  e);
		} finally {
			// Runs on every exit, including the early returns, so pollers can rely on 100 meaning
			// finished and then read success.
			persent = 100;
		}
	}

	@Override
	public String getId() {
		return id;
	}
	@Override
	public int getPersent() {
		return persent;
	}

	@Override
	public boolean success() {
		return success;
	}
	
	@Override
	public String getMessage() {
		return msg;
	}
	
	public void save(ExamSettingBO settingBo) {
		this.settingBo = settingBo;
		taskServer.putAsyncTask(this);
	}

}
