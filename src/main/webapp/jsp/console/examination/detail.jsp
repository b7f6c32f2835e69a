<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考生答题情况</title></head>
<body>
<h2>考生答题情况</h2>
<html:errors/>
<p>准考证号 <c:out value="${student.examCertId}"/> 姓名 <c:out value="${student.studentName}"/> 考场 <c:out value="${student.roomNo}"/>
  <c:if test="${systemParameterValuePhotoShow == 'Yes'}"><img src="${ctx}/StudentPhoto/${student.certId}.jpg" alt=""/></c:if></p>
<table border="1">
  <tr><th>科目</th><th>状态</th><th>开始</th><th>交卷</th><th>用时(秒)</th><th>成绩</th></tr>
  <c:forEach var="e" items="${queryList}">
    <tr><td><c:out value="${e.subjectName}"/></td><td>${e.examInfoStatus}</td><td><fmt:formatDate value="${e.startTime}" pattern="HH:mm:ss"/></td>
      <td><fmt:formatDate value="${e.finishTime}" pattern="HH:mm:ss"/></td><td>${e.usedTime / 1000}</td><td>${e.examGrade}</td></tr>
  </c:forEach>
</table>
</body>
</html>
