/*
 * Progress-bar task that binds a student to a 369 account in three dependent steps: log in, join
 * the student's class, then record the binding through Acc369Service. bind(stu, regVo) stores the
 * inputs and queues the task on TaskServer. The sender reports back through setMessage, setSuccess
 * and setPersent, and run checks success after each step before moving to the next.
 */
package com.taldalor.teach.acc369.sync.task;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.acc369.rep.RegUser;
import com.taldalor.teach.acc369.service.Acc369Service;
import com.taldalor.teach.acc369.sync.Acc369Sender;
import com.taldalor.teach.acc369.sync.TaskCallback;
import com.taldalor.teach.acc369.vo.Reg369VO;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 学员绑定369账号任务
 */
public class StuBind369Task extends BaseProcessBar implements Runnable,
		TaskCallback {
	@Autowired
	private TaskServer taskServer;
	
	@Autowired
	private Acc369Service acc369Svr;
	
	@Autowired
	private Acc369Sender acc369Sender;
	
	private String id;

	private volatile int persent;

	private volatile String msg;

	private volatile boolean success = false;
	
	private Student stu;

	private Reg369VO regVo;

	public StuBind369Task() {
		this.id = UUID.randomUUID().toString();
	}

	public String getId() {
		return id;
	}

	public int getPersent() {
		return persent;
	}

	public boolean success() {
		return success;
	}

	public String getMessage() {
		return msg;
	}

	public void run() {
		try {
			RegUser ru = acc369Sender.login(regVo.getAccAccount(), regVo
					.getAccPasswd(), this);
			// Login must both return a user and report success through the callback.
			if (ru != null && success) {
				// Reset so that only joinOrgan's own callback can allow the binding step; a true
				// left over from login would otherwise pass.
				success = false;
				msg = "正在为你加入369云班级<font color='red'>"+stu.getRoomNo()+"</font>";
				persent = 70;
				acc369Sender.joinOrgan(ru, stu, this);
				if (success) {
					msg = "正在为你绑定当前登录学号";
					persent = 80;
					acc369Svr.bindStudent(ru, stu.getStudentId());
				}
			}
		} catch (Throwable ex) {
			ExamLogger.DEBUG.error("学生绑定369账号任务执行发生异常", ex);
			msg = "绑定369账号发生系统错误";
			success = false;
		} finally {
			// Always 100 at the end, even on failure; pollers read success and message for the
			// outcome.
			persent = 100;
		}
	}

	public void bind(Student stu, Reg369VO regVo) {
		this.stu = stu;
		this.regVo = regVo;
		
		this.taskServer.putAsyncTask(this);
	}

	public void setMessage(String message) {
		this.msg = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setPersent(int persent) {
		this.persent = persent;
	}
}
