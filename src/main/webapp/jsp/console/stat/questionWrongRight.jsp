<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>题目对错统计</title></head>
<body>
<h2>题目对错统计</h2>
<html:errors/>
<form action="${ctx}/nopaper/statistic.do" method="get">
  <input type="hidden" name="method" value="selectQuestionRightOrWrongStatistic"/>
  科目ID <input name="questionView.subjectId" value="<c:out value='${param["questionView.subjectId"]}'/>"/>
  题型 <input name="questionView.questionType" value="<c:out value='${param["questionView.questionType"]}'/>"/>
  <button type="submit">查询</button>
</form>
<table border="1">
  <tr><th>题号</th><th>题型</th><th>答对</th><th>答错</th></tr>
  <c:forEach var="q" items="${queryList}">
    <tr><td><c:out value="${q.refNo}"/></td><td>${q.questionType}</td><td>${q.makeRightNum}</td><td>${q.makeWrongNum}</td></tr>
  </c:forEach>
</table>
共 ${rowsCount} 条
</body>
</html>
