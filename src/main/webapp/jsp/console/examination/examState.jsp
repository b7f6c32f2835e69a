<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>修改考试状态</title></head>
<body>
<h2>修改考生考试状态</h2>
<form action="${ctx}/nopaper/examinationConsole.do" method="post">
  <input type="hidden" name="method" value="updateExamState"/>
  <input type="hidden" name="flag" value="update"/>
  <input type="hidden" name="userPids" value="<c:out value='${userPids}'/>"/>
  考生 <c:out value="${userPids}"/><br/>
  考试状态 <select name="studentExamInfo.examInfoStatus">
    <c:forEach var="st" items="UnLogin,NewExam,IngearAnswer,IngearRefer,ForceRefer,ContinueExam,LackExam,Cheat,EndExam">
      <option value="${st}" <c:if test="${st == ExamInfoStatus}">selected</c:if>>${st}</option></c:forEach></select><br/>
  备注 <input name="remarkStr"/><br/>
  <button type="submit">确定</button>
</form>
</body>
</html>
