<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>考前准备</title></head>
<body>
<h2>${Examinee.name}（${Examinee.examCertId}），请做好答题准备</h2>
<p>当前科目：${Examinee.currentSubject.subjectName}</p>
<p><a href="${ctx}/exam/exam.do?method=examMain&id=${id}">开始答题</a></p>
</body>
</html>
