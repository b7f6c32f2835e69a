<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考生报名统计</title></head>
<body>
<h2>考生报名统计</h2>
<html:errors/>
<form action="${ctx}/nopaper/statistic.do" method="post">
  <input type="hidden" name="method" value="statisticStudentInfo"/>
  考试日期 <input name="queryExamDate"/> 考试时间 <input name="queryExamTime"/> <button type="submit">统计</button>
</form>
<p>报名人数 ${statisticForm.studentSubjectCount}，全部科目 ${statisticForm.studentSubjectAll}，单科 ${statisticForm.studentSubjectSingle}，
  三科 ${statisticForm.studentSubjectThree}，未报科目 ${statisticForm.studentSubjectNo}</p>
</body>
</html>
