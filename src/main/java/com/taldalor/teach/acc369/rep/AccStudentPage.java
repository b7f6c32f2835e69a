package com.taldalor.teach.acc369.rep;

import java.util.List;

/**
 * One page of get.student results; totalPage is the number of pages.
 */
public class AccStudentPage {
	private int totalPage;
	private List<AccStudent> list;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<AccStudent> getList() {
		return list;
	}

	public void setList(List<AccStudent> list) {
		this.list = list;
	}

}
