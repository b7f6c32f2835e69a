<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>实务操作</title></head>
<body>
<h2>${OperateSpi.subjectName}：实务操作</h2>
<p>考生：${Examinee.name}（${Examinee.examCertId}） 账套：${OperateSpi.account}
 截止时间：${OperateSpi.operateSubmitTime}</p>
<p><a href="${OperateSpi.client}">打开金蝶KIS客户端（${OperateSpi.host}）</a></p>
<form action="${ctx}/exam/exam.do" method="post" onsubmit="return confirm('确定结束全部考试？')">
  <input type="hidden" name="method" value="endExam"/>
  <input type="hidden" name="sid" value="${Examinee.id}"/>
  <input type="submit" value="结束考试"/>
</form>
</body>
</html>
