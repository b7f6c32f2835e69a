<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>学生</title></head>
<body>
<h2>学生</h2>
<form id="student" onsubmit="return save()">
  <p>班级 <input type="text" name="roomNo" value="${fn:escapeXml(Student.roomNo)}"/></p>
  <p>学号 <input type="text" name="examCertId" value="${fn:escapeXml(Student.examCertId)}"/></p>
  <p>姓名 <input type="text" name="studentName" value="${fn:escapeXml(Student.studentName)}"/></p>
  <p>性别 <select name="studentSex"><option value="1">男</option><option value="2" ${Student.studentSex == '2' ? 'selected' : ''}>女</option></select></p>
  <p>密码(身份证号) <input type="text" name="certId"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
<p id="state"></p>
<p><a href="${ctx}/svr/student.do?method=list">返回</a></p>
<script>
// save takes the student as a JSON body; valid checks that the exam cert id is free
function save() {
  var f = document.getElementById('student'), s = {studentId: ${Student.studentId + 0}};
  ['roomNo', 'examCertId', 'studentName', 'studentSex', 'certId'].forEach(function (n) { s[n] = f[n].value; });
  var show = function (t) { document.getElementById('state').textContent = t; };
  fetch('${ctx}/svr/student.do?method=valid&studentId=' + s.studentId + '&examCertId=' + encodeURIComponent(s.examCertId))
    .then(function (r) { return r.json(); }).then(function (v) {
      if (v.state != 0) { show(v.msg || '学号校验失败'); return; }
      fetch('${ctx}/svr/student.do?method=save', {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(s)})
        .then(function (r) { return r.json(); }).then(function (d) { show(d.state == 0 ? '保存成功' : '保存失败'); if (d.state == 0) s.studentId = d.id; });
    });
  return false;
}
</script>
</body>
</html>
