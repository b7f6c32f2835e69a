<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>导入考生</title></head>
<body>
<h2>导入考生</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" enctype="multipart/form-data" action="${ctx}/nopaper/examineeManage.do">
  <input type="hidden" name="method" value="${fn:escapeXml(param.method)}"/>
  <input type="hidden" name="${param.method == 'importUFIDA' ? 'Grade_AcceptData_Add' : 'Sign_AcceptData_Add'}" value="1"/>
  <input type="hidden" name="uploadFileSaveURI" value="${fn:escapeXml(examineeForm.uploadFileSaveURI)}"/>
  <input type="hidden" name="BarId" value="${fn:escapeXml(examineeForm.uploadFileSaveURI)}"/>
  <input type="hidden" name="currentPage" value="/Module/NoPaper/Sign/Sign_Main.jsp"/>
  <p>文件 <input type="file" name="theFormFile"/></p>
  <p><input type="submit" value="导入"/></p>
</form>
<p><a href="${ctx}/nopaper/examineeManage.do?method=selectExamineeCollection&amp;statu=1">返回</a></p>
</body>
</html>
