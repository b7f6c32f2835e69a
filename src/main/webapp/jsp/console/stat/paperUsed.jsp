<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>试卷使用情况</title></head>
<body>
<h2>试卷使用情况</h2>
<html:errors/>
<form action="${ctx}/nopaper/statistic.do" method="get">
  <input type="hidden" name="method" value="selectPaperStatistic"/>
  科目ID <input name="subjectIdStr" value="<c:out value='${param.subjectIdStr}'/>"/>
  使用次数 <input name="subMinNumberStr" value="<c:out value='${param.subMinNumberStr}'/>"/> 至 <input name="subMaxNumberStr" value="<c:out value='${param.subMaxNumberStr}'/>"/>
  <button type="submit">查询</button>
</form>
<table border="1">
  <tr><th>试卷编号</th><th>试卷名称</th><th>科目</th><th>使用次数</th></tr>
  <c:forEach var="p" items="${PageBean.pageData}">
    <tr><td>${p.paperId}</td><td><c:out value="${p.examPaperName}"/></td><td><c:out value="${p.subjectName}"/></td><td>${p.usedCount}</td></tr>
  </c:forEach>
</table>
共 ${PageBean.rowsCount} 条
</body>
</html>
