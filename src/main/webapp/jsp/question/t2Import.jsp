<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>导入试题</title></head><body>
<h3>导入试题（.xls 或导出的 .dbf 文件）</h3>
<div class="error">${fn:escapeXml(msg)}</div>
<form action="${ctx}/t2/question.do?method=doQuestImport" method="post" enctype="multipart/form-data">
  <input type="file" name="file"/> <button type="submit">导入</button>
</form>
</body></html>
