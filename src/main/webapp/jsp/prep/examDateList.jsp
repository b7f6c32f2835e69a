<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考试场次</title></head>
<body>
<h2>考试场次</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/nopaper/examDateManage.do">
<table border="1">
  <tr><th></th><th>考试日期</th><th>考试时间</th></tr>
  <c:forEach var="d" items="${queryList}">
  <tr><td><input type="checkbox" name="pkCheckBoxs" value="${d.examDateId}"/></td>
      <td>${fn:escapeXml(d.examDate)}</td><td>${fn:escapeXml(d.examTime)}</td></tr>
  </c:forEach>
</table>
<button name="method" value="findByPK">修改</button>
<button name="method" value="deleteMultiRecords">删除</button>
</form>
<p><a href="${ctx}/nopaper/examDateManage.do?method=reFlesh">新增考试场次</a></p>
</body>
</html>
