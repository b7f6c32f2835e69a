<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>学生名单</title></head>
<body>
<h2>学生名单</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<c:if test="${not empty downloadUri}"><p><a id="download" href="${ctx}${downloadUri}">下载文件</a></p></c:if>
<form method="get" action="${ctx}/nopaper/examineeManage.do">
  <input type="hidden" name="method" value="selectExamineeModifyList"/>
  学号 <input type="text" name="examCertId" value="${fn:escapeXml(cond.examCertId)}"/>
  班级 <input type="text" name="roomNo" value="${fn:escapeXml(cond.roomNo)}"/>
  姓名 <input type="text" name="studentName" value="${fn:escapeXml(cond.studentName)}"/>
  <input type="submit" value="查询"/>
</form>
<form method="post" action="${ctx}/nopaper/examineeManage.do">
<table border="1">
  <tr><th></th><th>班级</th><th>学号</th><th>姓名</th><th>性别</th></tr>
  <c:forEach var="s" items="${PageBean.pageData}">
  <tr><td><input type="checkbox" name="pkCheckBoxs" value="${s.studentId}"/></td>
      <td>${fn:escapeXml(s.roomNo)}</td><td>${fn:escapeXml(s.examCertId)}</td>
      <td>${fn:escapeXml(s.studentName)}</td><td>${fn:escapeXml(s.studentSex)}</td></tr>
  </c:forEach>
</table>
<p>共 ${PageBean.rowsCount} 条
<c:forEach var="i" begin="1" end="${PageBean.pageNum}"> <a href="${ctx}/nopaper/examineeManage.do?method=selectExamineeModifyList&amp;pageIdx=${i}">${i}</a></c:forEach></p>
<button name="method" value="updatePage">修改</button>
<button name="method" value="delete">删除</button>
<button name="method" value="exportStuExcelData">导出</button>
</form>
<p><a href="${ctx}/nopaper/examineeManage.do?method=reFleshModifyAdd">新增</a>
 | <a href="${ctx}/nopaper/examineeManage.do?method=importSignDataExcel2">导入XLS</a>
 | <a href="${ctx}/nopaper/examineeManage.do?method=selectExamineeCollection&amp;statu=1">考生列表</a></p>
</body>
</html>
