package com.taldalor.teach.exam;

/**
 * 答题模式(厂商). Declared as beans in the Spring XML and handed to the exam engine
 * (DefaultExamEngine.registVendor). code names the vendor's folder under
 * ExamRuntime.getVendorFolder() and its pages under /vendor/&lt;code&gt;/jsp/; it is also the value
 * stored in Student.vendor and ExamAnswerPaper.vendor. name is the text shown to the student.
 */
public class Vendor {

	private String code;

	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
