<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>用户管理</title></head>
<body>
<h2>用户管理</h2>
<html:errors/>
<form method="get" action="${ctx}/sys/user.do">
  <input type="hidden" name="method" value="selectCollection"/>
  登录ID <input type="text" name="loginId" value="${cond.loginId}"/>
  姓名 <input type="text" name="userName" value="${cond.userName}"/>
  <input type="submit" value="查询"/> <a href="${ctx}/sys/user.do?method=edit">新增</a>
</form>
<form method="post" action="${ctx}/sys/user.do?method=dlt">
<lbs:table pageName="PageBean" uid="u" requestURI="/sys/user.do" decorator="com.taldalor.eams.sys.wrapper.UserWrapper">
  <display:column title=""><input type="checkbox" name="id" value="${u.userId}"/></display:column>
  <display:column title="登录ID"><a href="${ctx}/sys/user.do?method=edit&id=${u.userId}">${u.loginId}</a></display:column>
  <display:column property="userName" title="姓名"/>
  <display:column property="userState" title="状态"/>
  <display:column property="userPosition" title="身份"/>
</lbs:table>
<input type="submit" value="删除"/>
</form>
</body>
</html>
