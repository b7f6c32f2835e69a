<%@ include file="/common/taglibs.jsp"%>
<%@ page import="com.taldalor.properties.SystemProperties"%>
<html>
<head><title>系统配置</title></head>
<body>
<h2>系统配置</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/nopaper/systemConfig.do">
  <input type="hidden" name="method" value="addProperties"/>
  <p>默认考点 <input type="text" name="defaultExamNode" value="<%=SystemProperties.getDefaultExamNode()%>"/></p>
  <p>默认考场 <input type="text" name="defaultClassRoom" value="<%=SystemProperties.getDefaultClassRoom()%>"/></p>
  <p>中心服务器IP <input type="text" name="remoteServerIp" value="<%=SystemProperties.getRemoteServerIp()%>"/></p>
  <p>中心服务器端口 <input type="text" name="remoteInterfacePort" value="<%=SystemProperties.getRemoteInterfacePort()%>"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
</body>
</html>
