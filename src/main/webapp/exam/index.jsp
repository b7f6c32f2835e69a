<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>考生登录</title></head>
<body>
<h2>考生登录</h2>
<c:if test="${not empty ExamLoginResult}"><p class="msg">${ExamLoginResult.text}</p></c:if>
<form action="${ctx}/exam/login.do" method="post">
  <input type="hidden" name="method" value="login"/>
  学号：<input type="text" name="examCertId" value="${fn:escapeXml(param.examCertId)}"/>
  密码：<input type="password" name="passwd"/>
  <input type="submit" value="登录"/>
</form>
</body>
</html>
