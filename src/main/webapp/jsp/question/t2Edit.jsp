<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>编辑试题</title></head><body>
<h3>编辑试题</h3>
<c:set var="q" value="${Question}"/>
<form id="qform" onsubmit="return save(this)">
  <input type="hidden" name="qid" value="${q.questionId}"/>
  科目 <select name="subjectId"><c:forEach items="${ExamSubjects}" var="s"><option value="${s.subjectId}" ${s.subjectId == q.subjectId ? 'selected' : ''}>${fn:escapeXml(s.subjectName)}</option></c:forEach></select>
  题型 <select name="qt"><c:forEach items="${qts}" var="t"><option value="${t.code}" ${t.code == q.questionTypeCode ? 'selected' : ''}>${t.desc}</option></c:forEach></select>
  知识点 <select name="sectionId"><c:forEach items="${SectionList}" var="s"><option value="${s.sectionId}" ${s.sectionId == q.sectionId ? 'selected' : ''}>${fn:escapeXml(s.sectionName)}</option></c:forEach></select>
  难度 <select name="difficulty"><c:forEach items="${DifficultyList}" var="d"><option value="${d.code}" ${d.code == q.difficulty ? 'selected' : ''}>${d.desc}</option></c:forEach></select><br/>
  题干 <textarea name="questionTitle">${fn:escapeXml(lbs:decryptQ(q.questionTitle, 0))}</textarea><br/>
  <c:forEach items="${q.options}" var="o">
    <div class="opt"><input type="hidden" name="optId" value="${o.optionId}"/><input name="letter" size="2" value="${o.optionLetter}"/>
      <input name="text" value="${fn:escapeXml(lbs:decryptQ(o.optionContent, 0))}"/> <input type="checkbox" name="isAnswer" ${o.isAnswer ? 'checked' : ''}/>正确</div>
  </c:forEach>
  <c:forEach items="A,B,C,D" var="l"><c:if test="${empty q.options}">
    <div class="opt"><input type="hidden" name="optId" value=""/><input name="letter" size="2" value="${l}"/>
      <input name="text"/> <input type="checkbox" name="isAnswer"/>正确</div></c:if></c:forEach>
  解析 <textarea name="questionDesc">${fn:escapeXml(lbs:decryptQ(q.questionDesc, 0))}</textarea><br/>
  <button type="submit">保存</button> <span id="result"></span>
</form>
<script>
// the save action reads the question as XML from the request body
function x(v) { return String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }
function save(f) {
  var qt = f.qt.value, xml = '<Question>' + (f.qid.value && f.qid.value != '0' ? '<id>' + f.qid.value + '</id>' : '')
    + '<subjectId>' + f.subjectId.value + '</subjectId><sectionId>' + f.sectionId.value + '</sectionId><difficulty>'
    + f.difficulty.value + '</difficulty><questionTitle>' + x(f.questionTitle.value) + '</questionTitle><questionDesc>'
    + x(f.questionDesc.value) + '</questionDesc><options>';
  var opts = document.querySelectorAll('.opt');
  for (var i = 0; i < opts.length; i++) {
    var o = opts[i], text = o.querySelector('[name=text]').value, id = o.querySelector('[name=optId]').value;
    if (!text) continue;
    xml += '<option>' + (id ? '<id>' + id + '</id>' : '') + '<optionType>' + qt + '</optionType><letter>'
      + x(o.querySelector('[name=letter]').value) + '</letter><isAnswer>' + o.querySelector('[name=isAnswer]').checked
      + '</isAnswer><text>' + x(text) + '</text></option>';
  }
  var r = new XMLHttpRequest();
  r.open('POST', '${ctx}/t2/question.do?method=save&qt=' + qt);
  r.setRequestHeader('Content-Type', 'text/xml;charset=UTF-8');
  r.onload = function() { document.getElementById('result').innerHTML = r.responseText; };
  r.send(xml + '</options></Question>');
  return false;
}
</script>
</body></html>
