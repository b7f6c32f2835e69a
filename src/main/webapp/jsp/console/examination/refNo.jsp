<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>试卷题号</title></head>
<body>
<h2>试卷题号</h2>
<html:errors/>
<p>准考证号 <c:out value="${examineeForm.examineeVO.examCertId}"/> 姓名 <c:out value="${examineeForm.examineeVO.studentName}"/>
  考场 <c:out value="${examineeForm.examineeVO.roomNo}"/> <c:out value="${noPaper}"/></p>
<table border="1">
  <tr><th>题号</th><th>题型</th><th>题目</th></tr>
  <c:forEach var="q" items="${queryList}">
    <tr><td><c:out value="${q.refNo}"/></td><td><c:out value="${q.questionTypeName}"/></td><td><c:out value="${q.questionTitle}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
