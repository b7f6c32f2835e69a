<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>题目通过率</title></head>
<body>
<h2>题目通过率</h2>
<html:errors/>
<form action="${ctx}/nopaper/statistic.do" method="get">
  <input type="hidden" name="method" value="selectQuestionPassedStatistic"/>
  科目ID <input name="subjectId" value="<c:out value='${param.subjectId}'/>"/>
  通过率(%) <input name="fromPassRate" value="<c:out value='${param.fromPassRate}'/>"/> 至 <input name="toPassRate" value="<c:out value='${param.toPassRate}'/>"/>
  <button type="submit">查询</button>
</form>
<table border="1">
  <tr><th>题号</th><th>题型</th><th>科目</th><th>知识点</th><th>通过人数</th><th>通过率(%)</th></tr>
  <c:forEach var="q" items="${PageBean.pageData}">
    <tr><td><c:out value="${q.refNo}"/></td><td>${q.questionType}</td><td><c:out value="${q.subjectName}"/></td><td><c:out value="${q.sectionName}"/></td>
      <td>${q.passSize}</td><td>${q.passRate}</td></tr>
  </c:forEach>
</table>
共 ${PageBean.rowsCount} 条
</body>
</html>
