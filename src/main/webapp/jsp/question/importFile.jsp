<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>导入试题</title></head><body>
<h3>导入试题</h3>
<%@ include file="msgs.jspf"%>
<form action="${ctx}/nopaper/examQuestion.do" method="post" enctype="multipart/form-data">
  <input type="hidden" name="method" value="${param.method}"/>
  <input type="hidden" name="${param.flag}" value="1"/>
  <input type="hidden" name="uploadFileSaveURI" value="${examQuestionForm.uploadFileSaveURI}"/>
  <input type="hidden" name="BarId" value="${examQuestionForm.uploadFileSaveURI}"/><%-- importQuestion reports its progress under BarId --%>
  文件 <input type="file" name="theFormFile"/> <button type="submit">导入</button>
  <a href="${ctx}/nopaper/examQuestion.do?method=selectByPage">返回</a>
</form>
</body></html>
