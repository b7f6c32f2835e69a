<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考场管理</title></head>
<body>
<h2>考场管理</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/nopaper/examClassManage.do">
<table border="1">
  <tr><th></th><th>考场编号</th><th>座位数</th><th></th></tr>
  <c:forEach var="r" items="${queryList}">
  <tr><td><input type="checkbox" name="pkCheckBoxs" value="${r.classRoomId}"/></td>
      <td>${fn:escapeXml(r.classRoomNo)}</td><td>${fn:length(r.classSeats)}</td>
      <td><a href="${ctx}/nopaper/examSeatManage.do?method=gotoClassRoomSeatMain&amp;pkCheckBoxs=0_${r.classRoomId}">座位</a></td></tr>
  </c:forEach>
</table>
<button name="method" value="findByPK">修改</button>
<button name="method" value="deleteMultiRecords">删除</button>
</form>
<p><a href="${ctx}/nopaper/examClassManage.do?method=gotoAddPage">新增考场</a></p>
</body>
</html>
