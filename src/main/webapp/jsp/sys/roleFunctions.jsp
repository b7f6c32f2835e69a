<%@ include file="/common/taglibs.jsp"%>
<%@ page import="com.taldalor.eams.nopaper.service.imp.HtmlSelectServiceImp"%>
<html>
<head><title>分配权限</title></head>
<body>
<h2>分配权限：${RoleForm.role.roleName}</h2>
<html:errors/>
<form method="post" action="${ctx}/sys/role.do">
  <input type="hidden" name="method" value="assignFuncRights"/>
  <input type="hidden" name="role.roleId" value="${RoleForm.role.roleId}"/>
  <input type="hidden" name="role.roleName" value="${RoleForm.role.roleName}"/>
  <c:set var="groups" value="<%=HtmlSelectServiceImp.findMenuByParentId(0)%>"/>
  <c:forEach var="g" items="${groups}">
    <p><label><input type="checkbox" name="funcIDs" value="${g.menuId}" ${rights[g.menuId] != null ? 'checked' : ''}/>${g.menuName}</label></p>
    <c:set var="gid" value="${g.menuId}"/>
    <ul><c:forEach var="m" items="<%=HtmlSelectServiceImp.findMenuByParentId((Long) pageContext.getAttribute(\"gid\"))%>">
      <li><label><input type="checkbox" name="funcIDs" value="${m.menuId}" ${rights[m.menuId] != null ? 'checked' : ''}/>${m.menuName}</label></li>
    </c:forEach></ul>
  </c:forEach>
  <input type="submit" value="保存"/>
</form>
</body>
</html>
