<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>章节题目数统计</title></head>
<body>
<h2>章节题目数统计</h2>
<html:errors/>
</body>
</html>
