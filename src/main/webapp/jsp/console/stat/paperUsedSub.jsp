<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>试卷使用次数分段</title></head>
<body>
<h2>试卷使用次数分段</h2>
<html:errors/>
<table border="1">
  <tr><th>科目</th><th>次数下限</th><th>次数上限</th><th>试卷数</th></tr>
  <c:forEach var="v" items="${queryList1}"><tr><td>${v.subjectId}</td><td>${v.subMinNumber}</td><td>${v.subMaxNumber}</td><td>${v.resultNumber}</td></tr></c:forEach>
  <c:forEach var="v" items="${queryList2}"><tr><td>${v.subjectId}</td><td>${v.subMinNumber}</td><td>${v.subMaxNumber}</td><td>${v.resultNumber}</td></tr></c:forEach>
</table>
</body>
</html>
