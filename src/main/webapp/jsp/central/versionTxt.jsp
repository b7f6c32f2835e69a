<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>系统版本记录</title></head>
<body>
<h2>系统版本记录</h2>
<html:errors/>
<c:if test="${not empty versionVOBack}"><p>当前版本：${versionVOBack.versionId}（${versionVOBack.versionDate} ${versionVOBack.versionTime}，SVN ${versionVOBack.versionSVN}）</p></c:if>
<html:form action="/nopaper/versionManager.do" method="post">
  <input type="hidden" name="method" value="selectCollectionFromTxt"/>
  版本号 <html:text property="versionVOId"/> 日期 <html:text property="versionVODate"/> 内容 <html:text property="versionVOStr"/>
  <input type="submit" value="查询"/>
</html:form>
<form action="${ctx}/nopaper/versionManager.do" method="post">
  <input type="hidden" name="method" value="findByPK"/>
  <table border="1">
    <tr><th></th><th>版本号</th><th>日期</th><th>时间</th><th>SVN</th></tr>
    <c:forEach var="v" items="${queryList}">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${v.versionId}"/></td>
        <td>${v.versionId}</td><td>${v.versionDate}</td><td>${v.versionTime}</td><td><c:out value="${v.versionSVN}"/></td></tr>
    </c:forEach>
  </table>
  <input type="submit" value="查看"/>
</form>
</body>
</html>
