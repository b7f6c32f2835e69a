<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>合格率统计</title></head>
<body>
<h2>合格率统计</h2>
<html:errors/>
<p>按科目统计：POST JSON {"passGrade","beginTime","endTime","roomNo"} 到 ${ctx}/nopaper/statistic.do?method=passRate</p>
</body>
</html>
