<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>导出精品试卷</title></head><body>
<h3>导出精品试卷</h3>
<%@ include file="msgs.jspf"%>
<%-- exportExamPaper takes params = "paperId:名称,paperId:名称" --%>
<form action="${ctx}/nopaper/examPaperManage.do" method="post">
  <input type="hidden" name="method" value="exportExamPaper"/> <input type="hidden" name="BarId" value="${now.time}"/>
  <table id="examPapers"><tr><th>编号</th><th>科目</th><th>名称</th></tr>
    <c:forEach items="${examPapers}" var="p" varStatus="s">
      <tr><td>${p.paperId}</td><td>${fn:escapeXml(p.subjectName)}</td><td>${fn:escapeXml(p.examPaperName)}</td></tr>
      <c:set var="params" value="${params}${s.first ? '' : ','}${p.paperId}:${p.examPaperName}"/>
    </c:forEach>
  </table>
  试卷(编号:名称,…) <input name="params" size="80" value="${fn:escapeXml(params)}"/>
  <button type="submit">导出</button>
</form>
</body></html>
