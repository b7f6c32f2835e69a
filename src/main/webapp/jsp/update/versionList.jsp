<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>系统升级记录</title></head>
<body>
<h2>系统升级记录</h2>
<table border="1">
  <tr><th>版本</th><th>升级人</th><th>升级时间</th></tr>
  <c:forEach items="${list}" var="v">
    <tr><td>${v.version}</td><td>${v.operator}</td><td>${v.versionDate}</td></tr>
  </c:forEach>
</table>
<p><a href="${ctx}/jsp/update/selPacker.jsp">上传升级补丁</a></p>
</body>
</html>
