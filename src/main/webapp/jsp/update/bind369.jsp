<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>绑定369账号</title></head>
<body>
<h2>绑定369账号</h2>
<form id="bind" onsubmit="bind(this); return false;">
  369账号 <input type="text" name="accAccount"/>
  密码 <input type="password" name="accPasswd"/>
  <input type="submit" value="绑定"/>
</form>
<p id="msg"></p>
<script>
function poll(id) {
  fetch('${ctx}/pbar/processBar.do?method=info&id=' + encodeURIComponent(id)).then(function (r) { return r.json(); }).then(function (j) {
    var b = j.bar || {};
    document.getElementById('msg').innerHTML = (b.persent || 0) + '% ' + (b.msg || '');
    if ((b.persent || 0) < 100) setTimeout(function () { poll(id); }, 1000);
  });
}
function bind(f) {
  fetch('${ctx}/acc369/svr.do?method=doBind', {method: 'POST', body: new URLSearchParams(new FormData(f))})
    .then(function (r) { return r.json(); }).then(function (j) {
      if (j.state == 0) poll(j.taskId); else document.getElementById('msg').textContent = '绑定369账号发生系统错误';
    });
}
</script>
</body>
</html>
