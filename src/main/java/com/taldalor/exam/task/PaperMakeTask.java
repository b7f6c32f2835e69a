/*
 * Runs paper generation on a background thread and reports its progress to a progress-bar
 * framework. make stores the conditions and hands the task to TaskServer. run takes the total from
 * the paper count and calls makePapers with itself as the callback, and onMaked adds up the papers
 * made. The progress fields are volatile so that polling threads see the values the worker thread
 * writes.
 */
package com.taldalor.exam.task;

import com.taldalor.eams.nopaper.action.cond.PaperMakeCond;
import com.taldalor.eams.nopaper.exception.GroupPaperErrorException;
import com.taldalor.eams.nopaper.service.ExamPaperGroupService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.PaperMakdCallback;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 组卷任务
 * @ClassName PaperMakeTask
 *
 */
public class PaperMakeTask extends BaseProcessBar implements Runnable,PaperMakdCallback{

	 @Autowired
	 private TaskServer taskServer;

	 @Autowired
	 private ExamPaperGroupService examPaperGroupService;

	 private String id;

	 private User user;

	 private PaperMakeCond cond;

	 private volatile int processSz;

	 private volatile int totalSz;

	 private volatile int persent;

	 private volatile String message = "系统正在分析数据";

	private PaperMakeTask() {
	}

	 public static PaperMakeTask get( User user	) {
		 PaperMakeTask task = new PaperMakeTask();
		 task.user = user;
		 task.id = UUID.randomUUID().toString();
		 return task;
	}

	/**
	 * @DESC : String转化为unicode字符串
	 * @name : string2Unicode
	 * @param string 须转化字符串
	 * @return str unicode字符串
	 */
	public String string2Unicode(String string) {
		// Appends each char's hex code without padding, for example "A" becomes "41".
		StringBuffer unicode = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			// 取出每一个字符
			char c = string.charAt(i);
			// 转换为unicode
			unicode.append(Integer.toHexString(c));
		}
		return unicode.toString();
	}

	@Override
	public void run() {
		 try{
			 totalSz = cond.getPaperCount();
			 message = "";
		     examPaperGroupService.makePapers(cond, this);
		     message = "系统已完成组卷";
		 }catch(GroupPaperErrorException e){
			 message = e.getMessage();
		 }
		 catch(Throwable e){
			 message = "系统组卷发生系统错误";
			 ExamLogger.DEBUG.error("",e);
		 }
		 finally{
			 // The finally block forces 100 so the bar reports completion whether the run
			 // succeeded or failed.
			 persent = 100;
		 }
	}

	public String getId(){
		return id;
	}

	@Override
	public int getPersent() {
		if(persent >= 100){
			return 100;
		}
		 // Progress is capped at 98 until run ends; for example 5 of 10 papers gives 49.
		 if ( totalSz > 0 ){ //重新定义进度比例
			 //98% = 100% - 2% 预留
			return (int) ((processSz * 1.0/ totalSz ) * 98);
		 }
		//如果无法估量进度，判定为10%
		return 10;
	}

	@Override
	public String getMessage() {
		StringBuilder sb = new StringBuilder();
		//万一异常，出现 0 or 负数
		if(totalSz > 0){
			sb.append("[").append(processSz).append("/").append(totalSz).append("]");
		}
		 sb.append(message);
		return sb.toString() ;
	}

	@Override
	public boolean success() {
		// Reports success when at least one paper was made, even if an error came later.
		if(processSz > 0){
			return true;
		}
		return false;
	}

	@Override
	public int getAutoClose() {
		//如果组卷成功
		if(processSz > 0){
			// 3 when papers were made, otherwise -1.
			return 3 ;
		}
		return -1;
	}

	public void make(PaperMakeCond cond){
		// cond must be set before queueing, because run reads it on the worker thread.
		this.cond = cond;
		taskServer.putAsyncTask(this);
	}

	@Override
	public String getOperUserName() {
		return user == null ? "Unknow": user.getUserName();
	}


	@Override
	public  void onMaked(int count ){
		processSz += count;
	}

	@Override
	public long getOperUserId() {
		return user == null ? 0: user.getUserId();
	}
}
