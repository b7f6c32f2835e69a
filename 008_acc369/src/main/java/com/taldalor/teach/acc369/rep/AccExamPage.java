package com.taldalor.teach.acc369.rep;

import java.util.List;

/**
 * One page of get.exam results: pageNum counts from 1, totalCount is the number of rows
 * on all pages, totalPage the number of pages.
 */
public class AccExamPage {
	private int pageNum;
	private int pageSize;
	private int totalCount;
	private int totalPage;
	private List<AccExam> list;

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

	public List<AccExam> getList() {
		return list;
	}

	public void setList(List<AccExam> list) {
		this.list = list;
	}

}
