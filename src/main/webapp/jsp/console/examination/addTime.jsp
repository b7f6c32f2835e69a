<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>补时间</title></head>
<body>
<h2>补时间</h2>
<form action="${ctx}/nopaper/examinationConsole.do" method="post">
  <input type="hidden" name="method" value="addTime"/>
  <input type="hidden" name="flag" value="add"/>
  <input type="hidden" name="userPids" value="<c:out value='${userPids}'/>"/>
  考生 <c:out value="${userPids}"/><br/>
  科目ID(0为全部科目) <input name="currentSubjectId" value="0"/><br/>
  补时(分钟) <input name="addMinute"/><br/>
  <button type="submit">确定</button>
</form>
</body>
</html>
