<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>修改考试科目</title></head>
<body>
<h2>修改考试科目</h2>
<html:errors/>
<form action="${ctx}/nopaper/examinationConsole.do" method="post">
  <input type="hidden" name="method" value="setExamSubject"/>
  <input type="hidden" name="flag" value="update"/>
  考生 <input name="examStudentPids" value="<c:out value='${consoleExamineeForm.examStudentPids}'/>"/><br/>
  科目ID <input name="examSubjects"/> <input name="examSubjects"/><br/>
  <button type="submit">确定</button>
</form>
</body>
</html>
