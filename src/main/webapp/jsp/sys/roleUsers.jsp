<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>角色用户</title></head>
<body>
<h2>角色用户</h2>
<html:errors/>
<display:table name="queryList" uid="u" decorator="com.taldalor.eams.sys.wrapper.UserWrapper">
  <display:column property="loginId" title="登录ID"/>
  <display:column property="userName" title="姓名"/>
  <display:column property="userState" title="状态"/>
</display:table>
<a href="${ctx}/sys/role.do?method=selectCollection&clearParam=yes">返回</a>
</body>
</html>
