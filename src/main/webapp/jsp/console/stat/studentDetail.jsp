<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考生列表</title></head>
<body>
<h2>考生列表</h2>
<html:errors/>
<table border="1">
  <tr><th>姓名</th></tr>
  <c:forEach var="s" items="${queryList}"><tr><td><c:out value="${s.studentName}"/></td></tr></c:forEach>
</table>
共 ${studentsCount} 人
</body>
</html>
