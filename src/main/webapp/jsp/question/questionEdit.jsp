<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试题</title></head><body>
<h3>试题</h3>
<%@ include file="msgs.jspf"%>
<%-- options post as item_contents/item_answer_state; sub-questions of analysis questions post their options
     in one list: each sub-question's options closed by an "@" entry, or for case analysis each option followed
     by a "sub-question@option@text" entry --%>
<c:set var="vo" value="${examQuestionForm.examQuestionVO}"/>
<c:set var="add" value="${param.method == 'addQuestion'}"/>
<c:set var="optionCount" value="${empty param.optionCount ? 4 : param.optionCount}"/>
<form action="${ctx}/nopaper/examQuestion.do" method="post">
  <input type="hidden" name="method" value="${param.method}"/>
  <c:if test="${!add}"><input type="hidden" name="examQuestionVO.questionPid" value="${vo.questionPid}"/></c:if>
  题型 <select name="examQuestionVO.questionTypeId">
    <c:forEach items="singleSelect,multiSelect,judge,caseAnalysis,calcAnalysis" var="t"><option ${t == vo.questionTypeId ? 'selected' : ''}>${t}</option></c:forEach>
  </select>
  科目ID <input name="examQuestionVO.subjectPid" value="${vo.subjectPid}"/>
  知识点ID <input name="examQuestionVO.section" value="${vo.section}"/>
  难度 <input name="examQuestionVO.difficultyId" value="${vo.difficultyId}"/>
  题号 <input name="examQuestionVO.questionNo" value="${fn:escapeXml(vo.questionNo)}"/><br/>
  题干 <textarea name="examQuestionVO.questionName">${fn:escapeXml(vo.questionName)}</textarea><br/>
  <c:choose>
    <c:when test="${add}"><c:forEach begin="1" end="${optionCount}">
      选项 <input name="item_contents"/> <select name="item_answer_state"><option value="false">错</option><option value="true">对</option></select><br/>
    </c:forEach>
    <c:forEach begin="1" end="${empty param.subCount ? 0 : param.subCount}" varStatus="s">
      小题${s.index} <input name="newContents_question"/><br/>
      <c:forEach begin="1" end="${optionCount}">
        选项 <input name="newContents"/> <select name="newAnwserState"><option value="false">错</option><option value="true">对</option></select><br/>
      </c:forEach><input type="hidden" name="newContents" value="@"/><input type="hidden" name="newAnwserState" value="@"/>
    </c:forEach></c:when>
    <c:otherwise><c:forEach items="${items}" var="q">
      <c:forEach items="${q.questionItemContents}" var="o" varStatus="st">
        选项 <input name="item_contents" value="${fn:escapeXml(o)}"/> <select name="item_answer_state"><option value="false">错</option>
          <option value="true" ${q.answerStates[st.index] == 'true' ? 'selected' : ''}>对</option></select><br/>
      </c:forEach>
      <c:forEach items="${q.subQuestionList}" var="sq" varStatus="s">
        <input type="hidden" name="childQestionPids" value="${sq.questionPid}"/>
        小题 <input name="childQestionIdName" value="${fn:escapeXml(sq.questionName)}"/><br/>
        <c:forEach items="${sq.questionItemContents}" var="o" varStatus="st">
          选项 <input name="item_contents" value="${fn:escapeXml(o)}"/>
          <c:choose><c:when test="${q.questionTypeId == 'caseAnalysis'}"><%-- sub-question@option@text after each option --%>
            <input type="hidden" name="item_contents" value="${s.count}@${st.count}@${fn:escapeXml(o)}"/><br/></c:when>
          <c:otherwise><select name="item_answer_state"><option value="false">错</option>
            <option value="true" ${sq.answerStates[st.index] == 'true' ? 'selected' : ''}>对</option></select><br/></c:otherwise></c:choose>
        </c:forEach><c:if test="${q.questionTypeId != 'caseAnalysis'}"><input type="hidden" name="item_contents" value="@"/><input type="hidden" name="item_answer_state" value="@"/></c:if>
      </c:forEach>
    </c:forEach></c:otherwise>
  </c:choose>
  解析 <textarea name="examQuestionVO.questionDesc">${fn:escapeXml(vo.questionDesc)}</textarea><br/>
  <button type="submit">保存</button> <a href="${ctx}/nopaper/examQuestion.do?method=selectByPage">返回</a>
</form>
</body></html>
