<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>客户端配置文件</title></head>
<body>
<h2>客户端配置文件</h2>
<c:if test="${not empty msg}"><p class="msg">${msg}</p></c:if>
<form method="get" action="${ctx}/nopaper/setup.do">
  <input type="hidden" name="method" value="generateSetupFile"/>
  <p>服务器地址 <input type="text" name="server" value="${pageContext.request.serverName}"/></p>
  <p>考试服务端口 <input type="text" name="p1" value="${pageContext.request.serverPort}"/></p>
  <p>数据服务端口 <input type="text" name="p2" value="8021"/></p>
  <p><label><input type="checkbox" name="ocx" value="1"/>设置浏览器安全选项</label>
     <label><input type="checkbox" name="st" value="1"/>创建桌面快捷方式</label></p>
  <p><input type="submit" value="下载"/></p>
</form>
</body>
</html>
