<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>系统升级</title></head>
<body>
<h2>系统升级</h2>
<c:if test="${not empty msg}"><p class="msg">${msg}</p></c:if>
<p id="bar" data-task="${taskId}">正在升级...</p>
<p><a href="${ctx}/t2/appUpdate.do?method=list">升级记录</a></p>
<script>
function poll(id, out) {
  fetch('${ctx}/pbar/processBar.do?method=info&id=' + encodeURIComponent(id)).then(function (r) { return r.json(); }).then(function (j) {
    var b = j.bar || {};
    out.textContent = (b.persent || 0) + '% ' + (b.msg || '');
    if ((b.persent || 0) < 100) setTimeout(function () { poll(id, out); }, 1000);
  });
}
var bar = document.getElementById('bar');
poll(bar.getAttribute('data-task'), bar);
</script>
</body>
</html>
