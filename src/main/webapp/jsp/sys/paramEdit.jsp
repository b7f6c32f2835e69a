<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>系统参数</title></head>
<body>
<h2>系统参数</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<c:set var="p" value="${SystemParamForm.systemParameter}"/>
<form method="post" action="${ctx}/nopaper/systemParam.do">
  <input type="hidden" name="method" value="${p.paramId > 0 ? 'update' : 'insert'}"/>
  <input type="hidden" name="systemParameter.paramId" value="${p.paramId}"/>
  <p>参数代码 <input type="text" name="systemParameter.paramCode" value="${p.paramCode}"/></p>
  <p>类型 <select name="systemParameter.paramType">
    <c:forEach var="o" items="${parameterTypeList}"><option value="${o.code}" ${o.code == p.paramType ? 'selected' : ''}>${o.name}</option></c:forEach>
  </select></p>
  <p>参数值 <input type="text" name="systemParameter.paramValue" value="${fn:escapeXml(p.paramValue)}"/></p>
  <p>说明 <input type="text" name="systemParameter.paramDesc" value="${fn:escapeXml(p.paramDesc)}"/></p>
  <p><input type="submit" value="保存"/> <a href="${ctx}/nopaper/systemParam.do?method=selectCollection&clearParam=yes">返回</a></p>
</form>
</body>
</html>
