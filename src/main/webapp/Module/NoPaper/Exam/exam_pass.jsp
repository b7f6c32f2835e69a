<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>不能参加考试</title></head>
<body>
<h2>${NO_PAPER_EXAM.subjectName}</h2>
<p class="msg">${empty comeLateInfo ? '考试时间已过，不能再参加本科目考试！' : comeLateInfo}</p>
<p><a href="${ctx}/exam/login.do?method=logoff">退出</a></p>
</body>
</html>
