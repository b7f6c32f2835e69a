<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>考生主页</title><script src="${ctx}/exam/exam.js"></script></head>
<body>
<h2>考生主页：${STUDENT_SESSION.studentName}（${STUDENT_SESSION.examCertId}）</h2>
<p><a href="${ctx}/exam/main.do?method=examHis">考试历史</a> | <a href="#" onclick="return endExam()">结束当前考试</a>
 | <a href="${ctx}/exam/login.do?method=logoff">退出</a></p>
<p id="msg"></p>
<h3>考试中心</h3>
<table border="1" id="exams"><tr><th>考试名称</th><th>开始</th><th>结束</th><th>次数</th><th>模式</th><th></th></tr></table>
<p>答题模式：<select id="vendor"><option value="02">默认</option></select>
 <label><input type="checkbox" id="rememberme"/>记住我的答题模式</label></p>
<h3>修改密码</h3>
<form onsubmit="return pwd(this)">原密码<input type="password" name="p"/> 新密码<input type="password" name="p1"/>
 确认<input type="password" name="p2"/> <input type="submit" value="修改"/></form>
<script>
var ctx = "${ctx}";
function msg(t) { document.getElementById("msg").innerHTML = examText(t); }
function list() {
  examPost(ctx + "/exam/main.do?method=examCenter", "{}", true, function (r) {
    var t = document.getElementById("exams");
    for (var i = 0; r.rows && i < r.rows.length; i++) {
      var e = r.rows[i], tr = t.insertRow(-1);
      tr.innerHTML = "<td>" + examText(e.examName) + (e.examing ? "（考试中）" : "") + "</td><td>" + e.beginDate + "</td><td>" + e.endDate
        + "</td><td>" + e.examSize + "</td><td>" + examText(e.timeMode) + "</td><td><a href='#' onclick='return loadExam(" + e.id + ")'>"
        + (e.examing ? "继续考试" : "开始考试") + "</a></td>";
    }
  });
}
function loadExam(id) {
  var o = {id: id, vendor: document.getElementById("vendor").value};
  if (document.getElementById("rememberme").checked) o.rememberme = "1";
  examPost(ctx + "/exam/main.do?method=loadExam", examForm(o), false, function (r) {
    if (r.state == 0) location.href = ctx + "/exam/main.do?method=entryExam";
    else if (r.state == 1) msg("考试“" + r.examName + "”正在进行，请先完成或结束该考试");
    else if (r.state == 2) wait(r.taskId);
    else msg(r.msg || "加载考试失败");
  });
  return false;
}
function wait(taskId) {
  examPost(ctx + "/exam/processBar.do?method=info", examForm({id: taskId}), false, function (r) {
    var b = r.bar || {};
    msg(b.msg || "正在加载考试数据");
    if (r.state != 0 || b.persent < 100) { setTimeout(function () { wait(taskId); }, 1000); return; }
    if (b.success) location.href = ctx + "/exam/main.do?method=entryExam";
  });
}
function endExam() {
  examPost(ctx + "/exam/main.do?method=endExam", "", false, function (r) { msg(r.state == 0 ? "考试已结束" : "结束考试失败"); });
  return false;
}
function pwd(f) {
  examPost(ctx + "/exam/main.do?method=pwd", examForm({p: f.p.value, p1: f.p1.value, p2: f.p2.value}), false, function (r) {
    msg(r.state == 0 ? "密码已修改" : (r.msg || "修改密码失败"));
  });
  return false;
}
list();
</script>
</body>
</html>
