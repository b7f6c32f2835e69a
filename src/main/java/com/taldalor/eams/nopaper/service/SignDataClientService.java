package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.form.ExamForm;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.util.web.OptionBean;

import java.util.List;

/**
 * Every method here declares a bare Exception, so callers must handle every checked failure.
 */
public interface SignDataClientService {
	
	/**
	 * 获取指定地市、考试科目在服务器上的考试计划
	 * 
	 * @param domain
	 * @param value
	 * @return
	 */
	List<OptionBean> getExamMainList(String domain, String value)throws Exception;
	/**
	 * 接收远程是否发送完成的状态
	 * 
	 * @param domain
	 * @param value
	 * @param examId
	 * @param sended
	 * @return
	 */
	int acceptRemoteSignData(String domain, String value,String examId,String sended)throws Exception;
	
	/**
	 * 接收远程客户端上传的远程阅卷资料（考生对象数据,客观题标准答案）
	 * 
	 * @param form
	 * @param path
	 * @return
	 */
	String uploadGradeData(ExamineeForm form,String path)throws Exception;
	
	/**
	 * Raw List return, so the element type is not checked at compile time.
	 */
	List getExamSignData(ExamForm examForm)throws Exception;
	
	/*获取未发送完成的数量*/
	List getExamSignDataCount(ExamForm examForm) throws Exception;
}
