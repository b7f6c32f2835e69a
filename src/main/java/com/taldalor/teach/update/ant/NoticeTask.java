/*
 * Ant task that passes a message and a progress value to the AntNotice object stored under the
 * project reference "AntNotice". It does nothing when that reference is absent.
 */
package com.taldalor.teach.update.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * 通知Ant进行反馈处理
 */
public class NoticeTask extends Task {

	private int persent;

	private int persentInc;

	private String msg;

	public void setPersent(int val) {
		persent = val;
	}

	public void setPersentInc(int val) {
		persentInc = val;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void execute() throws BuildException {
		try {
			Project proj = this.getProject();
			AntNotice notice = (AntNotice) proj.getReference("AntNotice");
			if (notice == null) {
				return;
			}

			if (msg != null) {
				notice.setMessage(msg);
			}

			// An absolute persent takes priority over persentInc, so persent=30 with persentInc=5
			// sets 30. Zero or negative values for both leave progress unchanged.
			if (persent > 0) {
				notice.setPersent(persent);
			} else if (persentInc > 0) {
				notice.addPersent(persentInc);
			}

		} catch (Throwable ex) {
			throw new BuildException(ex);
		}
	}

}
