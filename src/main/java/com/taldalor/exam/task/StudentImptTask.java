/*
 * Imports students from an uploaded .xls workbook in the background and links each one to the exam
 * settings whose conditions it meets. doImport() stores the file and queues the task. run() reads
 * every sheet from row retentionRow onward and turns each row into a Student through extract(),
 * then saves it. Then, for every enabled StudentCondVO, run() asks StudentService whether the
 * saved student matches the decoded conditions and inserts a StudentSettingVO when it does. The
 * uploaded file is deleted when run() ends, whatever the outcome.
 */
package com.taldalor.exam.task;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.gson.GsonFacade;
import com.taldalor.poi.CellValueExtractor;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.dao.ExamSettingDao;
import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.teach.exam.vo.StudentCondVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;

public class StudentImptTask extends BaseProcessBar implements Runnable {

	@Autowired
	private StudentService studentSvr;

	@Autowired
	private ExamSettingDao examSettingDao;

	@Autowired
	private TaskServer taskServer;

	// index of the first data row; rows above it are headers
	private int retentionRow = 4;

	/**
	 * The uploaded workbook; run() deletes it in its finally block.
	 */
	private File file;

	private String id;

	private volatile int processSize;

	private volatile int failSize;

	private volatile int totalSize;

	private volatile String msg = "系统正在分析数据";

	private volatile int persent;

	/**
	 * Created at the start of run(), and extract() needs it to be set.
	 */
	private CellValueExtractor extractor;

	private StudentImptTask() {
		this.id = UUID.randomUUID().toString();
	}

	public static StudentImptTask get() {
		return new StudentImptTask();
	}

	@Override
	public void run() {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			Workbook wb = new HSSFWorkbook(in);
			int sheet = wb.getNumberOfSheets();
			extractor = CellValueExtractor.getCellValueExtractor();
			// Enabled conditions are loaded once per import, not once per row.
			List<StudentCondVO> studCondList = examSettingDao.findEnableStudentConds(null);
			for (int i = 0; i < sheet; i++) {
				Sheet wbSheet = wb.getSheetAt(i);
				int lastRow = wbSheet.getLastRowNum();
				// A sheet with no row at or below retentionRow is skipped and adds nothing to
				// totalSize.
				if (lastRow < retentionRow) {
					continue;
				}
				// totalSize grows sheet by sheet: a sheet whose last row index is 9 adds 9 - 4 + 1
				// = 6. The progress ratio can therefore drop when a later sheet is reached.
				totalSize += (lastRow - retentionRow + 1);
				for (int k = retentionRow; k <= lastRow; k++) {
					Student student = extract(wbSheet.getRow(k));
					if (student == null) {
						this.failSize++;
						continue;
					}
					msg = "正在导入学生" + student.getStudentName();
					// extract() may return an existing student found by exam cert id, so this save
					// can update a student as well as add one.
					studentSvr.save(student);
					this.processSize++;
					// Condition matching has its own catch: a failure there is logged, but the
					// student stays saved and counted as processed.
					try{
						if (studCondList != null && studCondList.size() > 0) {
							Type condConfigType = new TypeToken<List<ConditionVO>>() {
							}.getType();
							List<ConditionVO> condList = null;
							for (int j = 0; j < studCondList.size(); j++) {
								StudentCondVO cond = studCondList.get(j);
								// Blank condition text passes a null condition list to
								// findStudent().
								if (cond.getCondText() == null || cond.getCondText().length() == 0) {
									condList = null;
								} else {
									condList = (List<ConditionVO>) GsonFacade.fromJson(cond.getCondText(),
											condConfigType);
								}
								List<Student> studentList = studentSvr.findStudent(condList, student.getStudentId());
								// A non-empty result means the saved student meets this setting's
								// conditions, so a COND_MODE link row is inserted.
								if (studentList.size() > 0) {
									StudentSettingVO studentSetting = new StudentSettingVO();
									studentSetting.setExamSettingId(cond.getExamSettingId());
									studentSetting.setStudentId(student.getStudentId());
									studentSetting.setState(StudentSettingVO.StateMode.COND_MODE.getCode());
									examSettingDao.insert(studentSetting);
								}
							}
						}
					}catch(Throwable e){
						TeachLogger.DEBUG.error("学生增加事件任务执行发生异常", e);
					}

				}
			}
			// Reached when no sheet threw; rows that could not be read show only in failSize.
			msg = "成功导入学生数据";
		} catch (Throwable e) {
			msg = "导入学生数据发生系统错误";
			TeachLogger.DEBUG.error("导入学生数据发生异常", e);
		} finally {
			persent = 100;
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
				}
			}

			// The uploaded workbook is removed whether the import succeeded or not.
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Reads room number from column 0, exam cert id from 1, name from 2 and sex from 3. A null row
	 * or a blank in any of these returns null, which run() counts as a failure.
	 */
	private Student extract(Row wbRow) {
		if (wbRow == null) {
			return null;
		}
		String examCertId = extractor.getStringValue(wbRow.getCell(1));
		if (examCertId == null || examCertId.length() == 0) {
			return null;
		}
		// Looking up by exam cert id first lets a re-imported row update that student. A new
		// student gets the fixed cert id "111111".
		Student student = studentSvr.findByExamCertId(examCertId);
		if (student == null) {
			student = new Student();
			student.setExamCertId(examCertId);
			student.setCertId("111111");
		}
		String roomNo = extractor.getStringValue(wbRow.getCell(0)).trim();
		if (roomNo == null || roomNo.length() == 0) {
			return null;
		}
		student.setRoomNo(roomNo);
		String studentName = extractor.getStringValue(wbRow.getCell(2)).trim();
		if (studentName == null || studentName.length() == 0) {
			return null;
		}
		student.setStudentName(studentName);
		String studentSex = extractor.getStringValue(wbRow.getCell(3)).trim();
		if (studentSex == null || studentSex.length() == 0) {
			return null;
		}
		// Only the text 男 becomes "1" and any other non-blank value becomes "2", the reverse of
		// the mapping that export's render() uses.
		student.setStudentSex("男".equals(studentSex) ? "1" : "2");
		return student;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getPersent() {
		if(persent >= 100) {
			return 100;
		}
		if (processSize > 0) {
			return (int) (((processSize + failSize) / (totalSize * 1.0))
					* 98.0);
		}
		return 10;
	}

	@Override
	public boolean success() {
		return processSize > 0;
	}

	@Override
	public String getCallback() {
		// The same callback is returned whatever the outcome, unlike the export task, whose
		// callback depends on a written file.
		return "javascript:formSubmit";
	}

	@Override
	public int getAutoClose() {
		return 3;
	}

	@Override
	public String getMessage() {
		StringBuilder builder = new StringBuilder();
		if (totalSize > 0) {
			builder.append("[").append(processSize).append("/")
					.append(totalSize);
			if (failSize > 0) {
				builder.append("<font color='red'>Fail:").append(failSize)
						.append("</font>");
			}
			builder.append("]");
		}
		builder.append(msg);
		return builder.toString();
	}

	/**
	 * A null file makes run() end in its outer catch with the error message and nothing imported.
	 */
	public void doImport(File file) {
		this.file = file;
		taskServer.putAsyncTask(this);
	}
}
