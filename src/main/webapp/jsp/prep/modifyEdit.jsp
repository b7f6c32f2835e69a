<%@ include file="/common/taglibs.jsp"%>
<c:set var="s" value="${examineeForm.studentVO}"/>
<html>
<head><title>学生</title></head>
<body>
<h2>${s.studentId > 0 ? '修改' : '新增'}学生</h2>
<html:errors/>
<form method="post" action="${ctx}/nopaper/examineeManage.do">
  <input type="hidden" name="method" value="${s.studentId > 0 ? 'update' : 'add'}"/>
  <c:if test="${s.studentId > 0}"><input type="hidden" name="studentVO.studentId" value="${s.studentId}"/></c:if>
  <p>班级 <input type="text" name="studentVO.roomNo" value="${fn:escapeXml(s.roomNo)}"/></p>
  <p>学号 <input type="text" name="studentVO.examCertId" value="${fn:escapeXml(s.examCertId)}"/></p>
  <p>姓名 <input type="text" name="studentVO.studentName" value="${fn:escapeXml(s.studentName)}"/></p>
  <p>性别 <input type="text" name="studentVO.studentSex" value="${fn:escapeXml(s.studentSex)}"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
<p><a href="${ctx}/nopaper/examineeManage.do?method=selectExamineeModifyList">返回</a></p>
</body>
</html>
