<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>题库</title></head><body>
<h3>题库</h3>
<form action="${ctx}/t2/question.do" method="get">
  <input type="hidden" name="method" value="list"/>
  科目ID <input name="subjectId" value="${cond.subjectId}"/>
  题型 <select name="questionType"><option value=""></option>
    <c:forEach items="${examQuestionTypeList}" var="t"><option value="${t.code}" ${t.code == cond.questionType ? 'selected' : ''}>${t.desc}</option></c:forEach>
  </select>
  知识点 <select name="section"><option value="0"></option>
    <c:forEach items="${examQuestionSectionList}" var="o"><option value="${o.sectionId}" ${o.sectionId == cond.section ? 'selected' : ''}>${fn:escapeXml(o.sectionName)}</option></c:forEach>
  </select>
  题号 <input name="questionNo" value="${fn:escapeXml(cond.questionNo)}"/>
  <button type="submit">查询</button> <a href="${ctx}/t2/question.do?method=edit">新增</a>
  <a href="${ctx}/jsp/question/t2Import.jsp">导入</a>
</form>
<form action="${ctx}/t2/question.do" method="post">
  <table id="queryList">
    <tr><th></th><th>题号</th><th>题型</th><th>题干</th><th>知识点</th><th>难度</th><th></th></tr>
    <c:forEach items="${PageBean.pageData}" var="q">
      <tr><td><input type="checkbox" name="id" value="${q.questionId}"/></td><td>${fn:escapeXml(q.refNo)}</td>
        <td>${q.questionType.desc}</td><td>${fn:escapeXml(lbs:decryptQ(q.questionTitle, 50))}</td>
        <td>${fn:escapeXml(q.sectionName)}</td><td>${q.difficultyLabel}</td>
        <td><a href="${ctx}/t2/question.do?method=view&id=${q.questionId}">查看</a>
          <a href="${ctx}/t2/question.do?method=edit&id=${q.questionId}">修改</a>
          <a href="${ctx}/t2/question.do?method=hisList&questionId=${q.questionId}">历史</a></td></tr>
    </c:forEach>
  </table>
  共${PageBean.rowsCount}条，第${PageBean.currentPageIdx}/${PageBean.pageNum}页
  <button type="submit" name="method" value="dlt">删除</button>
  <button type="submit" name="method" value="export">导出</button>
  <a href="${ctx}/t2/question.do?method=downExport">下载导出文件</a>
</form>
</body></html>
