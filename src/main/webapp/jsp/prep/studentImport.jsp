<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>导入学生</title></head>
<body>
<h2>导入学生</h2>
<c:if test="${not empty msg}"><p class="msg">${fn:escapeXml(msg)}</p></c:if>
<form method="post" enctype="multipart/form-data" action="${ctx}/svr/student.do?method=doStuImport">
  <p>学生数据文件(.xls) <input type="file" name="file"/></p>
  <p><input type="submit" value="导入"/></p>
</form>
<p><a href="${ctx}/t2/setting.do?method=downTpl&amp;id=StudentTpl&amp;suffix=xls">下载模板</a>
 | <a href="${ctx}/svr/student.do?method=list">返回</a></p>
</body>
</html>
