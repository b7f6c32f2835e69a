<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>${redo ? '错题重做' : '答题解析'}</title><script src="${ctx}/exam/exam.js"></script></head>
<body>
<h2>${ExamAnswerPaper.examSettingName}：${ExamAnswerPaper.subjectName}（${redo ? '错题重做' : '答题解析'}）</h2>
<p>考生：${Student.studentName}（${Student.examCertId}） 考试时间：${fromT} ~ ${toT}
 成绩：${ExamAnswerPaper.examGrade}（理论 ${ExamAnswerPaper.theoryGrade}，实务 ${ExamAnswerPaper.operateGrade}）</p>
<table border="1" id="quests"></table>
<p><a href="${ctx}/exam/main.do?method=examHis">返回考试历史</a></p>
<script>
var ctx = "${ctx}", paperId = "${ExamAnswerPaper.examPaper.paperId}", redo = ${redo ? 'true' : 'false'}, keys = {};
function load(url, cb) { examPost(url, "", false, cb); }
function text(q, a) {
  if (!a) return "";
  if (!q.options || q.questionType == "fill") return examText(a.value || a.optionContent);
  return examText(a.letter);
}
function check(qid) {
  var v = document.getElementById("r" + qid).value.toUpperCase().replace(/\s/g, ""), k = keys[qid];
  document.getElementById("c" + qid).innerHTML = v == k ? "正确" : "错误，正确答案：" + examText(k);
}
load(ctx + "/exam/paper.do?method=data&id=" + paperId, function (p) {
  load(ctx + "/exam/paper.do?method=answer&id=" + paperId, function (k) {
    load(ctx + "/exam/exam.do?method=loadAnswer&id=${ExamAnswerPaper.examineeId}", function (m) {
      var right = {}, mine = {}, h = "<tr><th>试题</th><th>分值</th><th>你的答案</th><th>" + (redo ? "重做" : "正确答案") + "</th><th>得分</th></tr>";
      for (var i = 0; k.answer && i < k.answer.length; i++) {
        var a = k.answer[i], l = [];
        for (var j = 0; j < a.options.length; j++) l.push(a.questionType == "fill" ? a.options[j].optionContent : a.options[j].letter);
        right[a.questId] = l.join(",");
      }
      for (i = 0; m.answer && i < m.answer.length; i++) mine[m.answer[i].questId] = m.answer[i];
      for (i = 0; p.value && i < p.value.length; i++) {
        var q = p.value[i], s = mine[q.id], a = s && s.answers && s.answers[0], g = s ? s.grade : 0;
        if (redo && g >= q.score) continue;
        keys[q.id] = (right[q.id] || "").toUpperCase();
        h += "<tr><td>" + examText(q.title) + "</td><td>" + q.score + "</td><td>" + text(q, a) + "</td><td>"
          + (redo ? "<input id='r" + q.id + "'/><input type='button' value='核对' onclick='check(" + q.id + ")'/><span id='c" + q.id + "'></span>"
                  : examText(right[q.id])) + "</td><td>" + g + "</td></tr>";
      }
      document.getElementById("quests").innerHTML = h;
    });
  });
});
</script>
</body>
</html>
