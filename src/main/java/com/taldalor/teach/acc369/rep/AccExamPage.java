package com.taldalor.teach.acc369.rep;

import java.util.List;

/**
 * One page of get.exam results; totalPage is the number of pages.
 */
public class AccExamPage {
	private int totalPage;
	private List<AccExam> list;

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
