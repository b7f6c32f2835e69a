<%@ include file="/common/taglibs.jsp"%>
<c:set var="r" value="${examNodeForm.classRoom}"/>
<html>
<head><title>修改考场</title></head>
<body>
<h2>修改考场</h2>
<html:errors/>
<form method="post" action="${ctx}/nopaper/examClassManage.do">
  <input type="hidden" name="method" value="update"/>
  <input type="hidden" name="classRoom.classRoomId" value="${r.classRoomId}"/>
  <p>考场编号 <input type="text" name="classRoom.classRoomNo" value="${fn:escapeXml(r.classRoomNo)}"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
<p><a href="${ctx}/nopaper/examClassManage.do?method=selectCollection">返回</a></p>
</body>
</html>
