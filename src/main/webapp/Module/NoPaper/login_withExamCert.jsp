<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>考生登录</title></head>
<body>
<h2>考生登录（准考证号）</h2>
<c:if test="${not empty msg}"><p class="msg">${msg}</p></c:if>
<form action="${ctx}/exam/examineeLogin.do" method="post">
  <input type="hidden" name="method" value="login"/>
  准考证号：<input type="text" name="examCertId" value="${fn:escapeXml(param.examCertId)}"/>
  密码：<input type="password" name="passwd"/>
  <input type="submit" value="登录"/>
</form>
</body>
</html>
