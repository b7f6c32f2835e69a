<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>试卷复查</title></head>
<body>
<h2>试卷复查</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<c:if test="${not empty downloadUri}"><a href="${ctx}${downloadUri}">下载成绩文件</a></c:if>
<form action="${ctx}/nopaper/paperRecheck.do" method="get">
  <input type="hidden" name="method" value="selectCollection"/>
  准考证号 <input name="examCertId" value="<c:out value='${cond.examCertId}'/>"/>
  考场 <input name="roomNo" value="<c:out value='${cond.roomNo}'/>"/>
  科目ID <input name="subjectId" value="${cond.subjectId}"/>
  状态 <input name="examInfoStatus" value="<c:out value='${cond.examInfoStatus}'/>"/>
  <button type="submit">查询</button>
  <button type="submit" name="method" value="exportExcelData">导出成绩</button>
</form>
<table border="1">
  <tr><th>准考证号</th><th>姓名</th><th>考场</th><th>科目</th><th>状态</th><th>成绩</th><th></th></tr>
  <c:forEach var="u" items="${PageBean.pageData}">
    <tr><td><c:out value="${u.examCertId}"/></td><td><c:out value="${u.studentName}"/></td><td><c:out value="${u.roomNo}"/></td>
      <td><c:out value="${u.subjectName}"/></td><td>${u.examInfoStatus}</td><td>${u.examGrade}</td>
      <td><a href="${ctx}/nopaper/paperRecheck.do?method=recheckExamPaper2&amp;id=${u.studentExamInfoId}">复查</a></td></tr>
  </c:forEach>
</table>
共 ${PageBean.rowsCount} 条，第 ${PageBean.currentPageIdx}/${PageBean.pageNum} 页
</body>
</html>
