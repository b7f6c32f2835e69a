/*
 * Table decorator for question bank rows: a checkbox keyed by question id, a decrypted and
 * shortened title, a type name from Common, a difficulty label, and the operation date as
 * yyyy-MM-dd HH:mm:ss.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.QuestionView;
import com.taldalor.util.DateUtil;
import com.taldalor.util.DesEncrypter;

public class ExamQuestionWrapper extends BaseTableDecorator {

	@Override
	public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf((((QuestionView)getCurrentRowObject()).getQuestionId())));
	}
	
	public String getQuestionDesc() {
		QuestionView question =((QuestionView)getCurrentRowObject());
		DesEncrypter des = new DesEncrypter();
		// A null or empty title gives "". Otherwise the decrypted text is cut to 18 characters
		// plus "..." when it is longer.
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

	/**
	 * Only difficulty ids 1, 2 and 3 get labels; any other id leaves the cell blank, unlike the
	 * statistics wrapper, which labels every other value 有难度.
	 */
	public String getDifficultQuotName(){
		QuestionView question = ((QuestionView)getCurrentRowObject());
		String difficultQuotName = "";
		if(question.getDifficultyId()==1){
			difficultQuotName = "无难度";
		} else if(question.getDifficultyId()==2){
			difficultQuotName = "中难度";
		} else if(question.getDifficultyId()==3){
			difficultQuotName = "有难度";
		}
		return difficultQuotName;
	}
	
	public String getOperDate() {
		QuestionView question = ((QuestionView)getCurrentRowObject());
		// A missing operation date renders as "" and never reaches DateUtil.
		if(question.getOperDate() == null){
			return "";
		}
		return DateUtil.convertDateToStr(question.getOperDate(),"yyyy-MM-dd HH:mm:ss");
	}
}
