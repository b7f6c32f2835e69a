<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>新增考场</title></head>
<body>
<h2>新增考场</h2>
<html:errors/>
<form method="post" action="${ctx}/nopaper/examClassManage.do">
  <input type="hidden" name="method" value="insert"/>
  <p>新增考场数 <input type="text" name="classRoomNo"/></p>
  <p>每考场座位数 <input type="text" name="perClassSeatNo"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
<p><a href="${ctx}/nopaper/examClassManage.do?method=selectCollection">返回</a></p>
</body>
</html>
