/*
 * Declares a remote interface for exchanging exam sign-up data: fetching an exam's main details
 * and the students in a location, uploading StudentVO rows with a String result, and listing
 * sign-ups by filter. Every method declares throws Exception, so callers must catch or propagate
 * any failure.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.vo.StudentVO;
import com.taldalor.util.web.OptionBean;

import java.sql.Date;
import java.util.List;

/**
 * 远程接口，用以远程客户端向服务器发送交卷上来的xml数据
 */
public interface SignDataRemote  {
    
    /**
     * 根据考试编号和学校编号，来得到相应的信息
     * exam_id,exam_name,exam_begin_time,exam_end_time
     * @param examCode
     * @param schoolCode
     * @return
     */
    public List<OptionBean> getExamMain(String examCode, String schoolCode) throws Exception;
    
    /**
     * 根据考试编号，学校 编号，考场编号，得到已经进入考场的 学生信息
     * @param examCode
     * @param schoolCode
     * @param locationCode
     * @return
     */
    public List<StudentVO> getSignData(String examCode, String schoolCode, String locationCode) throws Exception;
    
    /**
     * 根据传入的考生列表，来更新服务器上的考生信息与考场相对应的学生信息
     * @param studentVOList
     * @return
     */
    public String uploadGradeData(List<StudentVO> studentVOList) throws Exception;
    
    
    /**
     * 得到报名信息的记录
     * @return
     */
    public List getExamSignData(String parentCertId, String subCertId,
			String keyword, String locationCode, String examId,
			Date beginTime, Date endTime, String province) throws Exception;
    
    /**
     * Takes the same eight filters in the same order as getExamSignData and also returns a raw
     * List; beginTime and endTime are java.sql.Date, so a java.util.Date must be converted first.
     */
    public List getExamSignDataCount(String parentCertId, String subCertId,
			String keyword, String locationCode, String examId,
			Date beginTime, Date endTime, String province) throws Exception;
}
