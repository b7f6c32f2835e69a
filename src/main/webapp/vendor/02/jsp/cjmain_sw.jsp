<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>答题</title><script src="${ctx}/exam/exam.js"></script></head>
<body>
<h2>${ExamSubjectInfo.subjectName}</h2>
<p>考生：${Examinee.name}（${Examinee.examCertId}） 考试时间：${fromT} ~ ${toT} 剩余：<span id="left"></span></p>
<p id="msg"></p>
<div id="paper"></div>
<form action="${ctx}/exam/exam.do" method="post" onsubmit="return confirm('确定交卷？')">
  <input type="hidden" name="method" value="submitPaper"/>
  <input type="hidden" name="sid" value="${Examinee.id}"/>
  <input type="hidden" name="answerPaperId" value="${ExamSubjectInfo.answerPaperId}"/>
  <input type="hidden" name="cid" value="${Examinee.consoleInfo.id}"/>
  <input type="submit" value="交卷"/>
</form>
<form action="${ctx}/exam/exam.do" method="post" onsubmit="return confirm('确定结束全部考试？')">
  <input type="hidden" name="method" value="endExam"/>
  <input type="hidden" name="sid" value="${Examinee.id}"/>
  <input type="submit" value="结束考试"/>
</form>
<script>
var ctx = "${ctx}", sid = "${Examinee.id}", apid = "${ExamSubjectInfo.answerPaperId}", cid = "${Examinee.consoleInfo.id}",
    infoId = "${ExamSubjectInfo.id}", answers = {}, leftMills = 0;
function msg(t) { document.getElementById("msg").innerHTML = examText(t); }
function get(m, id, cb) { examPost(ctx + "/exam/exam.do?method=" + m, examForm({id: id}), false, cb); }
// one block per question: choices for the select and judge types, a text box for the others
function show(q, out) {
  var multi = q.questionType == "multiSelect" || q.questionType == "calcAnalysis", h = "<div><p>" + examText(q.title)
    + "（" + q.score + "分） <label><input type='checkbox' onclick='mark(" + q.id + ",\"" + q.questionType + "\",this.checked)'/>待定</label></p>";
  if (q.options && q.questionType != "fill" && q.questionType != "caseAnalysis") {
    for (var i = 0; i < q.options.length; i++) {
      var o = q.options[i];
      h += "<label><input type='" + (multi ? "checkbox" : "radio") + "' name='q" + q.id + "' value='" + o.id + "' data-letter='" + o.letter
        + "' onclick='save(" + q.id + ",\"" + q.questionType + "\")'/>" + o.letter + ". " + examText(o.contentText) + "</label><br/>";
    }
  } else if (!q.childs) {
    h += "<input type='text' name='q" + q.id + "' onchange='save(" + q.id + ",\"" + q.questionType + "\")'/>";
  }
  out.push(h + "</div>");
  // a calculation question's sub-questions are answered as that type, so the score rules give each right option its share
  for (var j = 0; q.childs && j < q.childs.length; j++) {
    if (q.questionType == "calcAnalysis") q.childs[j].questionType = q.questionType;
    show(q.childs[j], out);
  }
}
function save(qid, type) {
  var els = document.getElementsByName("q" + qid), v = [], l = [], a = answers[qid] || {};
  for (var i = 0; i < els.length; i++) {
    if (els[i].type == "text") v.push(els[i].value);
    else if (els[i].checked) { v.push(els[i].value); l.push(els[i].getAttribute("data-letter")); }
  }
  var o = {id: sid, answerPaperId: apid, cid: cid, questType: type, questId: qid, answerQuestId: a.answerQuestId, answerId: a.answerId,
    value: encodeURIComponent(v.join(",")), letter: encodeURIComponent(l.join(","))};
  examPost(ctx + "/exam/exam.do?method=saveAnswer", examForm(o), false, function (r) {
    if (r.state != 0) { msg(r.msg || "保存答案失败"); return; }
    if (r.answerQuestId) a.answerQuestId = r.answerQuestId;
    if (r.answerId) a.answerId = r.answerId;
    answers[qid] = a;
    if (r.timeMills) leftMills = r.timeMills;
  });
}
function mark(qid, type, marked) {
  var a = answers[qid] || {};
  examPost(ctx + "/exam/exam.do?method=markQuest", examForm({answerQuestId: a.answerQuestId, questId: qid, answerPaperId: apid,
    qtCode: type, marked: marked}), false, function (r) { if (r.answerQuestId) { a.answerQuestId = r.answerQuestId; answers[qid] = a; } });
}
function sync() {
  examPost(ctx + "/exam/exam.do?method=syncTime", examForm({id: sid, examInfoId: infoId}), false, function (r) {
    if (r.state == 0) leftMills = r.timeMills;
  });
}
setInterval(function () {
  leftMills = Math.max(0, leftMills - 1000);
  var s = Math.floor(leftMills / 1000);
  document.getElementById("left").innerHTML = Math.floor(s / 60) + "分" + (s % 60) + "秒";
}, 1000);
setInterval(sync, 60000);
get("loadAnswerPaper", sid, function (r) {
  var out = [];
  for (var i = 0; r.paper && i < r.paper.length; i++) show(r.paper[i], out);
  document.getElementById("paper").innerHTML = out.join("");
  // the answers saved before (a resumed exam)
  get("loadAnswer", apid, function (r) {
    for (var i = 0; r.answer && i < r.answer.length; i++) {
      var q = r.answer[i], a = q.answers && q.answers[0], els = document.getElementsByName("q" + q.questId);
      answers[q.questId] = {answerQuestId: q.answerQuestId, answerId: a ? a.answerId : null};
      if (!a) continue;
      var vs = ("," + a.value + ",");
      for (var j = 0; j < els.length; j++) {
        if (els[j].type == "text") els[j].value = a.value; else els[j].checked = vs.indexOf("," + els[j].value + ",") >= 0;
      }
    }
  });
});
sync();
</script>
</body>
</html>
