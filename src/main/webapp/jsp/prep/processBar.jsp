<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>处理进度</title></head>
<body>
<h2>处理进度</h2>
<p id="state">${fn:escapeXml(taskId)}</p>
<p><a href="${ctx}/svr/student.do?method=list">返回学生列表</a></p>
<script>
// the task's progress, polled until it is done
function poll() {
  fetch('${ctx}/pbar/processBar.do?method=info&id=${taskId}').then(function (r) { return r.json(); }).then(function (d) {
    var bar = d.bar || {};
    document.getElementById('state').innerHTML = bar.msg || '';
    if (bar.persent < 100) { setTimeout(poll, 500); }
  });
}
poll();
</script>
</body>
</html>
