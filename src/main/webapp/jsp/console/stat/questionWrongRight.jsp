<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>题目对错统计</title></head>
<body>
<h2>题目对错统计</h2>
<html:errors/>
<table border="1">
  <tr><th>题号</th><th>题型</th><th>答对</th><th>答错</th></tr>
  <c:forEach var="q" items="${queryList}">
    <tr><td><c:out value="${q.refNo}"/></td><td>${q.questionType}</td><td>${q.rightCount}</td><td>${q.wrongCount}</td></tr>
  </c:forEach>
</table>
共 ${rowsCount} 条
</body>
</html>
