<%@ include file="/common/taglibs.jsp"%>
<jsp:useBean id="now" class="java.util.Date"/>
<html>
<head><title>新增题库版本</title></head>
<body>
<h2>新增题库版本</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form action="${ctx}/nopaper/versionManager.do" method="post">
  <input type="hidden" name="method" value="insert"/>
  <input type="hidden" name="BarId" value="version"/>
  版本名称 <input type="text" name="versionManager.versionName"/>
  版本日期 <input type="text" name="versionManager.versionDate" value="<fmt:formatDate value='${now}' pattern='yyyy-MM-dd HH:mm:ss'/>"/>
  操作人 <input type="text" name="versionManager.operator" value="<c:out value='${sessionScope.LOGIN_USER.userName}'/>"/>
  <input type="submit" value="生成新版本"/>
</form>
<p><a href="${ctx}/nopaper/versionManager.do?method=selectCollection">返回版本列表</a></p>
</body>
</html>
