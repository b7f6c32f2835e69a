<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>题库在线升级</title></head>
<body>
<h2>题库在线升级</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form action="${ctx}/nopaper/versionLocal.do" method="post">
  <input type="hidden" name="method" value="upgradeQuestionLibrary"/>
  <input type="hidden" name="BarId" value="versionLocal"/>
  <input type="submit" value="升级到中心服务器的最新版本"/>
</form>
<p><a href="${ctx}/nopaper/versionLocal.do?method=selectCollection">本地版本记录</a></p>
</body>
</html>
