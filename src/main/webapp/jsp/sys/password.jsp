<%@ include file="/common/taglibs.jsp"%>
<%@ page import="com.taldalor.teach.RequestHelper"%>
<html>
<head><title>修改密码</title></head>
<body>
<h2>修改密码</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<c:set var="me" value="<%=RequestHelper.getLoginUser(request)%>"/>
<form method="post" action="${ctx}/nopaper/baseManage.do">
  <input type="hidden" name="method" value="updatePassword"/>
  <input type="hidden" name="user.userId" value="${me.userId}"/>
  <p>用户 ${me.loginId}</p>
  <p>原密码 <input type="password" name="user.password"/></p>
  <p>新密码 <input type="password" name="newPassword"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
</body>
</html>
