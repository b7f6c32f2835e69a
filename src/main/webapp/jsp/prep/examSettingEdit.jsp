<%@ include file="/common/taglibs.jsp"%>
<c:set var="s" value="${ExamSettingVO}"/>
<html>
<head><title>考试设置</title></head>
<body>
<h2>考试设置</h2>
<form id="setting" onsubmit="return save()">
  <p>考试名称 <input type="text" name="name" value="${fn:escapeXml(s.name)}"/></p>
  <p>开始时间 <input type="text" name="beginDate" value="<fmt:formatDate value="${s.beginDate}" pattern="yyyy-MM-dd HH:mm"/>"/>
     结束时间 <input type="text" name="endDate" value="<fmt:formatDate value="${s.endDate}" pattern="yyyy-MM-dd HH:mm"/>"/></p>
  <p>考试次数(0不限) <input type="text" name="examSize" value="${s.examSize}"/></p>
  <p>IP锁定 <select name="ipLock"><c:forEach var="o" items="${IpLocks}"><option value="${o.code}" ${o.code == s.ipLock ? 'selected' : ''}>${o.text}</option></c:forEach></select>
     计时 <select name="timeMode"><c:forEach var="o" items="${TimeModes}"><option value="${o.code}" ${o.code == s.timeMode ? 'selected' : ''}>${o.text}</option></c:forEach></select></p>
  <p>考试科目 <c:forEach var="e" items="${ExamSubjects}"><label><input type="checkbox" name="subject" value="${e.subjectId}" ${fn:contains(s.subjectIds, e.subjectId) ? 'checked' : ''}/>${fn:escapeXml(e.subjectName)}</label> </c:forEach></p>
  <p>学生ID(逗号分隔) <input type="text" name="students"/></p>
  <p>或学生条件: 属性 <input type="text" name="condCode"/> 运算符(0等于,2前缀) <input type="text" name="condOperator" value="0"/> 值 <input type="text" name="condValue"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
<p id="state"></p>
<p><a href="${ctx}/t2/examSetting.do?method=list">返回</a></p>
<script>
// save takes an ExamSettingBO as JSON: the setting, its students or student conditions
var f = document.getElementById('setting'), id = ${s.id + 0};
if (id > 0) {
  fetch('${ctx}/t2/examSetting.do?method=students&id=' + id).then(function (r) { return r.json(); }).then(function (d) {
    if (d.students) { f.students.value = d.students.map(function (x) { return x.id; }).join(','); }
    if (d.conds && d.conds.length) { f.condCode.value = d.conds[0].code; f.condOperator.value = d.conds[0].operator; f.condValue.value = d.conds[0].value; }
  });
}
function save() {
  var subjects = '';
  Array.prototype.forEach.call(f.subject ? (f.subject.length ? f.subject : [f.subject]) : [], function (c) { if (c.checked) subjects += c.value + ';'; });
  var bo = {settingVo: {id: id, name: f.name.value, beginDate: f.beginDate.value, endDate: f.endDate.value, examSize: f.examSize.value || 0,
    ipLock: f.ipLock.value, timeMode: f.timeMode.value, subjectIds: subjects}};
  if (f.students.value) { bo.students = f.students.value.split(',').map(function (x) { return {studentId: x.trim(), state: 0}; }); }
  else if (f.condCode.value) { bo.studentConds = [{code: f.condCode.value, operator: f.condOperator.value, value: f.condValue.value}]; }
  var show = function (t) { document.getElementById('state').innerHTML = t; };
  fetch('${ctx}/t2/examSetting.do?method=valid&id=' + id + '&name=' + encodeURIComponent(bo.settingVo.name)).then(function (r) { return r.json(); }).then(function (v) {
    if (v.state != 0) { show(v.msg || '考试名称校验失败'); return; }
    fetch('${ctx}/t2/examSetting.do?method=save', {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(bo)})
      .then(function (r) { return r.json(); }).then(function (d) { if (d.state == 0) poll(d.taskId); else show('保存失败'); });
  });
  function poll(t) {
    fetch('${ctx}/pbar/processBar.do?method=info&id=' + t).then(function (r) { return r.json(); }).then(function (d) {
      var bar = d.bar || {}; show(bar.msg || '');
      if (bar.persent < 100) setTimeout(function () { poll(t); }, 500);
    });
  }
  return false;
}
</script>
</body>
</html>
