<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>合格率统计</title></head>
<body>
<h2>合格率统计</h2>
<html:errors/>
</body>
</html>
