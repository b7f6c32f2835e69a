<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>交卷结果</title><script src="${ctx}/exam/exam.js"></script></head>
<body>
<h2>${ExamSubjectInfo.subjectName} 已交卷</h2>
<p>考生：${Examinee.name}（${Examinee.examCertId}） 成绩：<span id="score">正在阅卷…</span></p>
<c:choose>
<c:when test="${ExamSubjectInfo.examInfoStatus == 'TheoryRefer'}">
<p><a href="${ctx}/exam/exam.do?method=examMain&id=${Examinee.id}">进入实务操作</a></p>
</c:when>
<c:when test="${not empty ExamSubjectInfo.next}">
<p><a href="${ctx}/exam/exam.do?method=noticeNav&sid=${Examinee.id}">进入下一科目：${ExamSubjectInfo.next.subjectName}</a></p>
</c:when>
<c:otherwise><p>全部科目已完成。<a href="${ctx}/exam/main.jsp">返回主页</a></p></c:otherwise>
</c:choose>
<script>
function detect() {
  examPost("${ctx}/exam/exam.do?method=detectScore", examForm({id: "${Examinee.id}", answerPaperId: "${ExamSubjectInfo.answerPaperId}"}),
    false, function (r) {
      if (r.state == 0 && r.score) {
        document.getElementById("score").innerHTML = r.score.value + (r.score.operate ? "（实务 " + r.score.operate + "）" : "");
      } else if (r.state == 0) setTimeout(detect, 1000);
      else document.getElementById("score").innerHTML = examText(r.msg || "读取成绩失败");
    });
}
detect();
</script>
</body>
</html>
