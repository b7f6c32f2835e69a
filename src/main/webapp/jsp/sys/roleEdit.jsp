<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>角色</title></head>
<body>
<h2>角色</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<c:set var="r" value="${RoleForm.role}"/>
<form method="post" action="${ctx}/sys/role.do">
  <input type="hidden" name="method" value="${r.roleId > 0 ? 'update' : 'insert'}"/>
  <input type="hidden" name="role.roleId" value="${r.roleId}"/>
  <p>角色名称 <input type="text" name="role.roleName" value="${r.roleName}"/></p>
  <p>等级 <input type="text" name="role.level" value="${r.level}"/></p>
  <p>状态 <select name="role.roleType"><option value="UnLocked">正常</option>
    <option value="Locked" ${r.roleType == 'Locked' ? 'selected' : ''}>禁用</option></select></p>
  <p>备注 <input type="text" name="role.remark" value="${r.remark}"/></p>
  <p><input type="submit" value="保存"/> <a href="${ctx}/sys/role.do?method=selectCollection&clearParam=yes">返回</a></p>
</form>
</body>
</html>
