<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试卷</title></head><body>
<c:set var="refines" value="${not empty param.refines}"/>
<h3>${refines ? '精品试卷' : '自组试卷'}</h3>
<form action="${ctx}/t2/paper.do" method="post">
  <input type="hidden" name="method" value="${refines ? 'refines' : 'list'}"/>
  科目 <select name="subjectId"><option value="0">全部</option>
    <c:forEach items="${ExamSubjects}" var="s"><option value="${s.subjectId}" ${s.subjectId == cond.subjectId ? 'selected' : ''}>${fn:escapeXml(s.subjectName)}</option></c:forEach></select>
  模板ID <input name="groupTempId" value="${cond.groupTempId}"/>
  名称 <input name="examPaperName" value="${fn:escapeXml(cond.examPaperName)}"/>
  <button type="submit">查询</button>
</form>
<c:if test="${not empty PaperGroupTemplates}"><p>定制组卷：
  <c:forEach items="${PaperGroupTemplates}" var="t"><a href="${ctx}/t2/paper.do?method=edit&tid=${t.groupTempId}">${fn:escapeXml(t.groupTempName)}</a> </c:forEach></p></c:if>
<form action="${ctx}/t2/paper.do" method="post">
  <input type="hidden" name="method" value="dlt"/>
  <table id="queryList">
    <tr><th></th><th>编号</th><th>名称</th><th>科目</th><th>模板</th><th>总分</th><th>时长</th><th>使用次数</th><th>截止日期</th></tr>
    <c:forEach items="${PageBean.pageData}" var="row">
      <tr><td><input type="checkbox" name="id" value="${row.paperId}"/></td>
        <td><a href="${ctx}/t2/paper.do?method=viewExamPaper&id=${row.paperId}">${row.paperId}</a></td>
        <td><a href="${ctx}/t2/paper.do?method=edit&pid=${row.paperId}">${fn:escapeXml(row.examPaperName)}</a></td>
        <td>${fn:escapeXml(row.subjectName)}</td><td>${fn:escapeXml(row.groupTempName)}</td><td>${row.paperGrade}</td>
        <td>${row.paperMinute}</td><td>${row.usedCount}</td><td>${row.endDate}</td></tr>
    </c:forEach>
  </table>
  共 ${PageBean.rowsCount} 条 <button type="submit">删除</button>
</form>
</body></html>
