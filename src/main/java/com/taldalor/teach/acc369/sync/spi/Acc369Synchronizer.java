/*
 * Pulls one kind of 369 data page by page, hands each page to the local service, and remembers
 * when the last complete pass began. doSync asks for page 1 first and takes totalPage from each
 * reply, so the loop bound can change while paging. The type field picks which pair of sender and
 * save methods is used. onOff and lastSync are volatile because they can be switched or read from
 * a thread other than the one running the sync.
 */
package com.taldalor.teach.acc369.sync.spi;

import com.taldalor.teach.acc369.rep.AccExamPage;
import com.taldalor.teach.acc369.rep.AccQuestionPage;
import com.taldalor.teach.acc369.rep.AccStudentPage;
import com.taldalor.teach.acc369.rep.AccTeacherPage;
import com.taldalor.teach.acc369.service.Acc369Service;
import com.taldalor.teach.acc369.sync.Acc369Sender;
import com.taldalor.teach.acc369.sync.Synchronizer;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 369数据同步器：按页从369取一类数据(type为teacher、student、question或exam)，交给Acc369Service合并到本地.
 * 每类数据在Spring中配置一个实例(位标识bitId、名称、执行顺序)；开关由DefaultSynchronManager按SyncSetting设置.
 */
public class Acc369Synchronizer implements Synchronizer {
	@Autowired
	private Acc369Sender acc369Sender;
	@Autowired
	private Acc369Service acc369Svr;

	private int bitId;
	private String name;
	private int order;
	private String type;
	/**
	 * No setter is shown, so every request asks for 50 rows.
	 */
	private int pageSize = 50;
	private volatile boolean onOff;
	/**
	 * 上次同步完成时的开始时间，下次只取此后更新的数据；null时全部获取
	 */
	private volatile Long lastSync;

	/**
	 * 关闭时返回-1；取数失败返回1；完成返回0.强制同步时params中的startTime作为更新起始时间.
	 */
	public int doSync(Map<String, Object> params) {
		if (!onOff)
			return -1;
		// An explicit startTime in params overrides lastSync for this run only; after success
		// lastSync still moves to begin, not to startTime.
		Long updateTime = lastSync;
		if (params != null && params.get("startTime") != null)
			updateTime = (Long) params.get("startTime");
		// Taken before the first request, so rows changed while paging fall after the next run's
		// start time and are fetched again rather than missed.
		long begin = System.currentTimeMillis();
		int pageNum = 1;
		// Starts equal to pageNum so page 1 is always requested; if that reply says totalPage 0
		// the loop stops after it. With totalPage 3, pages 1, 2 and 3 are fetched.
		int totalPage = 1;
		while (pageNum <= totalPage) {
			if ("teacher".equals(type)) {
				AccTeacherPage page = acc369Sender.getTeacher(pageNum, pageSize, updateTime);
				if (page == null)
					return 1;
				acc369Svr.saveTeacher(page.getList());
				totalPage = page.getTotalPage();
			} else if ("student".equals(type)) {
				AccStudentPage page = acc369Sender.getStudent(pageNum, pageSize, updateTime);
				if (page == null)
					return 1;
				acc369Svr.save(page.getList());
				totalPage = page.getTotalPage();
			} else if ("question".equals(type)) {
				AccQuestionPage page = acc369Sender.getQuestion(pageNum, pageSize, updateTime);
				if (page == null)
					return 1;
				acc369Svr.saveQuestion(page.getList());
				totalPage = page.getTotalPage();
			} else {
				// Any type other than teacher, student or question, null included, fetches exams.
				AccExamPage page = acc369Sender.getExam(pageNum, pageSize, updateTime);
				if (page == null)
					return 1;
				acc369Svr.saveExam(page.getList());
				totalPage = page.getTotalPage();
			}
			pageNum++;
		}
		// Reached only when every page came back; an early return of 1 leaves lastSync as it was,
		// so the next run asks for the same window again.
		lastSync = begin;
		return 0;
	}

	public int getBitId() {
		return bitId;
	}

	public void setBitId(int bitId) {
		this.bitId = bitId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void onOff(boolean onOff) {
		this.onOff = onOff;
	}

	public boolean getOnOff() {
		return onOff;
	}
}
