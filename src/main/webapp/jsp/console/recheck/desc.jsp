<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>试卷解析</title></head>
<body>
<h2>试卷解析</h2>
<ol>
<c:forEach var="q" items="${PaperRecheck.questions}">
  <li>[<c:out value="${q.questionTypeName}"/> ${q.point}分] <c:out value="${q.questionTitle}"/>
    <c:forEach var="o" items="${q.questionOptions}"><br/><c:out value="${o.optionOrder}"/>. <c:out value="${o.optionQuestion}"/></c:forEach>
    <br/>正确答案：<c:out value="${q.rightAnswer}"/> 解析：<c:out value="${q.desc}"/>
  </li>
</c:forEach>
</ol>
</body>
</html>
