<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>导入试卷</title></head><body>
<h3>导入试卷</h3>
<%@ include file="msgs.jspf"%>
<form action="${ctx}/nopaper/examPaperManage.do" method="post" enctype="multipart/form-data">
  <input type="hidden" name="method" value="${fn:escapeXml(param.method)}"/>
  <input type="hidden" name="${fn:escapeXml(param.phase)}" value="1"/>
  <input type="hidden" name="BarId" value="${now.time}"/>
  <input type="hidden" name="uploadFileSaveURI" value="${fn:escapeXml(examPaperManageForm.uploadFileSaveURI)}"/>
  文件 <input type="file" name="theFormFile"/>
  <button type="submit">导入</button>
</form>
</body></html>
