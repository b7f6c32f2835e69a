<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>定制组卷</title></head><body>
<c:set var="t" value="${PaperGroupTemplate}"/>
<h3>定制组卷：${fn:escapeXml(t.groupTempName)}（${fn:escapeXml(ExamSubject.subjectName)}）</h3>
<p>总分 ${t.paperGrade}，时长 ${t.groupTempMinute} 分钟</p>
<table id="items"><tr><th>题型</th><th>知识点</th><th>题数</th><th>每题分</th></tr>
  <c:forEach items="${t.tempItems}" var="i"><tr><td>${i.questionType}</td><td>${fn:escapeXml(i.section.sectionName)}</td><td>${i.questionNum}</td><td>${i.perQuestionGrade}</td></tr></c:forEach>
</table>
<p>知识点：<c:forEach items="${Sections}" var="s">${s.sectionId} ${fn:escapeXml(s.sectionName)}; </c:forEach></p>
<p>难度：<c:forEach items="${Difficultys}" var="d">${d.code} ${fn:escapeXml(d.desc)}; </c:forEach></p>
<%-- save takes the paper as XML in the request body --%>
<p>试题：&lt;q id="试题ID"&gt;&lt;questionPoint&gt;分数&lt;/questionPoint&gt;&lt;/q&gt;</p>
<textarea id="paperXml" rows="12" cols="90">&lt;Paper&gt;&lt;subjectId&gt;${ExamSubject.subjectId}&lt;/subjectId&gt;&lt;groupTempId&gt;${t.groupTempId}&lt;/groupTempId&gt;&lt;paperName&gt;${fn:escapeXml(ExamPaper.examPaperName)}&lt;/paperName&gt;&lt;questions&gt;&lt;/questions&gt;&lt;/Paper&gt;</textarea>
<button type="button" onclick="var x=new XMLHttpRequest();x.open('POST','${ctx}/t2/paper.do?method=save');x.onload=function(){document.getElementById('result').innerHTML=x.responseText;};x.send(document.getElementById('paperXml').value);">保存</button>
<div id="result"></div>
</body></html>
