<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>难易程度</title></head><body>
<h3>难易程度</h3>
<%@ include file="msgs.jspf"%>
<c:set var="d" value="${questionDifficultyForm.questionDifficulty}"/>
<form action="${ctx}/nopaper/difficulty.do" method="post">
  <input type="hidden" name="method" value="selectCollection"/>
  名称 <input name="questionDifficulty.difficultyName" value="${fn:escapeXml(d.difficultyName)}"/>
  级别 <input name="questionDifficulty.difficultyLevel" value="${fn:escapeXml(d.difficultyLevel)}"/>
  <button type="submit">查询</button> <a href="${ctx}/nopaper/difficulty.do?method=genToken&forward=add_page">新增</a>
</form>
<form action="${ctx}/nopaper/difficulty.do" method="post">
  <table id="queryList">
    <tr><th></th><th>名称</th><th>级别</th></tr>
    <c:forEach items="${queryList}" var="row">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${row.difficultyId}"/></td>
        <td>${fn:escapeXml(row.difficultyName)}</td><td>${fn:escapeXml(row.difficultyLevel)}</td></tr>
    </c:forEach>
  </table>
  <button type="submit" name="method" value="findByPK">修改</button>
  <button type="submit" name="method" value="deleteMultiRecords">删除</button>
</form>
</body></html>
