package com.taldalor.teach.acc369.rep;

import java.util.List;

/**
 * One page of get.teacher results; totalPage is the number of pages.
 */
public class AccTeacherPage {
	private int totalPage;
	private List<AccTeacher> list;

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
