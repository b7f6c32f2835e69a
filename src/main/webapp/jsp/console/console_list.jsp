<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考试控制台</title></head>
<body>
<h2>正在考试的学生</h2>
<form action="${ctx}/t2/console.do" method="get">
  <input type="hidden" name="method" value="list"/>
  准考证号 <input name="examCertId" value="<c:out value='${cond.examCertId}'/>"/>
  姓名 <input name="studentName" value="<c:out value='${cond.studentName}'/>"/>
  考场 <input name="roomNo" value="<c:out value='${cond.roomNo}'/>"/>
  考试名称 <input name="examName" value="<c:out value='${cond.examName}'/>"/>
  <button type="submit">查询</button>
</form>
<form id="manage" action="${ctx}/t2/manage.do" method="post">
<table border="1">
  <tr><th></th><th>准考证号</th><th>姓名</th><th>考场</th><th>考试</th><th>当前科目</th><th>登录IP</th><th>开始</th><th>结束</th></tr>
  <c:forEach var="c" items="${PageBean.pageData}">
    <tr><td><input type="checkbox" name="id" value="${c.studentId}"/></td><td><c:out value="${c.examCertId}"/></td>
      <td><c:out value="${c.studentName}"/></td><td><c:out value="${c.roomNo}"/></td><td><c:out value="${c.examName}"/></td>
      <td><c:out value="${c.curSubjectName}"/></td><td><c:out value="${c.loginIp}"/></td>
      <td><fmt:formatDate value="${c.beginTime}" pattern="yyyy-MM-dd HH:mm"/></td><td><fmt:formatDate value="${c.endTime}" pattern="yyyy-MM-dd HH:mm"/></td></tr>
  </c:forEach>
</table>
共 ${PageBean.rowsCount} 条，第 ${PageBean.currentPageIdx}/${PageBean.pageNum} 页<br/>
补时(分钟) <input name="time" value="5" size="3"/>
<button type="submit" name="method" value="addTime">补时间</button>
<button type="submit" name="method" value="changeSeat">换座位</button>
<button type="submit" name="method" value="endExam">结束考试</button>
</form>
</body>
</html>
