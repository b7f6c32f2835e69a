/*
 * Formats question statistics rows. The stored title is decrypted with DesEncrypter and cut to a
 * short preview, and the type code is named through Common. The right and wrong answer counts
 * become clickable HTML that calls a page-side openwindow function with the question id.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.QuestionView;
import com.taldalor.util.DesEncrypter;

public class ExamQuestionStaticWrapper extends BaseTableDecorator {
	
	@Override
    public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf(((QuestionView)getCurrentRowObject()).getQuestionId()));
    }
	
	public String getQuestionDesc() {
		QuestionView question =((QuestionView)getCurrentRowObject());
		DesEncrypter des = new DesEncrypter();
		// A null or empty title yields "" without decrypting. Otherwise decrypted text over 18
		// characters keeps its first 18 plus "...", so a 25-character title shows as 21
		// characters.
		if(question.getQuestionTitle() == null || question.getQuestionTitle()=="" ){
			return "";
		}else{
			String decString = des.decrypt(question.getQuestionTitle());
			if(decString.length() > 18){
				decString = decString.substring(0,18) + "...";
			}
			return decString;
		}
		
	}
	public String getQuestionTypeName() {
		return Common.QuestionTypeName(((QuestionView)getCurrentRowObject()).getQuestionType());
	}

	public String getMakeRightNum() {
		QuestionView q = (QuestionView)getCurrentRowObject();
		// The first openwindow argument is 1 here, paired with the correct-answer title, and 2 in
		// getMakeWrongNum, paired with the wrong-answer title; the count itself is the link text.
		return "<p style='cursor: pointer' id='rightId'><font size='2px' color='blue'><u onclick = openwindow(1,"+q.getQuestionId()+",'此题目答对人员名单',300,500) >"+q.getMakeRightNum()+"</u></font></p>";
	}
	
	public String getMakeWrongNum() {
		QuestionView q = (QuestionView)getCurrentRowObject();
		return "<p style='cursor: pointer' id='wrongId'><font size='2px' color='blue'><u onclick = openwindow(2,"+q.getQuestionId()+",'此题目答错人员名单',300,500) >"+q.getMakeWrongNum()+"</u></font></p>";
	}

}
