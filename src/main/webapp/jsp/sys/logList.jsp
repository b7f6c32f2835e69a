<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>系统日志</title></head>
<body>
<h2>系统日志</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form method="post" action="${ctx}/nopaper/systemLog.do">
  事件 <input type="text" name="sysLog.eventDesc" value="${SystemLogForm.sysLog.eventDesc}"/>
  <button name="method" value="selectCollection">查询</button>
  <display:table name="queryList" uid="l" partialList="true" size="rowsCount" pagesize="<%=com.taldalor.properties.SystemProperties.getPageSize()%>"
      requestURI="/nopaper/systemLog.do?method=selectCollection">
    <display:column title=""><input type="checkbox" name="pkCheckBoxs" value="${l.sysLogId}"/></display:column>
    <display:column title="时间"><a href="${ctx}/nopaper/systemLog.do?method=findByPK&pkCheckBoxs=${l.sysLogId}">${l.operTime}</a></display:column>
    <display:column property="sysLogType" title="类型"/>
    <display:column property="loginIp" title="IP"/>
    <display:column property="eventDesc" title="事件"/>
  </display:table>
  <button name="method" value="deleteMultiRecords">删除</button>
</form>
</body>
</html>
