<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>外网用户管理</title></head>
<body>
<h2>外网用户管理</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/sys/outerUser.do">
  登录ID <input type="text" name="user.loginId" value="${UserForm.user.loginId}"/>
  姓名 <input type="text" name="user.userName" value="${UserForm.user.userName}"/>
  <button name="method" value="selectCollection">查询</button>
  <a href="${ctx}/sys/outerUser.do?method=genToken&forward=add_page">新增</a>
  <display:table name="queryList" uid="u" decorator="com.taldalor.eams.sys.wrapper.UserWrapper">
    <display:column property="pkCheckBoxLink" title=""/>
    <display:column property="loginId" title="登录ID"/>
    <display:column property="userName" title="姓名"/>
    <display:column property="userState" title="状态"/>
    <display:column property="userPosition" title="身份"/>
  </display:table>
  <button name="method" value="findByPK">修改</button>
  <button name="method" value="deleteMultiRecords">删除</button>
  <button name="method" value="findUserRoles">分配角色</button>
  <button name="method" value="findUserClasses">分配考场</button>
</form>
</body>
</html>
