/*
 * Holds one question as received, with letter codes for type and difficulty, its options and
 * nested child questions. toQuestion converts it into the local Question model, encrypting all
 * text with the given DesEncrypter. It resolves the section through a map keyed
 * "subjectId$knowPoint". Whenever some part cannot be represented, toQuestion returns null. A
 * parent is dropped if any child fails, and children are converted recursively without a section
 * map.
 */
package com.taldalor.teach.acc369.rep;

import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.exam.Difficulty;
import com.taldalor.exam.ExamLogger;
import com.taldalor.util.DesEncrypter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AccQuestion {
	private String questionId;
	private String questionType;
	private String content;
	private String analysis;
	private String difficultyType;
	private String source;
	private String state;
	private long createUserId;
	private int subjectId;
	private String knowPoint;
	private List<AccQuestion> childQuestions;
	private List<AccQuestOption> optionSet;

	/**
	 * True only for state exactly "v"; a null state gives false.
	 */
	public boolean isStateAble() {
		return "v".equals(state);
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getDifficultyType() {
		return difficultyType;
	}

	public void setDifficultyType(String difficultyType) {
		this.difficultyType = difficultyType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<AccQuestion> getChildQuestions() {
		return childQuestions;
	}

	public void setChildQuestions(List<AccQuestion> childQuestions) {
		this.childQuestions = childQuestions;
	}

	public List<AccQuestOption> getOptionSet() {
		return optionSet;
	}

	public void setOptionSet(List<AccQuestOption> optionSet) {
		this.optionSet = optionSet;
	}

	public long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(long createUserId) {
		this.createUserId = createUserId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getKnowPoint() {
		return knowPoint;
	}

	public void setKnowPoint(String knowPoint) {
		this.knowPoint = knowPoint;
	}

	public Question toQuestion(DesEncrypter des, Map<String, Section> sectionMap) {
		Question result = null;
		// Both "r" and "f" become FillQuestion; any other code, including null, stops the
		// conversion with null.
		if ("s".equals(this.questionType)) {
			result = new SingleSelectQuestion();
		} else if ("m".equals(this.questionType)) {
			result = new MultiSelectQuestion();
		} else if ("j".equals(this.questionType)) {
			result = new JudgeSelectQuestion();
		} else if ("r".equals(this.questionType)) {
			result = new FillQuestion();
		} else if ("c".equals(this.questionType)) {
			result = new CaseAnalysisQuestion();
		} else if ("e".equals(this.questionType)) {
			result = new CalcAnalysisQuestion();
		} else if ("f".equals(this.questionType)) {
			result = new FillQuestion();
		} else {
			return null; // 不支持的题型
		}
		result.setRefNo(this.questionId);
		// Title and description hold encrypted text only; the plain content is never set on the
		// result.
		result.setQuestionTitle(des.encrypt(this.content));
		result.setQuestionDesc(des.encrypt(this.analysis));
		// Difficulty "l" maps to NONE_DIFF, "m" to MID_DIFF, and anything else, including null, to
		// TOP_DIFF.
		if ("l".equals(this.difficultyType)) {
			result.setDifficulty(Difficulty.NONE_DIFF.getCode());
		} else if ("m".equals(this.difficultyType)) {
			result.setDifficulty(Difficulty.MID_DIFF.getCode());
		} else {
			result.setDifficulty(Difficulty.TOP_DIFF.getCode());
		}
		if ("369会计教育".equals(this.source)) {
		}
		result.setSubCode("");
		result.setOperDate(new Date());
		result.setUserId(createUserId);
		// Only subjects 1, 2 and 3 are accepted, each with a fixed subject name; any other id
		// returns null.
		if (this.subjectId == 1) {
			result.setSubjectId(this.subjectId);
			result.setSubjectName("会计基础");
		} else if (this.subjectId == 2) {
			result.setSubjectId(this.subjectId);
			result.setSubjectName("财经法规与会计职业道德");
		} else if (this.subjectId == 3) {
			result.setSubjectId(this.subjectId);
			result.setSubjectName("会计电算化");
		} else {
			return null;
		}
		// Child questions arrive here with a null map, so they get an empty section name and id 0.
		if (sectionMap == null) {
			result.setSectionName("");
			result.setSectionId(0L);
		} else {
			// Example: subject 2 with knowPoint "3.2" looks up "2$3.2" and, if absent, "2$3.2.1".
			// The retry rewrites the knowPoint field itself, so the name stored below carries the
			// ".1" and a repeated call on this object would append another.
			Section sd = sectionMap.get(result.getSubjectId() + "$"
					+ knowPoint);
			if (sd == null) {
				knowPoint = knowPoint + ".1";
				sd = sectionMap.get(result.getSubjectId() + "$" + knowPoint);
				if (sd == null) {
					return null; // 不要这个题
				}
			}
			result.setSectionName(knowPoint);
			result.setSectionId(sd.getSectionId());
		}
		if (optionSet != null) {
			if (optionSet.size() > 0) {
				int optLen = optionSet.size();
				// Sorts the object's own option list in place by AccQuestOption's natural order,
				// so the caller's list is reordered too.
				Collections.sort(optionSet); // 排序
				// A fill question with a single option keeps that option's answer flag and gets
				// letter A. With several options, each option's content must split into exactly
				// three comma-separated answers.
				if (result instanceof FillQuestion) {
					if (optLen == 1) {
						AccQuestOption opt = optionSet.get(0);
						SelectOption fill = new SelectOption();
						fill.setIsAnswer(opt.getIsAnswer());
						fill.setOptionContent(des.encrypt(opt.getContent()));
						fill.setOptionLetter("A");
						fill.setOptionType(result.getQuestionTypeCode());
						result.getOptions().add(fill);
					} else {
						// Letters restart at A for every option because only j is added. Two
						// options "a,b,c" and "d,e,f" therefore give A,B,C,A,B,C, all marked as
						// answers with type "fill".
						int ascii = 65;
						for (int i = 0; i < optLen; i++) {
							ExamLogger.DEBUG.info("解释optionSet:" + Integer.toString(i));
							String cont = optionSet.get(i).getContent();
							// split drops trailing empty strings, so "a,b," yields two parts and
							// the question is rejected.
							String[] conts = cont.split(",");
							// One malformed option logs the question's details at error level and
							// discards the whole question, even if earlier options were already
							// added.
							if (conts.length != 3) { // 所有的都要是三个
								StringBuilder tempStr = new StringBuilder(128);
								tempStr.append("来自369试题无法转换本地试题存储,本题将会忽略不存[");
								tempStr.append("subjectId=").append(
										this.subjectId);
								tempStr.append("; questionId=").append(
										this.questionId);
								tempStr.append("content=").append(
										this.content);
								tempStr.append("; section=").append(
										this.knowPoint);
								tempStr.append("; optContent=").append(cont);
								tempStr.append("; type=").append(
										this.questionType).append("]");
								ExamLogger.DEBUG.error(tempStr.toString());
								return null;
							}
							for (int j = 0; j < conts.length; j++) {
								SelectOption fill = new SelectOption();
								fill.setIsAnswer(true);
								fill.setOptionContent(des.encrypt(conts[j]));
								fill.setOptionLetter(String.valueOf((char) (ascii + j)));
								fill.setOptionType("fill");
								result.getOptions().add(fill);
							}
						}
					}
				} else {
					// Choice-type questions copy each option's letter and answer flag unchanged,
					// with the content encrypted.
					for (int i = 0; i < optLen; i++) {
						AccQuestOption opt = optionSet.get(i);
						SelectOption fill = new SelectOption();
						fill.setIsAnswer(opt.getIsAnswer());
						fill.setOptionContent(des.encrypt(opt.getContent()));
						fill.setOptionLetter(opt.getLetter());
						fill.setOptionType(result.getQuestionTypeCode());
						result.getOptions().add(fill);
					}
				}
			}
		}
		if (childQuestions != null) {
			if (childQuestions.size() > 0) {
				int childLen = childQuestions.size();
				// Whenever children are present, the result must be an AnalysisQuestion, otherwise
				// this cast throws ClassCastException.
				@SuppressWarnings("unchecked")
				AnalysisQuestion c = (AnalysisQuestion) result;
				// Replaces any sub-question list the result already had.
				c.setSubQuestions(new ArrayList<Question>(5));
				for (int i = 0; i < childLen; i++) {
					AccQuestion temp = childQuestions.get(i);
					// A single child that cannot be converted makes the whole parent null.
					Question child = temp.toQuestion(des, null);
					if (child == null) {
						return null;
					}
					// 置空创建人
					child.setCreator("");
					child.setUserId(0L);
					// 增加到子题
					c.getSubQuestions().add(child);
				}
			}
		}
		return result;
	}
}
