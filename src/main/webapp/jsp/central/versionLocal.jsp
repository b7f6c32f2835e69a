<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>本地题库版本</title></head>
<body>
<h2>本地题库版本</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<html:form action="/nopaper/versionLocal.do" method="post">
  <input type="hidden" name="method" value="selectCollection"/>
  版本号 <html:text property="queryVersionId"/> <input type="submit" value="查询"/>
</html:form>
<p><a href="${ctx}/nopaper/versionLocal.do?method=goUpgradePage">在线升级题库</a>
 | <a href="${ctx}/nopaper/versionLocal.do?method=importQuestionLib">导入题库包</a></p>
<table border="1">
  <tr><th>版本号</th><th>版本名称</th><th>升级时间</th><th>管理员</th><th>操作人</th><th>方式</th></tr>
  <c:forEach var="v" items="${queryList}">
    <tr><td>${v.versionId}</td><td><c:out value="${v.versionName}"/></td><td>${v.versionDate}</td>
      <td><c:out value="${v.adminId}"/></td><td><c:out value="${v.operator}"/></td><td>${v.updateType}</td></tr>
  </c:forEach>
</table>
</body>
</html>
