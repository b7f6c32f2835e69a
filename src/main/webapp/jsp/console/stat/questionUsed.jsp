<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>题目使用情况</title></head>
<body>
<h2>题目使用情况</h2>
<html:errors/>
<form action="${ctx}/nopaper/statistic.do" method="get">
  <input type="hidden" name="method" value="selectQuestionUsedStatistic"/>
  科目ID <input name="subjectId" value="<c:out value='${param.subjectId}'/>"/>
  使用次数 <input name="fromUseCount" value="<c:out value='${param.fromUseCount}'/>"/> 至 <input name="toUseCount" value="<c:out value='${param.toUseCount}'/>"/>
  <button type="submit">查询</button>
</form>
<table border="1">
  <tr><th>题号</th><th>科目</th><th>知识点</th><th>使用次数</th></tr>
  <c:forEach var="q" items="${PageBean.pageData}">
    <tr><td><c:out value="${q.refNo}"/></td><td><c:out value="${q.subjectName}"/></td><td><c:out value="${q.sectionName}"/></td><td>${q.useCount}</td></tr>
  </c:forEach>
</table>
共 ${PageBean.rowsCount} 条
</body>
</html>
