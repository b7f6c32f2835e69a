/*
 * Only stores delete criteria; the class applies none of them, and every setter passes its value
 * through unchecked, so the rules stated on the type depend on the code that reads it.
 */
package com.taldalor.teach.action.cond;

/**
 * 试卷删除条件。ids 非空时只删除指定试卷，其余条件不再使用；
 * 否则按结束日期区间、组卷模板、科目和使用次数查找试卷。
 * useCount 小于 0 表示不按使用次数过滤，groupTempId、subjectId 为 0 表示不限。
 */
public class DltPaperCond {
	/**
	 * 指定删除的试卷ID
	 */
	private String[] ids;
	/**
	 * 使用次数（小于0不限）
	 */
	private long useCount = -1;
	/**
	 * 试卷结束日期起（yyyy-MM-dd）
	 */
	private String beginDate;
	/**
	 * 试卷结束日期止（yyyy-MM-dd）
	 */
	private String endDate;
	/**
	 * 组卷模板ID
	 */
	private long groupTempId;
	/**
	 * 科目ID
	 */
	private long subjectId;

	public String[] getIds() {
		return ids;
	}

	/**
	 * A non-empty ids makes every other field irrelevant, so it must be cleared to delete by
	 * dates, template, subject or use count.
	 */
	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public long getUseCount() {
		return useCount;
	}

	/**
	 * Unlike groupTempId and subjectId, 0 here is a real filter value; only a negative number,
	 * such as the default -1, turns the use-count filter off.
	 */
	public void setUseCount(long useCount) {
		this.useCount = useCount;
	}

	public String getBeginDate() {
		return beginDate;
	}

	/**
	 * Both dates are kept as text in yyyy-MM-dd and are not parsed here, so a malformed value
	 * reaches the reader unchanged.
	 */
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public long getGroupTempId() {
		return groupTempId;
	}

	public void setGroupTempId(long groupTempId) {
		this.groupTempId = groupTempId;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
}
