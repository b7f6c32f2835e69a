<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>成绩分段统计</title></head>
<body>
<h2>成绩分段统计</h2>
<html:errors/>
<p>0-40: ${statisticForm.kjjcGradeSect0} 40-60: ${statisticForm.kjjcGradeSect40} 60-80: ${statisticForm.kjjcGradeSect60} 80-100: ${statisticForm.kjjcGradeSect80}</p>
</body>
</html>
