<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>导入题库包</title></head>
<body>
<h2>导入题库包</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<html:form action="/nopaper/versionLocal.do" method="post" enctype="multipart/form-data">
  <input type="hidden" name="method" value="importQuestionLib"/>
  <input type="hidden" name="Version_Question_Data_Add" value="1"/>
  <input type="hidden" name="BarId" value="versionImport"/>
  <html:hidden property="uploadFileSaveURI"/>
  题库包(.dbf) <html:file property="theFormFile"/> <input type="submit" value="导入"/>
</html:form>
</body>
</html>
