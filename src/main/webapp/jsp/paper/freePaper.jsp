<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>自由组卷</title></head><body>
<h3>自由组卷</h3>
<%@ include file="msgs.jspf"%>
<%-- the bank's questions: ajaxQuestion / ajaxQuestionPageCount (subjectId, questionType, sectionId, difficultyId, operUserId, pageIdx);
     the template's items: ajaxTempDetail (groupTempId) --%>
<form action="${ctx}/nopaper/examPaperManage.do" method="post">
  <input type="hidden" name="method" value="showTempPapers"/>
  模板 <select name="groupTempId">
    <c:forEach items="${groupTemps}" var="t"><option value="${t.groupTempId}">${fn:escapeXml(t.groupTempName)}</option></c:forEach>
  </select>
  试题ID(逗号分隔) <input name="questionIds" size="60"/>
  <button type="submit">预览</button>
</form>
</body></html>
