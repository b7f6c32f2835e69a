/*
 * Exports students to an .xls workbook in the background, starting from a template in the exam
 * runtime folder. export() stores the selected ids, where null or empty means every student, and
 * queues the task on TaskServer. run() clears the template's data rows, appends one row per
 * student through render(), and writes the workbook to a randomly named file. Once that file
 * exists, getCallback() offers a download URL that carries this task's id, and write() streams the
 * file to the caller. Progress fields are volatile because run() updates them on the worker thread
 * while polling methods read them.
 */
package com.taldalor.exam.task;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;

public class StudentExptTask extends BaseProcessBar implements Runnable {

	@Autowired
	private StudentService studentSvr;

	@Autowired
	private TaskServer taskServer;

	private String[] sids;

	private String id;

	private volatile int processSize;

	private volatile int failSize;

	private volatile int totalSize;

	private volatile String msg = "系统正在分析数据";

	private volatile int persent;

	/**
	 * Assigned in run() just before the output stream opens; getCallback(), getAutoClose() and
	 * write() treat null or a missing file as no export.
	 */
	private volatile File file;

	private StudentExptTask() {
		this.id = UUID.randomUUID().toString();
	}

	public static StudentExptTask get() {
		return new StudentExptTask();
	}

	@Override
	public void run() {
		InputStream in = null;
		OutputStream out = null;
		try {
			File fileTpl = new File(ExamRuntime.getExamRuntimeFolder(),
					"StudentTpl.tpl");
			in = new FileInputStream(fileTpl);
			Workbook wb = new HSSFWorkbook(in);
			Sheet wbSheet = wb.getSheetAt(0);
			int lastRow = wbSheet.getLastRowNum();
			// keep the template header rows (0-3) and drop everything below
			if (lastRow > 3) {
				for (int i = lastRow; i > 3; i--) {
					wbSheet.removeRow(wbSheet.getRow(i));
				}
			}
			// The template stream is closed once the workbook is in memory, and setting it to null
			// keeps the finally block from closing it a second time.
			in.close();
			in = null;
			if (sids != null && sids.length != 0) {
				totalSize = sids.length;
				for (int i = 0; i < totalSize; i++) {
					// A non-numeric id throws out of the loop to the outer catch, which ends the
					// whole export with the error message and writes no file.
					long sid = Long.valueOf(sids[i]);
					Student student = studentSvr.getStudent(sid);
					// Unlike deletion, an unknown id counts here as a failure.
					if (student == null) {
						failSize++;
						continue;
					}
					msg = "正在导出学生" + student.getStudentName();
					render(wbSheet, student);
					processSize++;
				}
			} else {
				// With no ids, every student returned by findAll("") is exported. An empty result
				// returns early with file still null, so no download is offered.
				List<Student> list = studentSvr.findAll("");
				if(list == null || list.isEmpty()){
					msg = "系统没有可以导出的学生数据";
					return;
				}
				totalSize = list.size();
				for (int i = 0; i < totalSize; i++) {
					Student student = list.get(i);
					msg = "正在导出学生" + student.getStudentName();
					render(wbSheet, student);
					processSize++;
				}
			}
			// The random name keeps concurrent exports in the same folder from writing to one
			// file.
			file = new File(ExamRuntime.getExamRuntimeFolder(),
					UUID.randomUUID().toString() + ".xls");
			out = new FileOutputStream(file);
			wb.write(out);
			msg = "完成学生数据导出,系统将为你下载!!";
		} catch (Throwable e) {
			msg = "导出学生数据发生系统错误";
			TeachLogger.DEBUG.error("导出学生数据发生异常", e);
		} finally {
			// Runs on every exit path, the early return included, so the bar always reaches 100.
			persent = 100;
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	private void render(Sheet sheet, Student student) {
		// Each student goes on the row after the current last one, directly below the kept header
		// rows. Column 3 turns sex code "1" into 男 and any other value into 女.
		Row row = sheet.createRow(sheet.getLastRowNum() + 1);
		row.createCell(0).setCellValue(student.getRoomNo());
		row.createCell(1).setCellValue(student.getExamCertId());
		row.createCell(2).setCellValue(student.getStudentName());
		row.createCell(3).setCellValue(
				"1".equals(student.getStudentSex()) ? "男" : "女");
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
	public String getCallback() {
		if (file != null && file.exists()) {
			// A download link is offered only once the export file exists on disk.
			return "/svr/student.do?method=exportXlsDl&id=" + id;
		}
		return null;
	}

	@Override
	public int getAutoClose() {
		if (file != null && file.exists()) {
			return 3;
		}
		return -1;
	}

	@Override
	public boolean success() {
		return processSize > 0;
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
	 * Unlike dlt(), null or empty ids are queued and mean that every student is exported.
	 */
	public void export(String[] sids) {
		this.sids = sids;
		taskServer.putAsyncTask(this);
	}

	/**
	 * Copies the export file to dl in 64-byte chunks and does nothing if no file exists. Read or
	 * write errors are logged, not thrown, and dl is left open for the caller.
	 */
	public void write(OutputStream dl) {
		if (file != null && file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				byte[] buffer = new byte[64];
				int len = in.read(buffer);
				while (len != -1) {
					dl.write(buffer, 0, len);
					len = in.read(buffer);
				}
				in.close();
				in = null;
			} catch (Throwable e) {
				TeachLogger.DEBUG.error("输出学生信息导出文件发生异常", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Throwable e) {
					}
				}
			}
		}
	}
}
