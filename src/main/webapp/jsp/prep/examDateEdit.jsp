<%@ include file="/common/taglibs.jsp"%>
<c:set var="d" value="${examDateForm.examDate}"/>
<html>
<head><title>考试场次</title></head>
<body>
<h2>${d.examDateId > 0 ? '修改' : '新增'}考试场次</h2>
<html:errors/>
<form method="post" action="${ctx}/nopaper/examDateManage.do">
  <input type="hidden" name="method" value="${d.examDateId > 0 ? 'update' : 'insert'}"/>
  <input type="hidden" name="examDate.examDateId" value="${d.examDateId}"/>
  <p>考试日期 <input type="text" name="examDate.examDate" value="${fn:escapeXml(d.examDate)}"/> (yyyy-MM-dd)</p>
  <p>考试时间 <input type="text" name="examDate.examTime" value="${fn:escapeXml(d.examTime)}"/> (08.30~10.00)</p>
  <p><input type="submit" value="保存"/></p>
</form>
<p><a href="${ctx}/nopaper/examDateManage.do?method=selectCollection">返回</a></p>
</body>
</html>
