<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试题变更记录</title></head><body>
<h3>试题变更记录（${rowsCount}）</h3>
<%@ include file="msgs.jspf"%>
<table id="queryList">
  <tr><th>变更时间</th><th>题号</th><th>题型</th><th>题干</th><th>知识点</th><th>修改人</th></tr>
  <c:forEach items="${queryList}" var="h">
    <tr><td>${h.createDate}</td><td>${fn:escapeXml(h.refNo)}</td>
      <td>${h.questionType}</td><td>${fn:escapeXml(lbs:decryptQ(h.questionTitle, 50))}</td><td>${fn:escapeXml(h.sectionName)}</td>
      <td>${fn:escapeXml(h.creator)}</td></tr>
  </c:forEach>
</table>
<p><c:forEach var="i" begin="1" end="${PageBean.pageNum}"> <a href="${ctx}/nopaper/examQuestion.do?method=selectChangedQuestions&amp;questionId=${empty param.questionId ? paramValues.pkCheckBoxs[0] : param.questionId}&amp;d-1-p=${i}">${i}</a></c:forEach></p>
<a href="${ctx}/nopaper/examQuestion.do?method=selectByPage">返回</a>
</body></html>
