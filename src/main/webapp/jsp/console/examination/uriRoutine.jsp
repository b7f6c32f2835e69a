<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>更改IP</title></head>
<body>
<form action="${ctx}/nopaper/examinationConsole.do" method="post">
  <input type="hidden" name="method" value="resetIp"/>
  <input type="hidden" name="userPids" value="<c:out value='${userPids}'/>"/>
  清除考生 <c:out value="${userPids}"/> 的登录IP <button type="submit">确定</button>
</form>
</body>
</html>
