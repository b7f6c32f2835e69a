<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考生管理</title></head>
<body>
<h2>考生管理</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<c:if test="${not empty downloadUri}"><p><a id="download" href="${ctx}${downloadUri}">下载文件</a></p></c:if>
<form method="post" action="${ctx}/nopaper/examineeManage.do">
  <input type="hidden" name="method" value="selectExamineeCollection"/>
  <input type="hidden" name="statu" value="1"/>
  姓名 <input type="text" name="studentVO.studentName"/> 准考证号 <input type="text" name="studentVO.examCertId"/>
  <input type="submit" value="查询"/>
</form>
<form method="post" action="${ctx}/nopaper/examineeManage.do">
<p>考生数: ${studentsCount}</p>
<table border="1">
  <tr><th></th><th>准考证号</th><th>姓名</th><th>性别</th><th>身份证号</th><th>考场</th><th>座位</th><th>科目</th><th>状态</th><th>成绩</th></tr>
  <c:forEach var="u" items="${queryList}">
  <tr><td><input type="checkbox" name="pkCheckBoxs" value="${u.studentId}"/></td>
      <td>${fn:escapeXml(u.examCertId)}</td><td>${fn:escapeXml(u.studentName)}</td><td>${fn:escapeXml(u.studentSex)}</td>
      <td>${fn:escapeXml(u.certId)}</td><td>${fn:escapeXml(u.roomNo)}</td><td>${fn:escapeXml(u.seatNo)}</td>
      <td>${fn:escapeXml(u.subjectName)}</td><td>${u.examState}</td><td>${u.examGrade}</td></tr>
  </c:forEach>
</table>
<button name="method" value="findByPK">修改</button>
<button name="method" value="exportGradeData">导出成绩(DBF)</button>
<button name="method" value="exportExcelData">导出成绩(XLS)</button>
<button name="method" value="exportSignExcelData">导出签到表</button>
<button name="method" value="exportPwdZipExcelData">导出用友数据</button>
</form>
<p><a href="${ctx}/nopaper/examineeManage.do?method=importSignData">导入DBF</a>
 | <a href="${ctx}/nopaper/examineeManage.do?method=importSignDataExcel">导入XLS</a>
 | <a href="${ctx}/nopaper/examineeManage.do?method=importSignDataZip">导入ZIP</a>
 | <a href="${ctx}/nopaper/examineeManage.do?method=importUFIDA">导入用友数据</a>
 | <a href="${ctx}/nopaper/examineeManage.do?method=selectExamineeModifyList">学生名单</a>
 | <a href="${ctx}/nopaper/examineeManage.do?method=selectExamineeCollection&amp;statu=1">考生列表</a></p>
</body>
</html>
