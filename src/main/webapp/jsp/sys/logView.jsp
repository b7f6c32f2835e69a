<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>系统日志</title></head>
<body>
<h2>系统日志</h2>
<html:errors/>
<c:set var="l" value="${SystemLogForm.sysLog}"/>
<p>时间 ${l.operTime}</p>
<p>类型 ${l.sysLogType}</p>
<p>IP ${l.loginIp} ${l.loginHost}</p>
<p>操作用户 ${l.operUser}</p>
<p>事件 ${fn:escapeXml(l.eventDesc)}</p>
<a href="${ctx}/nopaper/systemLog.do?method=selectCollection">返回</a>
</body>
</html>
