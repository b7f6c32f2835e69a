<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>369在线服务</title></head>
<body>
<h2>系统更新</h2>
<button onclick="run('method=checkVer&force=true', 'ver')">检查更新</button>
<lbs:button parentMenuId="702"/>
<p id="ver"></p>
<h2>369数据同步</h2>
<table border="1" id="syncs"><tr><th>同步</th><th>开关</th><th>状态</th><th></th></tr></table>
<p id="sync"></p>
<p><a href="${ctx}/acc369/svr.do?method=bind369">绑定369账号</a></p>
<script>
function json(url, body) {
  return fetch('${ctx}' + url, {method: 'POST', body: body}).then(function (r) { return r.json(); });
}
function poll(id, out) {
  json('/pbar/processBar.do?method=info&id=' + encodeURIComponent(id)).then(function (j) {
    var b = j.bar || {};
    var msg = typeof b.msg == 'object' ? (b.msg.text || '') + (b.msg.version ? ' ' + b.msg.version : '') : (b.msg || '');
    document.getElementById(out).textContent = (b.persent || 0) + '% ' + msg;
    if ((b.persent || 0) < 100) setTimeout(function () { poll(id, out); }, 1000); else load();
  });
}
function run(query, out) {
  json('/acc369/svr.do?' + query).then(function (j) {
    if (j.state == 0 && j.taskId) poll(j.taskId, out); else if (j.state == 0) load(); else document.getElementById(out).textContent = '操作失败';
  });
}
function appNetUpdate() {
  run('method=update', 'ver');
}
function load() {
  json('/acc369/svr.do?method=syncStatus').then(function (j) {
    var t = document.getElementById('syncs');
    while (t.rows.length > 1) t.deleteRow(1);
    (j.list || []).forEach(function (s) {
      var r = t.insertRow();
      r.insertCell().textContent = s.name;
      r.insertCell().innerHTML = '<button onclick="run(\'method=onOff&id=' + s.id + '&on=' + !s.on + '\', \'sync\')">' + (s.on ? '关闭' : '打开') + '</button>';
      r.insertCell().textContent = s.msg || '';
      r.insertCell().innerHTML = '<button onclick="run(\'method=forceSync&id=' + s.id + '\', \'sync\')">立即同步</button>';
    });
  });
}
load();
</script>
</body>
</html>
