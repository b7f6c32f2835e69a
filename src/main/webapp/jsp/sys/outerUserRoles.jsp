<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>分配角色</title></head>
<body>
<h2>分配角色：${UserForm.user.loginId}</h2>
<html:errors/>
<form method="post" action="${ctx}/sys/outerUser.do">
  <input type="hidden" name="method" value="assignUserRoles"/>
  <input type="hidden" name="user.userId" value="${UserForm.user.userId}"/>
  <input type="hidden" name="user.userName" value="${UserForm.user.userName}"/>
  <display:table name="queryList" uid="r" decorator="com.taldalor.eams.sys.wrapper.RoleWrapper">
    <display:column property="pkUserRoleCheckBoxLink" title=""/>
    <display:column property="roleName" title="角色"/>
    <display:column property="level" title="等级"/>
  </display:table>
  <input type="submit" value="保存"/>
</form>
</body>
</html>
