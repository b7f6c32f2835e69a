<%@ include file="/common/taglibs.jsp"%>
<c:set var="f" value="${examineeForm}"/>
<html>
<head><title>上传成绩</title></head>
<body>
<h2>上传成绩</h2>
<html:errors/>
<p>本地考生数: ${studentsCount}</p>
<form method="post" action="${ctx}/nopaper/examineeManage.do">
  <input type="hidden" name="method" value="uploadGradeData"/>
  <p>会计系统服务器 <input type="text" name="uploadRemoteIp" value="${fn:escapeXml(f.uploadRemoteIp)}"/>
     端口 <input type="text" name="uploadRemotePort" value="${fn:escapeXml(f.uploadRemotePort)}"/></p>
  <p>无纸化考试系统服务器 <input type="text" name="paperRemoteIp" value="${fn:escapeXml(f.paperRemoteIp)}"/>
     端口 <input type="text" name="paperRemotePort" value="${fn:escapeXml(f.paperRemotePort)}"/></p>
  <p>用户名 <input type="text" name="paperRemoteName"/> 密码 <input type="password" name="paperRemotePassword"/></p>
  <p><input type="submit" value="上传"/></p>
</form>
</body>
</html>
