<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>分配考场</title></head>
<body>
<h2>分配考场：${UserForm.user.loginId}</h2>
<html:errors/>
<form method="post" action="${ctx}/sys/outerUser.do">
  <input type="hidden" name="method" value="assignUserClass"/>
  <input type="hidden" name="user.userId" value="${UserForm.user.userId}"/>
  <input type="hidden" name="user.userName" value="${UserForm.user.userName}"/>
  <display:table name="queryList" uid="c" decorator="com.taldalor.eams.sys.wrapper.ClassRoomWrapper">
    <display:column property="pkCheckBoxLink" title=""/>
    <display:column property="classRoomNo" title="考场号"/>
  </display:table>
  <input type="submit" value="保存"/>
</form>
</body>
</html>
