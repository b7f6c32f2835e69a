/*
 * Turns the option markers inside a fill question's title into HTML, either blank space or a text
 * input holding the candidate's saved answer. Each marker's option is looked up by its position.
 * The option's id is used to find the candidate's answer and also as the input's id. A failure on
 * one marker is logged and leaves that marker in the title, and the remaining markers are still
 * processed.
 */
package com.taldalor.eams.nopaper.decorator;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class RegularDecroator implements Decorator {
   private Logger logger =Logger.getLogger(RegularDecroator.class);
	/**
	 * Off by default, which gives the blank-space replacement, and when it is on, editable inputs
	 * are produced.
	 */
	private boolean directAnswer = false;
	/**
	 * Only fill questions are changed. Each &lt;#n#&gt; marker in the title is replaced; n has one
	 * or two digits and is the 1-based option index. In direct-answer mode the replacement is an
	 * input pre-filled with the candidate's answer. Other question types are returned unchanged.
	 */
	public Object decorate(Object answer) {
		ExamAnswer examAnswer = (ExamAnswer)answer;
		ExamQuestion examQuestion = examAnswer.getExamQuestion();
		if(examQuestion instanceof ExamFillQuestion){
			List<ExamSelectOption> options = examQuestion.getOptions();
			String title = examQuestion.getQuestionTitle();
			if(StringUtil.isNullOrBlank(title)){
				System.out.println("+========================"+examQuestion.getExamQuestId());
			}
			// Matches the HTML-escaped form of the marker. For example, "&lt;#3#&gt;" refers to
			// the third option.
			Pattern pattern = Pattern.compile("\\&lt;#\\d{1,2}#\\&gt;");//模式
			Matcher matcher = pattern.matcher(title);
			while (matcher.find()) {
				String group = matcher.group();
				Pattern patternNumber = Pattern.compile("\\d{1,2}");//模式
				Matcher matcherNumber = patternNumber.matcher(group);
				// Pulls the digits out of the marker, so "&lt;#12#&gt;" gives 12.
				if(matcherNumber.find()){
					String number = matcherNumber.group();
					try {
						// An n outside 1 to the option count makes the list lookup throw, which
						// the catch below logs, so that marker stays as it was.
						ExamSelectOption option = findOptionByIndex(options, Integer.parseInt(number));
						String value = String.valueOf(option.getOptionId());
						String personAnswerContent = findAnswerOptionContent(examAnswer.getOptions(), value);
						String replaceContent = "&nbsp;&nbsp;";
						if(isDirectAnswer()){
							// The onchange handler turns full-width digits into their ASCII digit
							// values. The onBlur handler passes the answer id, the literal type
							// fill, the option id and the option letter to selectAnswer in the
							// parent window.
							replaceContent = 
									"<input type=\"text\" class=\"input_line\" name=\"questionItemName\" size=7 maxlength=8 id = \""+value+"\" value=\""+escapeAttribute(personAnswerContent)+"\" onchange=\"this.value=this.value.replace(/[０１２３４５６７８９]/g,function(v){return v.charCodeAt(0) -65296;})\" "+
									"onBlur=parent.selectAnswer(\""+examAnswer.getExamAnswerId()+"\",\""+"fill"+"\",\""+value+"\",\""+option.getOptionLetter()+"\") "+
									"onfocusin=\"this.className='input_line2'\" onfocusout=\"this.className='input_line'\" "+
									" style=\"font-size:16px;font-family:'宋体';\">";
						}
						// The marker text is used as a regex, and its characters (&, letters, #,
						// digits, ;) have no special meaning there, so it matches literally and
						// every repeat of the same marker is replaced at once.
						title = title.replaceAll(group, Matcher.quoteReplacement(replaceContent));
					} catch (Exception e) {
						logger.error("综合题转换错误："+e.getMessage());
					}
				}
			}

			examQuestion.setQuestionTitle(title);
			
			return examAnswer;
		}
		return examAnswer;
	}

	/**
	 * Escapes the five HTML-significant characters so the answer text cannot close the quoted
	 * value attribute, and a null input returns null.
	 */
	private String escapeAttribute(String text){
		if(text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private ExamSelectOption findOptionByIndex(List<ExamSelectOption> options,int index){
		return options.get(index-1);
	}

	/**
	 * Returns the option letter of the last answer whose value equals the given option id, or an
	 * empty string when none matches.
	 */
	private String findAnswerOptionContent(List<Answer> answers,String value){
		String optionLetter = "";
		for(int i=0;i<answers.size();i++){
			String answerValue = answers.get(i).getAnswerValue();
			if(answerValue!=null && answerValue.equals(value)){
				optionLetter = answers.get(i).getOptionLetter();
			}
		}
		return optionLetter;
	}
	
	public boolean isDirectAnswer() {
		return directAnswer;
	}

	public void setDirectAnswer(boolean directAnswer) {
		this.directAnswer = directAnswer;
	}

}
