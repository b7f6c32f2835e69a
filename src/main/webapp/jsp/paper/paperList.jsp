<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试卷管理</title></head><body>
<c:set var="refine" value="${not empty param.isRefine}"/>
<h3>${refine ? '精品试卷' : '试卷管理'}</h3>
<%@ include file="msgs.jspf"%>
<c:set var="p" value="${examPaperManageForm.examPaper}"/>
<form action="${ctx}/nopaper/examPaperManage.do" method="post">
  <input type="hidden" name="BarId" value="${now.time}"/>
  <c:if test="${param.import_data_main == '1'}"><input type="hidden" name="import_data_main" value="1"/></c:if>
  科目ID <input name="examPaper.subjectId" value="${p.subjectId}"/>
  模板ID <input name="examPaper.groupTempId" value="${p.groupTempId}"/>
  使用 <select name="usedState"><option value="">全部</option>
    <option value="Used" ${examPaperManageForm.usedState == 'Used' ? 'selected' : ''}>已使用</option>
    <option value="UnUsed" ${examPaperManageForm.usedState == 'UnUsed' ? 'selected' : ''}>未使用</option></select>
  截止日期 <input name="beginDate" value="${fn:escapeXml(examPaperManageForm.beginDate)}"/> - <input name="endDate" value="${fn:escapeXml(examPaperManageForm.endDate)}"/>
  <button type="submit" name="method" value="${refine ? 'selectRefineByPage' : 'selectByPage'}">查询</button>
  <button type="submit" name="method" value="deleteQueryUri">删除查询到的未使用试卷</button>
</form>
<p><a href="${ctx}/nopaper/examPaperManage.do?method=confFreePaper">自由组卷</a>
  <a href="${ctx}/nopaper/examPaperManage.do?method=importExamPapersZip">导入试卷包(zip)</a>
  <a href="${ctx}/nopaper/examPaperManage.do?method=importExamPapersDBF">导入试卷包(dbf)</a>
  <a href="${ctx}/nopaper/examPaperManage.do?method=importExamPaper">导入精品试卷</a></p>
<form action="${ctx}/nopaper/examPaperManage.do" method="post">
  <c:if test="${refine}"><input type="hidden" name="isRefine" value="Yes"/></c:if>
  <c:if test="${param.import_data_main == '1'}"><input type="hidden" name="import_data_main" value="1"/></c:if>
  <table id="queryList">
    <tr><th></th><th>编号</th><th>名称</th><th>科目</th><th>模板</th><th>总分</th><th>时长</th><th>使用次数</th><th>截止日期</th><th>组卷人</th><th>组卷时间</th></tr>
    <c:forEach items="${queryList}" var="row">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${row.paperId}"/></td>
        <td><a href="${ctx}/nopaper/examPaperManage.do?method=viewExamPaper&id=${row.paperId}">${row.paperId}</a></td>
        <td><a href="${ctx}/nopaper/examPaperManage.do?method=loadExamPaper&paperId=${row.paperId}">${fn:escapeXml(row.examPaperName)}</a></td>
        <td>${fn:escapeXml(row.subjectName)}</td><td>${fn:escapeXml(row.groupTempName)}</td><td>${row.paperGrade}</td>
        <td>${row.paperMinute}</td><td>${row.usedCount}</td><td>${row.endDate}</td><td>${fn:escapeXml(row.operUserName)}</td><td>${row.operTime}</td></tr>
    </c:forEach>
  </table>
  共 ${rowsCount} 条
  <button type="submit" name="method" value="viewExamUsedPaper">查看</button>
  <button type="submit" name="method" value="exportExamPaperConf">导出精品试卷</button>
  <button type="submit" name="method" value="deletePapers">删除</button>
</form>
</body></html>
