<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>系统参数</title></head>
<body>
<h2>系统参数</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/nopaper/systemParam.do">
  参数代码 <input type="text" name="systemParameter.paramCode" value="${SystemParamForm.systemParameter.paramCode}"/>
  <button name="method" value="selectCollection">查询</button>
  <a href="${ctx}/nopaper/systemParam.do?method=refresh&flag=add">新增</a>
  <display:table name="queryList" uid="p">
    <display:column title=""><input type="checkbox" name="pkCheckBoxs" value="${p.paramId}"/></display:column>
    <display:column property="paramCode" title="参数代码"/>
    <display:column property="paramValue" title="参数值"/>
    <display:column property="paramType" title="类型"/>
    <display:column property="paramDesc" title="说明"/>
  </display:table>
  <button name="method" value="findByPK">修改</button>
  <button name="method" value="deleteMultiRecords">删除</button>
</form>
</body>
</html>
