<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>角色管理</title></head>
<body>
<h2>角色管理</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/sys/role.do">
  角色名称 <input type="text" name="role.roleName" value="${RoleForm.role.roleName}"/>
  <button name="method" value="selectCollection">查询</button>
  <a href="${ctx}/sys/role.do?method=genToken&forward=add_page">新增</a>
  <display:table name="queryList" uid="r" decorator="com.taldalor.eams.sys.wrapper.RoleWrapper">
    <display:column property="pkCheckBoxLink" title=""/>
    <display:column property="roleName" title="角色名称"/>
    <display:column property="level" title="等级"/>
    <display:column property="roleType" title="状态"/>
    <display:column property="remark" title="备注"/>
  </display:table>
  <button name="method" value="findByPK">修改</button>
  <button name="method" value="deleteMultiRecords">删除</button>
  <button name="method" value="findRoleFunctions">分配权限</button>
  <button name="method" value="selectRoleUsersCollection">角色用户</button>
</form>
</body>
</html>
