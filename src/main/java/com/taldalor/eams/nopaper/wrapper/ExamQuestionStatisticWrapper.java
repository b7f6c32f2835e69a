/*
 * Formats per-question statistics rows from ExamQuestionView: decrypted title text, type name,
 * difficulty label, pass percentage and checkbox values. getPkCheckBoxLink reads the row as
 * ChapterQuestionCountVO and getPkCheckBoxLinked as ExamQuestionView, so each suits a table whose
 * rows are that type.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestionView;
import com.taldalor.eams.nopaper.vo.ChapterQuestionCountVO;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.NumberUtil;

public class ExamQuestionStatisticWrapper extends BaseTableDecorator {
	
	/**
	 * When titleQ is non-empty it is decrypted and returned in full. Only otherwise is
	 * questionTitle decrypted and, past 18 characters, cut to 18 plus "..." as a preview.
	 */
	public String getQuestionDesc() {
		ExamQuestionView question =((ExamQuestionView)getCurrentRowObject());
		DesEncrypter des = new DesEncrypter();
		if(question.getTitleQ() != null && question.getTitleQ().length() > 0){
			return des.decrypt(question.getTitleQ());
		}else{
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
			
	}
	public String getQuestionTypeName() {
		return Common.QuestionTypeName(((ExamQuestionView)getCurrentRowObject()).getQuestionType());
	}

	
	
	/**
	 * Parses the string question id as a long, so a non-numeric id throws NumberFormatException.
	 */
	public long getDescryptRefNo(){
		return Long.parseLong(((ExamQuestionView)getCurrentRowObject()).getQuestionId());
	}
	
	/**
	 * 1 maps to 无难度 and 2 to 中难度; every other value, including 0, maps to 有难度.
	 */
	public String getDifficultQuotName(){
		ExamQuestionView percent = ((ExamQuestionView)getCurrentRowObject());
		String percentResult = "";
		if(percent.getDifficultQuot() == 1){
			percentResult = "无难度";
		}else if(percent.getDifficultQuot() == 2){
			percentResult = "中难度";
		}else{
			percentResult = "有难度";
		}
		return percentResult;
	}
	
	public String getPassPercent(){
		// Formats with two decimals and appends %, so 87.5 shows as 87.50%; the value is used as
		// given, not multiplied by 100.
		Double passPercent = ((ExamQuestionView)getCurrentRowObject()).getPassRate();
		return NumberUtil.format(passPercent, "#0.00")+"%";
	}
	
	public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf(((ChapterQuestionCountVO)getCurrentRowObject()).getSectionId()));
    }
	
	public String getPkCheckBoxLinked() {
		return getHtmlCheckBoxLink(String.valueOf(((ExamQuestionView)getCurrentRowObject()).getQuestionId()));
    }
}
