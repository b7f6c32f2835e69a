<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考试控制</title></head>
<body>
<h2>考试控制</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<c:if test="${jdError == 'true'}"><p class="msg">无法连接金蝶数据库服务器</p></c:if>
<form action="${ctx}/nopaper/examinationConsole.do" method="get">
  <input type="hidden" name="method" value="selectCollection"/>
  准考证号 <input name="examCertId" value="<c:out value='${cond.examCertId}'/>"/>
  姓名 <input name="studentName" value="<c:out value='${cond.studentName}'/>"/>
  考场 <input name="roomNo" value="<c:out value='${cond.roomNo}'/>"/>
  <button type="submit">查询</button>
</form>
<form action="${ctx}/nopaper/examinationConsole.do" method="post">
<input type="hidden" name="flag" value="forward"/>
<table border="1">
  <tr><th></th><th>准考证号</th><th>身份证号</th><th>姓名</th><th>考场</th><th>座位</th><th>登录IP</th><th>登录时间</th></tr>
  <c:forEach var="s" items="${PageBean.pageData}">
    <tr><td><input type="checkbox" name="pkCheckBoxs" value="${s.studentId}"/></td><td><c:out value="${s.examCertId}"/></td>
      <td><c:out value="${s.certId}"/></td><td><c:out value="${s.studentName}"/></td><td><c:out value="${s.roomNo}"/></td>
      <td><c:out value="${s.seatNo}"/></td><td><c:out value="${s.loginIp}"/></td><td><fmt:formatDate value="${s.loginTime}" pattern="yyyy-MM-dd HH:mm"/></td></tr>
  </c:forEach>
</table>
共 ${PageBean.rowsCount} 条，第 ${PageBean.currentPageIdx}/${PageBean.pageNum} 页<br/>
<button type="submit" name="method" value="startExam">开始考试</button>
<button type="submit" name="method" value="endExam">结束考试</button>
<button type="submit" name="method" value="resetIp">更改IP</button>
<button type="submit" name="method" value="updateExamState">修改考试状态</button>
<button type="submit" name="method" value="addTime">补时间</button>
<button type="submit" name="method" value="paperDetail">答题情况</button>
<button type="submit" name="method" value="paperQuestionRefNo">试卷题号</button>
<button type="submit" name="method" value="updateExamScene">更改场次</button>
<button type="submit" name="method" value="setExamDateTime">考试时间</button>
<button type="submit" name="method" value="setExamSubject">考试科目</button>
<button type="submit" name="method" value="setExamSubjectAndDate">科目和时间</button>
<button type="submit" name="method" value="setStudentExamPaper">指定试卷</button>
</form>
</body>
</html>
