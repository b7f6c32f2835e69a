<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试题</title></head><body>
<h3>试题</h3>
<%@ include file="msgs.jspf"%>
<c:forEach items="${items}" var="q">
  <div id="question">
    <p>[${q.questionTypeName}] 题号 ${fn:escapeXml(q.questionNo)} 知识点 ${fn:escapeXml(sectionName)} 难度 ${fn:escapeXml(difficultyName)}</p>
    <p class="title">${fn:escapeXml(q.questionName)}</p>
    <ol type="A"><c:forEach items="${q.questionItemContents}" var="o" varStatus="st">
      <li>${fn:escapeXml(o)}<c:if test="${q.answerStates[st.index] == 'true'}"> (√)</c:if></li></c:forEach></ol>
    <c:forEach items="${q.subQuestionList}" var="sq">
      <p class="sub">${fn:escapeXml(sq.questionName)}</p>
      <ol type="A"><c:forEach items="${sq.questionItemContents}" var="o" varStatus="st">
        <li>${fn:escapeXml(o)}<c:if test="${sq.answerStates[st.index] == 'true'}"> (√)</c:if></li></c:forEach></ol>
    </c:forEach>
    <p class="desc">${fn:escapeXml(q.questionDesc)}</p>
  </div>
</c:forEach>
<a href="${ctx}/nopaper/examQuestion.do?method=selectByPage">返回</a>
</body></html>
