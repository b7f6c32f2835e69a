<%@ include file="/common/taglibs.jsp"%>
<c:set var="s" value="${examineeForm.studentVO}"/>
<html>
<head><title>修改考生</title></head>
<body>
<h2>修改考生</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/nopaper/examineeManage.do">
  <input type="hidden" name="method" value="updateSignData"/>
  <input type="hidden" name="studentVO.studentId" value="${s.studentId}"/>
  <p>准考证号 ${fn:escapeXml(s.examCertId)}</p>
  <p>姓名 <input type="text" name="studentVO.studentName" value="${fn:escapeXml(s.studentName)}"/></p>
  <p>身份证号 <input type="text" name="studentVO.certId" value="${fn:escapeXml(s.certId)}"/></p>
  <p>性别 <input type="text" name="studentVO.studentSex" value="${fn:escapeXml(s.studentSex)}"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
<p><a href="${ctx}/nopaper/examineeManage.do?method=selectExamineeCollection&amp;statu=1">返回</a></p>
</body>
</html>
