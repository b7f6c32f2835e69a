<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>考试历史</title><script src="${ctx}/exam/exam.js"></script></head>
<body>
<h2>考试历史：${STUDENT_SESSION.studentName}</h2>
<p>科目：<select id="subjectId"><option value="0">全部</option>
<c:forEach items="${ExamSubjects}" var="s"><option value="${s.subjectId}">${s.subjectName}</option></c:forEach></select>
<input type="button" value="查询" onclick="list()"/> <a href="${ctx}/exam/main.jsp">返回主页</a></p>
<table border="1" id="his"></table>
<script>
var ctx = "${ctx}";
function list() {
  var cond = {subjectId: document.getElementById("subjectId").value};
  examPost(ctx + "/exam/main.do?method=hisData", JSON.stringify(cond), true, function (r) {
    var h = "<tr><th>考试</th><th>科目</th><th>交卷时间</th><th>成绩</th><th></th></tr>";
    for (var i = 0; r.rows && i < r.rows.length; i++) {
      var e = r.rows[i], q = "&stuId=" + e.studentId + "&id=" + e.examineeId;
      h += "<tr><td>" + examText(e.examName) + "</td><td>" + examText(e.subjectName) + "</td><td>" + e.hisTime + "</td><td>" + e.grade
        + "</td><td><a href='" + ctx + "/exam/exam.do?method=analyse" + q + "'>答题解析</a> <a href='" + ctx + "/exam/exam.do?method=answerCheck" + q
        + "'>试题校对</a> <a href='" + ctx + "/exam/exam.do?method=redo" + q + "'>错题重做</a></td></tr>";
    }
    document.getElementById("his").innerHTML = h;
  });
}
list();
</script>
</body>
</html>
