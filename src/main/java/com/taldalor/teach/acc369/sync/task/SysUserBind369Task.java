/*
 * Runs a background job that binds a local User to a remote account. bind() stores the user and
 * the form data, then queues this instance on the TaskServer. run() logs in with the form's
 * account and password, joins the remote user to an organization together with the local user, and
 * finally binds the two. The sender reports back through the TaskCallback setters, and other
 * threads poll the progress, message and success flag, which is why those fields are volatile.
 */
package com.taldalor.teach.acc369.sync.task;

import com.taldalor.eams.sys.model.User;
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

public class SysUserBind369Task extends BaseProcessBar implements Runnable,TaskCallback{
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
    
    private User user;
    private Reg369VO regVo;
    
	/**
	 * Each task gets a random UUID, so separate instances always have distinct ids.
	 */
	public SysUserBind369Task(){
		this.id = UUID.randomUUID().toString();
	}

	public String getId() {
		return this.id;
	}

	public int getPersent() {
		return this.persent;
	}

	@Override
	public boolean success() {
		return success;
	}

	public String getMessage() {
		return this.msg;
	}

	@Override
	public void run() {
		try{
			RegUser user = acc369Sender.login(regVo.getAccAccount(), regVo.getAccPasswd(), this);
			// success starts false, so the job only goes on if login's callback set it to true and
			// a user came back.
			if(user != null && success){
				// Clears the flag so that the next check reflects only joinOrgan's callback and
				// not the earlier login result.
				success = false;
				msg = "正在为你加入369会计校园";
				this.persent = 70;
				acc369Sender.joinOrgan(user,this.user,this);
				if(success){
					msg ="正在为你绑定当前登录用户名";
					this.persent = 80;
					// bindSysUser does not touch success, so a completed bind leaves it true from
					// the join step.
					acc369Svr.bindSysUser(user,this.user.getUserId());
				}
			}
		}catch(Throwable e){
			ExamLogger.DEBUG.error("管理用户绑定369账号任务执行发生异常", e);
			msg = "绑定369账号发生系统错误";
			success = false;
		}finally{
			// Progress reaches 100 on every path, so a poller must read success() to tell a
			// finished bind from a failed one.
			this.persent = 100;
		}
	}

	public void bind(User user,Reg369VO regVo) {
		this.user = user;
		this.regVo = regVo;
		this.taskServer.putAsyncTask(this);
	}


	@Override
	public void setMessage(String msg) {
		this.msg = msg;
	}

	@Override
	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public void setPersent(int persent) {
		this.persent = persent;
	}
}
