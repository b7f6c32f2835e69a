<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>离线升级</title></head>
<body>
<h2>离线升级</h2>
<c:if test="${not empty msg}"><p class="msg">${msg}</p></c:if>
<form method="post" action="${ctx}/t2/appUpdate.do?method=doUpdate" enctype="multipart/form-data">
  升级补丁 <input type="file" name="packer"/> <input type="submit" value="升级"/>
</form>
<p><a href="${ctx}/t2/appUpdate.do?method=list">升级记录</a></p>
</body>
</html>
