<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试卷</title></head><body>
<c:set var="p" value="${ExamPaper}"/>
<h3>试卷 ${p.paperId}：${fn:escapeXml(p.examPaperName)}</h3>
<table id="paper">
  <tr><th>科目</th><td>${fn:escapeXml(p.subjectName)}</td></tr>
  <tr><th>模板</th><td>${fn:escapeXml(p.groupTempName)}</td></tr>
  <tr><th>总分</th><td>${p.paperGrade}</td></tr>
  <tr><th>时长</th><td>${p.paperMinute}</td></tr>
  <tr><th>使用次数</th><td>${p.usedCount}</td></tr>
  <tr><th>截止日期</th><td>${p.endDate}</td></tr>
  <tr><th>组卷人</th><td>${fn:escapeXml(p.operUserName)}</td></tr>
  <tr><th>组卷时间</th><td>${p.operTime}</td></tr>
</table>
<p><a href="${ctx}/nopaper/examPaperManage.do?method=loadExamPaper&paperId=${p.paperId}">试题</a></p>
</body></html>
