<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>指定考试试卷</title></head>
<body>
<h2>指定考试试卷</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form action="${ctx}/nopaper/examinationConsole.do" method="post">
  <input type="hidden" name="method" value="setStudentExamPaper"/>
  考生 <input name="examStudentPids" value="<c:out value='${consoleExamineeForm.examStudentPids}'/>"/>
  科目ID <input name="subjectId" value="<c:out value='${subjectId}'/>"/>
  <button type="submit" name="flag" value="loadSubjectPaper">查询试卷</button>
  <table border="1">
    <tr><th></th><th>试卷编号</th><th>试卷名称</th><th>科目</th><th>总分</th><th>时长</th><th>使用次数</th></tr>
    <c:forEach var="p" items="${queryList}">
      <tr><td><input type="radio" name="pkRadios" value="${p.paperId}"/></td><td>${p.paperId}</td><td><c:out value="${p.examPaperName}"/></td>
        <td><c:out value="${p.subjectName}"/></td><td>${p.paperGrade}</td><td>${p.paperMinute}</td><td>${p.usedCount}</td></tr>
    </c:forEach>
  </table>
  <button type="submit" name="flag" value="makeSure">确定</button>
</form>
</body>
</html>
