<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>座位管理</title></head>
<body>
<h2>座位管理</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/nopaper/examSeatManage.do">
<table border="1">
  <tr><th></th><th>考场编号</th><th>座位号</th></tr>
  <c:forEach var="s" items="${queryList}">
  <tr><td><input type="checkbox" name="pkCheckBoxs" value="${s.classRoomId}_${s.classSeatId}"/></td>
      <td>${fn:escapeXml(s.classRoomNo)}</td><td>${fn:escapeXml(s.classSeatNo)}</td></tr>
  </c:forEach>
</table>
<button name="method" value="findByPK">修改</button>
<button name="method" value="deleteMultiRecords">删除</button>
</form>
<p><a href="${ctx}/nopaper/examSeatManage.do?method=gotoAddPage">新增座位</a>
<c:if test="${not empty sessionScope.classRoomIdStr}">
 | <a href="${ctx}/nopaper/examSeatManage.do?method=addClassSeatOfClassRoom">本考场新增座位</a>
</c:if>
 | <a href="${ctx}/nopaper/examClassManage.do?method=selectCollection">考场管理</a></p>
</body>
</html>
