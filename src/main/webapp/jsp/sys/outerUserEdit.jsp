<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>外网用户</title></head>
<body>
<h2>外网用户</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<c:set var="u" value="${UserForm.user}"/>
<form method="post" action="${ctx}/sys/outerUser.do">
  <input type="hidden" name="method" value="${u.userId > 0 ? 'update' : 'insert'}"/>
  <input type="hidden" name="user.userId" value="${u.userId}"/>
  <p>登录ID <input type="text" name="user.loginId" value="${u.loginId}"/></p>
  <p>姓名 <input type="text" name="user.userName" value="${u.userName}"/></p>
  <p>密码 <input type="password" name="user.password" value="${u.password}"/></p>
  <p>状态 <select name="user.userState"><option value="Locked">禁用</option>
    <option value="UnLocked" ${u.userState == 'UnLocked' ? 'selected' : ''}>正常</option></select></p>
  <p>备注 <input type="text" name="user.remark" value="${u.remark}"/></p>
  <p><input type="submit" value="保存"/> <a href="${ctx}/sys/outerUser.do?method=selectCollection&clearParam=yes">返回</a></p>
</form>
</body>
</html>
