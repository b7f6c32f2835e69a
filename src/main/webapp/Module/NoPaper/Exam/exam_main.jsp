<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<c:set var="free" value="${fn:endsWith(param.method, 'Free')}"/>
<html>
<head><title>答题</title><script src="${ctx}/exam/exam.js"></script></head>
<body>
<h2>${NO_PAPER_EXAM.subjectName}</h2>
<p>考生：${NO_PAPER_EXAM.studentName}（${NO_PAPER_EXAM.examCertId}） 剩余：<span id="left"></span></p>
<ul><c:forEach items="${NO_PAPER_EXAM_COUNT}" var="c"><li>${c.value}</li></c:forEach></ul>
<div id="menu"></div>
<p id="msg"></p>
<div id="paper"></div>
<form id="submitForm" action="${ctx}/exam/examination.do" method="post">
  <input type="hidden" name="method" value="${free ? 'submitPaperFree' : 'submitPaper'}"/>
  <input type="button" value="交卷" onclick="submitPaper()"/>
</form>
<script>
var ctx = "${ctx}", apid = "${NO_PAPER_EXAM.examineeId}", infoId = "${NO_PAPER_EXAM.studentExamInfoId}",
    left = ${subjectExamTime} - (${subjectSysTime} - ${subjectLoginTime});
function msg(t) { document.getElementById("msg").innerHTML = examText(t); }
function handler(m, o, cb) {
  var x = new XMLHttpRequest();
  x.open("POST", ctx + "/exam/handler.do?method=" + m, true);
  x.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
  x.onreadystatechange = function () { if (x.readyState == 4 && cb) cb(x.responseText); };
  x.send(examForm(o));
}
// answer: the ids of the chosen options; a blank: its option id and the text typed
function save(eaId, type, name) {
  var els = document.getElementsByName(name), v = [], l = [];
  for (var i = 0; i < els.length; i++) {
    if (els[i].type == "text") {
      handler("changeAnswer", {examAnswerId: eaId, optionType: type, answerValue: els[i].getAttribute("data-option"), optionValue: els[i].value});
    } else if (els[i].checked) { v.push(els[i].value); l.push(els[i].getAttribute("data-letter")); }
  }
  if (type != "fill") handler("changeAnswer", {examAnswerId: eaId, optionType: type, answerValue: v.join(","), optionLetter: l.join(",")});
}
function show(a) {
  var q = a.examQuestion, type = a.answerType, name = "a" + a.examAnswerId, chosen = {}, h;
  for (var i = 0; i < a.options.length; i++) {
    var vs = String(a.options[i].answerValue).split(",");
    for (var j = 0; j < vs.length; j++) chosen[vs[j]] = a.options[i].optionLetter;
  }
  h = "<div id='q" + a.examAnswerId + "'><p>" + examText(q.questionTitle) + "（" + q.questionPoint + "分） <label><input type='checkbox'"
    + (a.marked ? " checked" : "") + " onclick='handler(\"markQuestion\", {answerId: " + a.examAnswerId + ", flag: this.checked})'/>标记</label></p>";
  for (i = 0; i < q.options.length; i++) {
    var o = q.options[i];
    if (type == "fill") {
      h += "<input type='text' name='" + name + "' data-option='" + o.optionId + "' value='" + examText(chosen[o.optionId] || "")
        + "' onchange='save(" + a.examAnswerId + ",\"" + type + "\",\"" + name + "\")'/>";
    } else {
      h += "<label><input type='" + (type == "multiSelect" ? "checkbox" : "radio") + "' name='" + name + "' value='" + o.optionId
        + "' data-letter='" + o.optionLetter + "'" + (chosen[o.optionId] != null ? " checked" : "") + " onclick='save(" + a.examAnswerId
        + ",\"" + type + "\",\"" + name + "\")'/>" + o.optionLetter + ". " + examText(o.optionContent) + "</label><br/>";
    }
  }
  return h + "</div>";
}
function submitPaper() {
  handler("checkSubmitTime", {examInfoId: infoId}, function (t) {
    if (t) { msg(t); return; }
    if (!confirm("确定交卷？")) return;
    handler("calculateScore", {answerPaperId: apid}, function () { document.getElementById("submitForm").submit(); });
  });
}
handler("getExamAnswerPaperAndMemu", {answerPaperId: apid}, function (t) {
  var r = JSON.parse(t), h = [];
  document.getElementById("menu").innerHTML = r.examPaperMenu;
  for (var i = 0; i < r.examAnswerPaper.examAnswers.length; i++) h.push(show(r.examAnswerPaper.examAnswers[i]));
  document.getElementById("paper").innerHTML = h.join("");
});
setInterval(function () {
  left = Math.max(0, left - 1000);
  var s = Math.floor(left / 1000);
  document.getElementById("left").innerHTML = Math.floor(s / 60) + "分" + (s % 60) + "秒";
}, 1000);
</script>
</body>
</html>
