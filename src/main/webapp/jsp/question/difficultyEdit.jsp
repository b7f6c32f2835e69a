<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>难易程度</title></head><body>
<h3>难易程度</h3>
<%@ include file="msgs.jspf"%>
<c:set var="d" value="${questionDifficultyForm.questionDifficulty}"/>
<form action="${ctx}/nopaper/difficulty.do" method="post">
  <input type="hidden" name="method" value="${param.method}"/>
  <c:if test="${param.method == 'update'}"><input type="hidden" name="questionDifficulty.difficultyId" value="${d.difficultyId}"/></c:if>
  名称 <input name="questionDifficulty.difficultyName" value="${fn:escapeXml(d.difficultyName)}"/>
  级别 <input name="questionDifficulty.difficultyLevel" value="${fn:escapeXml(d.difficultyLevel)}"/>
  <button type="submit">保存</button> <a href="${ctx}/nopaper/difficulty.do?method=selectCollection">返回</a>
</form>
</body></html>
