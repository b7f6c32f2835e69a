<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>登录</title></head>
<body>
<h2>系统登录</h2>
<c:if test="${not empty msg}"><p class="msg">${msg}</p></c:if>
<html:errors/>
<form id="loginForm" method="post" action="${ctx}/login.do">
  <input type="hidden" name="method" value="login"/>
  <p>用户名 <input type="text" name="loginId"/></p>
  <p>密码 <input type="password" name="password"/></p>
  <p><input type="submit" value="登录"/></p>
</form>
</body>
</html>
