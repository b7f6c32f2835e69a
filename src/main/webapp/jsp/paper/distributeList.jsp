<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试卷分发包</title></head><body>
<h3>试卷分发包</h3>
<%@ include file="msgs.jspf"%>
<c:set var="d" value="${examPaperDistributeForm.examPaperDistribute}"/>
<form action="${ctx}/nopaper/examPaperDistribute.do" method="post">
  科目类型 <input name="examPaperDistribute.subjectType" value="${fn:escapeXml(d.subjectType)}"/>
  每包试卷数 <input name="examPaperDistribute.paperCount" value="${fn:escapeXml(d.paperCount)}"/>
  截止日期 <input name="examPaperDistribute.paperExpireDate" value="${fn:escapeXml(d.paperExpireDate)}"/>
  导出时间 <input name="queryBeginDate" value="${fn:escapeXml(examPaperDistributeForm.queryBeginDate)}"/> - <input name="queryEndDate" value="${fn:escapeXml(examPaperDistributeForm.queryEndDate)}"/>
  <button type="submit" name="method" value="selectCollection">查询</button>
  <button type="submit" name="method" value="deleteAllQueryRecords">删除查询到的分发包</button>
  <a href="${ctx}/nopaper/examPaperDistribute.do?method=genToken&forward=add_page">生成分发包</a>
</form>
<form action="${ctx}/nopaper/examPaperDistribute.do" method="post">
  <table id="queryList">
    <tr><th></th><th>编号</th><th>科目类型</th><th>每包试卷数</th><th>截止日期</th><th>文件</th><th>导出人</th><th>导出时间</th></tr>
    <c:forEach items="${queryList}" var="row">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${row.distributeId}"/></td><td>${row.distributeId}</td>
        <td>${fn:escapeXml(row.subjectType)}</td><td>${fn:escapeXml(row.paperCount)}</td><td>${fn:escapeXml(row.paperExpireDate)}</td>
        <td>${fn:escapeXml(row.fileName)}</td><td>${fn:escapeXml(row.operUserName)}</td><td>${fn:escapeXml(row.operTime)}</td></tr>
    </c:forEach>
  </table>
  <button type="submit" name="method" value="downloadMultiRecords">下载</button>
  <button type="submit" name="method" value="deleteMultiRecords">删除</button>
</form>
<h4>智能下载</h4>
<form action="${ctx}/nopaper/examPaperDistribute.do" method="post">
  <input type="hidden" name="method" value="intelDownloadRecords"/>
  科目类型 <input name="examPaperDistribute.subjectType"/> 每包试卷数 <input name="examPaperDistribute.paperCount"/>
  截止日期 <input name="examPaperDistribute.paperExpireDate"/> 包数 <input name="examPaperDistribute.distributeCount"/>
  <button type="submit">下载</button>
</form>
</body></html>
