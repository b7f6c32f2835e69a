/*
 * Holds an exam paper's answer card and summary as JSON text and joins them into one JSON object.
 */
package com.taldalor.teach.exam.bo;

public class ExamPaperMeta {

	private String summary = null;
	private String answerCard = "[]";

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAnswerCard() {
		return answerCard;
	}

	public void setAnswerCard(String answerCard) {
		this.answerCard = answerCard;
	}

	public String toJson() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Values are appended unquoted, so each must already be JSON; with the defaults this
		// yields {"answerCard":[]}.
		sb.append("\"answerCard\":").append(answerCard);
		// A null or empty summary leaves the summary key out entirely.
		if (summary != null && summary.length() > 0) {
			sb.append(",\"summary\":").append(summary);
			
		}
		sb.append("}");
		
		return sb.toString();
	}
	
	
}
