<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>学生答题情况</title></head>
<body>
<h2>学生答题情况</h2>
<html:errors/>
<form action="${ctx}/nopaper/statistic.do" method="get">
  <input type="hidden" name="method" value="selectStudentAnswerStatistics"/>
  科目ID <input name="subjectIdStr" value="<c:out value='${param.subjectIdStr}'/>"/>
  用时(分钟) <input name="subMinNumberStr" value="<c:out value='${param.subMinNumberStr}'/>"/> 至 <input name="subMaxNumberStr" value="<c:out value='${param.subMaxNumberStr}'/>"/>
  <button type="submit">查询</button>
</form>
<table border="1">
  <tr><th>准考证号</th><th>姓名</th><th>考场</th><th>科目</th><th>成绩</th><th>用时(分钟)</th></tr>
  <c:forEach var="e" items="${queryList}">
    <tr><td><c:out value="${e.examCertId}"/></td><td><c:out value="${e.studentName}"/></td><td><c:out value="${e.roomNo}"/></td>
      <td><c:out value="${e.subjectName}"/></td><td>${e.examGrade}</td><td>${e.usedTime / 60000}</td></tr>
  </c:forEach>
</table>
</body>
</html>
