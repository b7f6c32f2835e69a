<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>考试须知</title></head>
<body>
<h2>${Examinee.examSetting.name}：${ExamSubjectInfo.subjectName}</h2>
<p>考生：${Examinee.name}（${Examinee.examCertId}） 考场：${Examinee.roomNo}</p>
<table border="1"><tr><th>科目</th><th>时长(分钟)</th><th>状态</th></tr>
<c:forEach items="${Subjects}" var="s">
<tr><td>${s.subjectName}</td><td>${s.examDuration}</td><td>${s.examInfoStatus}</td></tr>
</c:forEach>
</table>
<h3>考试须知</h3>
<div>${noticeText}</div>
<p><a href="${ctx}/exam/exam.do?method=cjbefore&id=${Examinee.id}">进入考试</a> | <a href="${ctx}/exam/login.do?method=logoff">退出</a></p>
</body>
</html>
