<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试卷内容</title></head><body>
<%@ include file="msgs.jspf"%>
<c:if test="${not empty paperMap}">
  <h3>试卷 ${paperMap.paperId}：${fn:escapeXml(paperMap.subjectName)}</h3>
  <p>总分 ${paperMap.paperGrade}，时长 ${paperMap.paperMinute} 分钟</p>
</c:if>
<c:forEach items="${result}" var="q">
  <div class="question"><b>${fn:escapeXml(q.questionTypeName)}</b> ${fn:escapeXml(q.questionTitle)}
    <c:forEach items="${q.options}" var="o"><div class="option">${fn:escapeXml(o.optionContent)}</div></c:forEach>
    <c:forEach items="${q.examQuestionList}" var="s">
      <div class="sub">${fn:escapeXml(s.questionTitle)}
        <c:forEach items="${s.options}" var="o"><div class="option">${fn:escapeXml(o.optionContent)}</div></c:forEach></div>
    </c:forEach>
  </div>
</c:forEach>
<c:if test="${not empty questionIds}">
  <%-- the preview of a free assembly (showTempPapers): make the paper from these questions --%>
  <form action="${ctx}/nopaper/examPaperManage.do" method="post">
    <input type="hidden" name="method" value="freeMakePapers"/>
    <input type="hidden" name="groupTempId" value="${fn:escapeXml(param.groupTempId)}"/>
    <input type="hidden" name="questionIds" value="${fn:escapeXml(questionIds)}"/>
    截止日期 <input name="endDate"/> <button type="submit">生成试卷</button>
  </form>
</c:if>
</body></html>
