<%@ include file="/common/taglibs.jsp"%>
<c:set var="s" value="${examNodeForm.classSeat}"/>
<html>
<head><title>新增座位</title></head>
<body>
<h2>新增座位</h2>
<html:errors/>
<c:forEach var="one" items="insert,insertOne">
<form method="post" action="${ctx}/nopaper/examSeatManage.do">
  <input type="hidden" name="method" value="${one}"/>
  <c:choose>
    <c:when test="${not empty s.classRoomId}"><input type="hidden" name="classSeat.classRoomId" value="${fn:escapeXml(s.classRoomId)}"/></c:when>
    <c:otherwise><p>考场编号 <input type="text" name="classSeat.classRoomNo"/></p></c:otherwise>
  </c:choose>
  <c:choose>
    <c:when test="${one == 'insert'}"><p>新增座位数 <input type="text" name="addClassSeatNo"/></p></c:when>
    <c:otherwise><p>座位号 <input type="text" name="classSeat.classSeatNo"/></p></c:otherwise>
  </c:choose>
  <p><input type="submit" value="保存"/></p>
</form>
</c:forEach>
<p><a href="${ctx}/nopaper/examSeatManage.do?method=selectCollection">返回</a></p>
</body>
</html>
