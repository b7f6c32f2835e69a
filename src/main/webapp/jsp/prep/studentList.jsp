<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>学生管理</title></head>
<body>
<h2>学生管理</h2>
<form method="get" action="${ctx}/svr/student.do">
  <input type="hidden" name="method" value="list"/>
  学号 <input type="text" name="examCertId" value="${fn:escapeXml(cond.examCertId)}"/>
  班级 <input type="text" name="roomNo" value="${fn:escapeXml(cond.roomNo)}"/>
  姓名 <input type="text" name="studentName" value="${fn:escapeXml(cond.studentName)}"/>
  <input type="submit" value="查询"/>
</form>
<form id="students" method="post" action="${ctx}/svr/student.do">
<table border="1">
  <tr><th></th><th>班级</th><th>学号</th><th>姓名</th><th>性别</th></tr>
  <c:forEach var="s" items="${PageBean.pageData}">
  <tr><td><input type="checkbox" name="id" value="${s.studentId}"/></td>
      <td>${fn:escapeXml(s.roomNo)}</td><td><a href="${ctx}/svr/student.do?method=edit&amp;id=${s.studentId}">${fn:escapeXml(s.examCertId)}</a></td>
      <td>${fn:escapeXml(s.studentName)}</td><td>${s.studentSex == '1' ? '男' : '女'}</td></tr>
  </c:forEach>
</table>
<p>共 ${PageBean.rowsCount} 条
<c:forEach var="i" begin="1" end="${PageBean.pageNum}"> <a href="${ctx}/svr/student.do?method=list&amp;pageIdx=${i}">${i}</a></c:forEach></p>
<button type="button" onclick="run('dlt')">删除</button>
<button type="button" onclick="run('exportXls')">导出</button>
</form>
<p id="state"></p>
<p><a href="${ctx}/svr/student.do?method=edit">新增学生</a>
 | <a href="${ctx}/jsp/prep/studentImport.jsp">导入学生</a></p>
<script>
// dlt and exportXls answer {state,taskId}; the task's progress gives the export's download link
function run(method) {
  var body = new URLSearchParams(new FormData(document.getElementById('students')));
  body.append('method', method);
  fetch('${ctx}/svr/student.do', {method: 'POST', body: body}).then(function (r) { return r.json(); }).then(function (d) {
    if (d.state != 0) { document.getElementById('state').textContent = '操作失败'; return; }
    poll(d.taskId);
  });
}
function poll(id) {
  fetch('${ctx}/pbar/processBar.do?method=info&id=' + id).then(function (r) { return r.json(); }).then(function (d) {
    var bar = d.bar || {};
    document.getElementById('state').innerHTML = bar.msg || '';
    if (bar.persent < 100) { setTimeout(function () { poll(id); }, 500); }
    else if (bar.cb) { location.href = '${ctx}' + bar.cb; }
    else { location.reload(); }
  });
}
</script>
</body>
</html>
