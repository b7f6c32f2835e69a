<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试题</title></head><body>
<%-- Question is a question (view) or a saved earlier state of one (hisView) --%>
<c:set var="q" value="${Question}"/>
<h3>试题 ${fn:escapeXml(q.refNo)}</h3>
<div id="question">
  <p>知识点 ${fn:escapeXml(q.sectionName)} 难度 ${q.difficulty}</p>
  <p class="title">${fn:escapeXml(lbs:decryptQ(q.questionTitle, 0))}</p>
  <ol type="A"><c:forEach items="${q.options}" var="o">
    <li>${fn:escapeXml(lbs:decryptQ(o.optionContent, 0))}<c:if test="${o.isAnswer}"> (√)</c:if></li></c:forEach></ol>
  <p class="desc">${fn:escapeXml(lbs:decryptQ(q.questionDesc, 0))}</p>
</div>
<a href="${ctx}/t2/question.do?method=list&subjectId=${q.subjectId}">返回</a>
</body></html>
