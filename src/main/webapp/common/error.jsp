<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>错误</title></head>
<body>
<h2>操作失败</h2>
<c:if test="${not empty msg}"><p class="msg">${msg}</p></c:if>
<html:errors/>
</body>
</html>
