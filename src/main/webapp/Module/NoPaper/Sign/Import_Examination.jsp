<%@ include file="/common/taglibs.jsp"%>
<c:set var="f" value="${examineeForm}"/>
<html>
<head><title>从中心服务器导入考生</title></head>
<body>
<h2>从中心服务器导入考生</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<p>考区 ${fn:escapeXml(f.examForm.adminName)}，考点 ${fn:escapeXml(f.examForm.organName)}</p>
<form method="post" action="${ctx}/nopaper/examineeManage.do">
  <input type="hidden" name="method" value="importRemoteSignData"/>
  <input type="hidden" name="BarId" value="importRemoteSignData"/>
  <input type="hidden" name="adminId" value="${fn:escapeXml(f.examForm.adminPid)}"/>
  <input type="hidden" name="examNode" value="${fn:escapeXml(f.examForm.examNodePid)}"/>
  考试 <select name="examMain">
    <c:forEach var="e" items="${examMainList}"><option value="${fn:escapeXml(e.code)}">${fn:escapeXml(e.name)}</option></c:forEach>
  </select>
  <input type="submit" value="接收考生"/>
</form>
<form method="post" action="${ctx}/nopaper/examineeManage.do">
  <input type="hidden" name="method" value="importExamination"/>
  <input type="hidden" name="BarId" value="importExamination"/>
  <input type="hidden" name="currentPage" value="/Module/NoPaper/Sign/Sign_Main.jsp"/>
  <input type="hidden" name="examForm.adminPid" value="${fn:escapeXml(f.examForm.adminPid)}"/>
  <input type="hidden" name="examForm.examNodePid" value="${fn:escapeXml(f.examForm.examNodePid)}"/>
  考试 <select name="examForm.examMainPid">
    <c:forEach var="e" items="${examMainList}"><option value="${fn:escapeXml(e.code)}">${fn:escapeXml(e.name)}</option></c:forEach>
  </select>
  <input type="submit" value="按考场导入考生"/>
</form>
</body>
</html>
