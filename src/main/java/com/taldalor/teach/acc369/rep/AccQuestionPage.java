package com.taldalor.teach.acc369.rep;

import java.util.List;

/**
 * One page of get.question results; totalPage is the number of pages.
 */
public class AccQuestionPage {
	private int totalPage;
	private List<AccQuestion> list;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<AccQuestion> getList() {
		return list;
	}

	public void setList(List<AccQuestion> list) {
		this.list = list;
	}

}
