package com.taldalor.teach.acc369.rep;

import java.util.List;

/**
 * One page of get.teacher results: pageNum counts from 1, totalCount is the number of rows
 * on all pages, totalPage the number of pages.
 */
public class AccTeacherPage {
	private int pageNum;
	private int pageSize;
	private int totalCount;
	private int totalPage;
	private List<AccTeacher> list;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<AccTeacher> getList() {
		return list;
	}

	public void setList(List<AccTeacher> list) {
		this.list = list;
	}

}
