<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试题历史</title></head><body>
<h3>试题历史</h3>
<table id="queryList">
  <tr><th>变更时间</th><th>题号</th><th>题干</th><th></th></tr>
  <c:forEach items="${PageBean.pageData}" var="h">
    <tr><td>${h.createDate}</td><td>${fn:escapeXml(h.refNo)}</td><td>${fn:escapeXml(lbs:decryptQ(h.questionTitle, 50))}</td>
      <td><a href="${ctx}/t2/question.do?method=hisView&id=${h.changedQuestionId}">查看</a></td></tr>
  </c:forEach>
</table>
共${PageBean.rowsCount}条 <a href="${ctx}/t2/question.do?method=list">返回</a>
</body></html>
