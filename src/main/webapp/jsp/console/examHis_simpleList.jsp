<%@ include file="/common/taglibs.jsp"%>
<table border="1">
  <tr><th>准考证号</th><th>姓名</th><th>考试</th><th>交卷时间</th><th>科目</th><th>成绩</th></tr>
  <c:forEach var="h" items="${PageBean.pageData}">
    <tr><td><c:out value="${h.examCertId}"/></td><td><c:out value="${h.studentName}"/></td><td><c:out value="${h.examSettingName}"/></td>
      <td><fmt:formatDate value="${h.hisTime}" pattern="yyyy-MM-dd HH:mm"/></td><td><c:out value="${h.subjectName}"/></td><td>${h.hisGrade}</td></tr>
  </c:forEach>
</table>
共 ${PageBean.rowsCount} 条
