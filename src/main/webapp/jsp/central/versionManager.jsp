<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>题库版本管理</title></head>
<body>
<h2>题库版本管理</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<c:if test="${not empty downloadUri}"><p><a id="downloadUri" href="${ctx}${downloadUri}">下载题库包</a></p></c:if>
<html:form action="/nopaper/versionManager.do" method="post">
  <input type="hidden" name="method" value="selectCollection"/>
  版本号 <input type="text" name="queryVersionId" value="${param.queryVersionId}"/>
  版本名称 <html:text property="versionManager.versionName"/>
  <input type="submit" value="查询"/>
</html:form>
<p><a href="${ctx}/jsp/central/versionManagerAdd.jsp">新增题库版本</a>
 | <a href="${ctx}/nopaper/versionManager.do?method=selectCollectionFromTxt">系统版本记录</a></p>
<form action="${ctx}/nopaper/versionManager.do" method="post">
  <input type="hidden" name="method" value="distributeQuestionLibs"/>
  <input type="hidden" name="BarId" value="distribute"/>
  <table border="1">
    <tr><th></th><th>版本号</th><th>版本名称</th><th>版本日期</th><th>操作人</th></tr>
    <c:forEach var="v" items="${queryList}">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${v.versionId}"/></td>
        <td>${v.versionId}</td><td><c:out value="${v.versionName}"/></td><td>${v.versionDate}</td><td><c:out value="${v.operator}"/></td></tr>
    </c:forEach>
  </table>
  <input type="submit" value="下发题库"/>
</form>
</body>
</html>
