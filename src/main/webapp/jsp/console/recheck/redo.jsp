<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>错题重做</title></head>
<body>
<h2>错题重做</h2>
<p>准考证号 <c:out value="${PaperRecheck.examCertId}"/> 姓名 <c:out value="${PaperRecheck.studentName}"/> 科目 <c:out value="${PaperRecheck.subjectName}"/></p>
<ol>
<c:forEach var="q" items="${PaperRecheck.questions}">
  <li>[<c:out value="${q.questionTypeName}"/> ${q.point}分] <c:out value="${q.questionTitle}"/>
    <c:forEach var="o" items="${q.questionOptions}"><br/><c:out value="${o.optionOrder}"/>. <c:out value="${o.optionQuestion}"/></c:forEach>
    <c:forEach var="c" items="${q.paperRecheckQuestionVOList}"><br/>&nbsp;&nbsp;<c:out value="${c.questionTitle}"/></c:forEach>
  </li>
</c:forEach>
</ol>
</body>
</html>
