<%@ include file="/common/taglibs.jsp"%>
<c:set var="s" value="${examNodeForm.classSeat}"/>
<html>
<head><title>修改座位</title></head>
<body>
<h2>修改座位</h2>
<html:errors/>
<form method="post" action="${ctx}/nopaper/examSeatManage.do">
  <input type="hidden" name="method" value="update"/>
  <input type="hidden" name="classSeat.classRoomId" value="${fn:escapeXml(s.classRoomId)}"/>
  <input type="hidden" name="classSeat.classSeatId" value="${s.classSeatId}"/>
  <p>座位号 <input type="text" name="classSeat.classSeatNo" value="${fn:escapeXml(s.classSeatNo)}"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
<p><a href="${ctx}/nopaper/examSeatManage.do?method=selectCollection">返回</a></p>
</body>
</html>
