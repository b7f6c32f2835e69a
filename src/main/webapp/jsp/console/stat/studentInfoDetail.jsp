<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考生报名信息</title></head>
<body>
<h2>考生报名信息</h2>
<html:errors/>
<form action="${ctx}/nopaper/statistic.do" method="get">
  <input type="hidden" name="method" value="selectStudentInfoByPage"/>
  报考科目数 <input name="queryType" value="<c:out value='${param.queryType}'/>"/>（0 为未报科目）
  考试日期 <input name="queryExamDate" value="<c:out value='${param.queryExamDate}'/>"/>
  考试时间 <input name="queryExamTime" value="<c:out value='${param.queryExamTime}'/>"/>
  <button type="submit">查询</button>
</form>
<table border="1">
  <tr><th>准考证号</th><th>姓名</th><th>考场</th><th>座位</th></tr>
  <c:forEach var="s" items="${queryList}">
    <tr><td><c:out value="${s.examCertId}"/></td><td><c:out value="${s.studentName}"/></td><td><c:out value="${s.roomNo}"/></td><td><c:out value="${s.seatNo}"/></td></tr>
  </c:forEach>
</table>
共 ${rowsCount} 人
</body>
</html>
