<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>修改密码</title></head>
<body>
<h2>修改密码</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/nopaper/examineeManage.do">
  <input type="hidden" name="method" value="updatePassword"/>
  <input type="hidden" name="user.userId" value="${sessionScope.LOGIN_USER.userId}"/>
  <p>原密码 <input type="password" name="user.password"/></p>
  <p>新密码 <input type="password" name="newPassword"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
</body>
</html>
