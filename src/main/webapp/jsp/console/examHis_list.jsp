<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考试记录</title></head>
<body>
<h2>考试记录</h2>
<form action="${ctx}/t2/examHis.do" method="get">
  <input type="hidden" name="method" value="list"/>
  科目 <select name="subjectId"><option value="0">全部</option>
    <c:forEach var="s" items="${ExamSubjects}"><option value="${s.subjectId}" <c:if test="${s.subjectId == cond.subjectId}">selected</c:if>><c:out value="${s.subjectName}"/></option></c:forEach></select>
  准考证号 <input name="examCertId" value="<c:out value='${cond.examCertId}'/>"/>
  姓名 <input name="name" value="<c:out value='${cond.name}'/>"/>
  考场 <input name="roomNo" value="<c:out value='${cond.roomNo}'/>"/>
  考试名称 <input name="examName" value="<c:out value='${cond.examName}'/>"/>
  <button type="submit">查询</button>
</form>
<form action="${ctx}/t2/grade.do" method="post">
<table border="1">
  <tr><th></th><th>考场</th><th>准考证号</th><th>姓名</th><th>考试</th><th>交卷时间</th><th>科目</th><th>成绩</th><th>用时(分钟)</th></tr>
  <c:forEach var="h" items="${PageBean.pageData}">
    <tr><td><input type="checkbox" name="id" value="${h.hisId}"/></td><td><c:out value="${h.roomNo}"/></td><td><c:out value="${h.examCertId}"/></td>
      <td><c:out value="${h.studentName}"/></td><td><c:out value="${h.examSettingName}"/></td>
      <td><fmt:formatDate value="${h.hisTime}" pattern="yyyy-MM-dd HH:mm"/></td><td><c:out value="${h.subjectName}"/></td>
      <td>${h.hisGrade}</td><td>${h.useDuration}</td></tr>
  </c:forEach>
</table>
共 ${PageBean.rowsCount} 条，第 ${PageBean.currentPageIdx}/${PageBean.pageNum} 页<br/>
<button type="submit" name="method" value="exportXls">导出成绩</button>
</form>
</body>
</html>
