package com.taldalor.teach.acc369.rep;

/**
 * Option of a 369 question (AccQuestion.optionSet). isAnswer is sent as "y" or "n", the same as in
 * question.save; "true" is accepted too. Options sort by letter.
 */
public class AccQuestOption implements Comparable<AccQuestOption> {
	private String letter;
	private String content;
	private String isAnswer;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getIsAnswer() {
		return "y".equalsIgnoreCase(isAnswer) || "true".equalsIgnoreCase(isAnswer);
	}

	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}

	/**
	 * A missing letter sorts first.
	 */
	public int compareTo(AccQuestOption o) {
		String a = this.letter == null ? "" : this.letter;
		String b = o.letter == null ? "" : o.letter;
		return a.compareTo(b);
	}

}
