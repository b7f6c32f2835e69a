<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考生报名信息</title></head>
<body>
<h2>考生报名信息</h2>
<html:errors/>
<table border="1">
  <tr><th>准考证号</th><th>姓名</th><th>考场</th><th>座位</th></tr>
  <c:forEach var="s" items="${queryList}">
    <tr><td><c:out value="${s.examCertId}"/></td><td><c:out value="${s.studentName}"/></td><td><c:out value="${s.roomNo}"/></td><td><c:out value="${s.seatNo}"/></td></tr>
  </c:forEach>
</table>
共 ${rowsCount} 人
</body>
</html>
