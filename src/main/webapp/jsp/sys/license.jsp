<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>导入授权文件</title></head>
<body>
<h2>导入授权文件</h2>
<c:if test="${Success}"><p class="msg" id="success">授权文件导入成功</p></c:if>
<c:if test="${not empty msg}"><p class="msg">${msg}</p></c:if>
<form method="post" action="${ctx}/nopaper/register.do?method=importLicense" enctype="multipart/form-data">
  <p>授权文件(*.lbs) <input type="file" name="licenseFile"/></p>
  <p><input type="submit" value="导入"/></p>
</form>
</body>
</html>
