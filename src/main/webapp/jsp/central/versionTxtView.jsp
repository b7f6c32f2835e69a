<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>版本说明</title></head>
<body>
<h2>版本说明</h2>
<div id="versionText">${versionVO.versionName}</div>
<p><a href="${ctx}/nopaper/versionManager.do?method=selectCollectionFromTxt">返回</a></p>
</body>
</html>
