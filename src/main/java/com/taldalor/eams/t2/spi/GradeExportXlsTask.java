/*
 * Exports student exam grades to a temporary .xls file as a task with progress that can be polled.
 * doExport stores the chosen ids and hands the task to TaskServer.putAsyncTask. run writes either
 * the rows for those ids or, with no ids, every page matching examHisCond, then sets success. The
 * progress and message getters read the volatile counters while run works. After success,
 * getCallback gives a URL carrying this task's id, and write streams the file once.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.service.StudentExamHistoryService;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.action.cond.ExamHisCond;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;

public class GradeExportXlsTask extends BaseProcessBar implements Runnable {
	
	@Autowired
	private TaskServer taskServer;
	
	@Autowired
	private StudentExamHistoryService studentExamHistoryService;
	
	private String id;
	private ExamHisCond examHisCond;
	private String[] exportIds;
	/**
	 * Set to 100 only in run's finally, which marks that run has ended, whether it succeeded or
	 * failed.
	 */
	private volatile int persent;
	private volatile String msg = "正在进行系统数据分析";
	private volatile int totalSize;
	private volatile int processSize;
	private File gradeFile;
	private volatile boolean success = false;
	private String callback = "/t2/grade.do?method=downExportXls";
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private int pageSize = 100;
			
	public GradeExportXlsTask(){
		this.id = UUID.randomUUID().toString();
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getPersent() {
		if(persent>=100){
			return 100;
		}
		if(this.totalSize>0){
			// Progress is capped at 99 until run ends. For example, 50 of 200 rows gives
			// (50/200)*99 = 24; before totalSize is known the value is 10.
			return (int)((this.processSize*1.0)/this.totalSize * 99);
		}
		return 10;
	}

	@Override
	public String getMessage() {
		StringBuilder sb = new StringBuilder();
		if(this.totalSize>0){
			sb.append("[").append(this.processSize).append("/")
			  .append(this.totalSize).append("]");
		}
		sb.append(msg);
		return sb.toString();
	}

	@Override
	public void run() {
		OutputStream os = null;
		try {
			this.msg = "正在导出成绩数据";
			Workbook wb = new HSSFWorkbook();
			if(this.exportIds == null || this.exportIds.length == 0){
				PagingDataContainer container =studentExamHistoryService.findPage(1,this.pageSize,examHisCond);
				if(container.getRowsCount() == 0){
					// With no matching rows the task ends without a file: success stays false and
					// getExportFileName returns null.
					this.msg = "没有可导出成绩学生数据";
					return;
				}
				this.totalSize = container.getRowsCount();
				Sheet sheet = createSheet(wb);
				// Page 1 was fetched first to learn the row and page counts. The loop writes the
				// current page, then fetches the next one while pageindex does not exceed the page
				// count, so a count of 3 writes pages 1, 2 and 3.
				int pageCount = container.getPageNum();
				// 下一个要读取的页码
				int pageindex = 2;
				do{
					List<StudentExamHistory> list = (List<StudentExamHistory>) container.getPageData();
					for(int i =0,len = list.size(); i< len; i++){
						this.processSize++;
						writeSheet(sheet, list.get(i));
					}
					if(pageindex<=pageCount){
						container = studentExamHistoryService.findPage(pageindex++,this.pageSize,examHisCond);
					}else{
						break;
					}
				}while(true);
			}else{
				Sheet sheet = createSheet(wb);
				this.totalSize = exportIds.length;
				for(int i =0,len = exportIds.length; i< len; i++){
					// processSize counts every id, even one whose record is missing and so gets no
					// row. A non-numeric id throws and ends the task with the error message.
					this.processSize++;
					StudentExamHistory history = studentExamHistoryService.findById(Long.valueOf(exportIds[i]));
					if(history != null){
						writeSheet(sheet, history);
					}
				}
			}
			
			this.gradeFile = new File(ExamRuntime.getFtpTempFolder(),UUID.randomUUID().toString()+".xls");
			os = new FileOutputStream(this.gradeFile);
			wb.write(os);
			os.close();
			this.success = true;
			this.msg = "成功生成成绩文件，正为你下载";
		}catch (Throwable e) {
			this.msg = "系统生成成绩文件发生错误";
			TeachLogger.DEBUG.error("生成成绩文件任务发生异常", e);
		}finally{
			this.persent = 100;
			if(os != null){
				try {
					os.close();
				} catch (Exception e) {}
			}
		}
	}
	
	private void writeSheet(Sheet sheet, StudentExamHistory history){
		// The header occupies row 0, so getLastRowNum()+1 puts each record on the next free row,
		// starting at 1, in the column order createSheet writes.
		Row row = sheet.createRow(sheet.getLastRowNum()+1);
		row.createCell(0).setCellValue(history.getRoomNo());
		row.createCell(1).setCellValue(history.getExamCertId());
		row.createCell(2).setCellValue(history.getStudentName());
		row.createCell(3).setCellValue(history.getExamSettingName());
		row.createCell(4).setCellValue(this.sdf.format(history.getHisTime()));
		row.createCell(5).setCellValue(history.getSubjectName());
		row.createCell(6).setCellValue(String.valueOf(history.getHisGrade()));
	}
	
	private Sheet createSheet(Workbook wb){
		Sheet sheet = wb.createSheet();
		Row row = sheet.createRow(0);
		row.createCell(0).setCellValue("班级");
		row.createCell(1).setCellValue("学号");
		row.createCell(2).setCellValue("姓名");
		row.createCell(3).setCellValue("考试名称");
		row.createCell(4).setCellValue("考试时间");
		row.createCell(5).setCellValue("考试科目");
		row.createCell(6).setCellValue("成绩");
		return sheet;
	}

	@Override
	public boolean success() {
		return this.success;
	}

	@Override
	public String getCallback() {
		if(success){
			StringBuilder sb = new StringBuilder();
			sb.append(callback);
			sb.append("&id=").append(getId());
			return sb.toString();
		}
		return "";
	}

	public String getExportFileName() {
		// Returns null before run has written a file and after write has deleted it.
		if(this.gradeFile == null){
			return null;
		}
		if(this.gradeFile.exists()){
			StringBuilder sb = new StringBuilder();
			sb.append("成绩文件[").append(this.totalSize).append("].xls");
			return sb.toString();
		}
		return null;
	}

	@Override
	public int getAutoClose() {
		return this.success?1:-1;
	}

	public void write(OutputStream os) {
		InputStream is =null;
		try {
			is =new FileInputStream(this.gradeFile);
			byte[] buff = new byte[64];
			int readed = is.read(buff);
			while(readed != -1){
				os.write(buff, 0, readed);
				readed = is.read(buff);
			}
		}catch (Throwable e) {
			throw new RuntimeException(e);
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (Exception e) {}
			}
			// Deleting in finally makes the download one-shot: a second write finds no file and
			// throws.
			this.gradeFile.delete();
		}
	}

	public void doExport(String[] exportIds){
		this.exportIds = exportIds;
		taskServer.putAsyncTask(this);
	}
	public void setExamHisCond(ExamHisCond examHisCond) {
		this.examHisCond = examHisCond;
	}
}
