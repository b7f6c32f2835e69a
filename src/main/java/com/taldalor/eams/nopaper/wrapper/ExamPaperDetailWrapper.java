/*
 * Formats examinee rows of an exam: the status code becomes a display name through CommonsUtil,
 * start and finish times show as HH:mm:ss with blanks for missing times, and used time is shown in
 * seconds or whole minutes. The checkbox value is the student id.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.CommonsUtil;
import com.taldalor.eams.nopaper.vo.ExamineeVO;
import com.taldalor.util.DateUtil;

public class ExamPaperDetailWrapper extends BaseTableDecorator {

	public String getExamInfoStatus() {
		ExamineeVO examinee = (ExamineeVO) getCurrentRowObject();
		String status = CommonsUtil.getNoPaperExamStateName(examinee.getExamInfoStatus());
		return status;
	}
	

	public String getPkCheckBoxLink() {
		ExamineeVO examinee = (ExamineeVO) getCurrentRowObject();
		return getHtmlCheckBoxLink(examinee.getStudentId()+"");
	}
	public String getStartTime() {
		ExamineeVO examinee = (ExamineeVO) getCurrentRowObject();
		if(examinee.getStartTime()==null){
			return "";
		}
		return DateUtil.convertDateToStr(examinee.getStartTime(),"HH:mm:ss");
	}
	public String getFinishTime() {
		ExamineeVO examinee = (ExamineeVO) getCurrentRowObject();
		if(examinee.getFinishTime()==null){
			return "";
		}
		return DateUtil.convertDateToStr(examinee.getFinishTime(),"HH:mm:ss");
	}
	/**
	 * Used time is in milliseconds: 0 gives a blank cell, a negative value gives 0秒, and under
	 * 60000 gives whole seconds (45500 gives 45秒). Anything longer gives whole minutes with the
	 * remainder dropped (150000 gives 2分钟).
	 */
	public String getUsedTime() {
		ExamineeVO examinee = (ExamineeVO) getCurrentRowObject();
		if(examinee.getUsedTime()==0){
			return "";
		}
		if(examinee.getUsedTime()<0){
			return "0秒";
		}
		if(examinee.getUsedTime()<60*1000){
			return String.valueOf(Double.valueOf(examinee.getUsedTime()/1000).intValue())+"秒";
		}else{
			return String.valueOf(Double.valueOf(examinee.getUsedTime()/(60*1000)).intValue())+"分钟";
		}
		
	}
}
