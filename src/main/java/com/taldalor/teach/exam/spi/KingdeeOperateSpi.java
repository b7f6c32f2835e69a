/*
 * Builds the data the operate page needs to hand an examinee to the KIS client: the host, the
 * examinee's own book name, a launch URI, the current subject name and its operate submit time. It
 * keeps no state, so each call depends only on its arguments.
 */
package com.taldalor.teach.exam.spi;

import com.kingdee.kis.KisClient;
import com.taldalor.teach.exam.ExamSubjectInfo;
import com.taldalor.teach.exam.Examinee;
import com.taldalor.teach.exam.OperateSpi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 金蝶实务操作接口：把考生交给金蝶KIS客户端，在考生自己的账套(N+身份证号)中完成实务操作
 */
public class KingdeeOperateSpi implements OperateSpi {

	@Override
	public String getName() {
		return "kingdee";
	}

	@Override
	public String getNavUri() {
		return "/vendor/02/jsp/kingdee.jsp";
	}

	@Override
	public Map<String, Object> process(String opUri, Examinee examinee) {
		ExamSubjectInfo subject = examinee.getCurrentSubject();
		// The book name is "N" plus the certificate id, so an id of 1234 gives "N1234".
		String account = "N" + examinee.getCertId();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("host", opUri);
		result.put("account", account);
		result.put("client", KisClient.launchUri(opUri, account, examinee.getExamCertId()));
		result.put("subjectName", subject.getSubjectName());
		// getOperateSubmitTime is read as epoch milliseconds and shown in local time, for example
		// "2000-01-01 09:30:00".
		result.put("operateSubmitTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(subject.getOperateSubmitTime())));
		return result;
	}
}
