<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>更改考试场次</title></head>
<body>
<h2>更改考试场次</h2>
<html:errors/>
<form action="${ctx}/nopaper/examinationConsole.do" method="post">
  <input type="hidden" name="method" value="updateExamScene"/>
  <input type="hidden" name="flag" value="update"/>
  考生 <input name="examStudentPids" value="<c:out value='${consoleExamineeForm.examStudentPids}'/>"/><br/>
  考试日期 <input name="queryExamDate"/> 考试时间 <input name="queryExamTime"/><br/>
  <button type="submit">确定</button>
</form>
</body>
</html>
