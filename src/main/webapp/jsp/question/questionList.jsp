<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>试题</title></head><body>
<h3>试题</h3>
<%@ include file="msgs.jspf"%>
<form action="${ctx}/nopaper/examQuestionList.do" method="post">
  <input type="hidden" name="method" value="selectByPage"/>
  科目ID <input name="subjectId" value="${cond.subjectId}"/>
  题型 <select name="questionType"><option value=""></option>
    <c:forEach items="${examQuestionTypeList}" var="t"><option value="${t.code}" ${t.code == cond.questionType ? 'selected' : ''}>${t.desc}</option></c:forEach>
  </select>
  知识点 <select name="section"><option value="0"></option>
    <c:forEach items="${examQuestionSectionList}" var="o"><option value="${o.sectionId}" ${o.sectionId == cond.section ? 'selected' : ''}>${fn:escapeXml(o.sectionName)}</option></c:forEach>
  </select>
  难度 <input name="difficulty" value="${cond.difficulty}"/> 题号 <input name="questionNo" value="${fn:escapeXml(cond.questionNo)}"/>
  <button type="submit">查询</button>
  <a href="${ctx}/nopaper/examQuestion.do?method=genToken&forward=add">新增</a>
  <a href="${ctx}/nopaper/examQuestion.do?method=importSplitQuestionZip">导入TXT</a>
  <a href="${ctx}/nopaper/examQuestion.do?method=importQuestion">导入试题文件</a>
</form>
<form action="${ctx}/nopaper/examQuestion.do" method="post">
  <table id="queryList">
    <tr><th></th><th>ID</th><th>题号</th><th>题型</th><th>题干</th><th>知识点</th><th>难度</th><th>科目</th></tr>
    <c:forEach items="${PageBean.pageData}" var="q">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${q.questionId}"/></td><td>${q.questionId}</td>
        <td>${fn:escapeXml(q.refNo)}</td><td>${q.questionType.desc}</td><td>${fn:escapeXml(lbs:decryptQ(q.questionTitle, 50))}</td>
        <td>${fn:escapeXml(q.sectionName)}</td><td>${q.difficulty}</td><td>${fn:escapeXml(q.subjectName)}</td></tr>
    </c:forEach>
  </table>
  共${PageBean.rowsCount}条，第${PageBean.currentPageIdx}/${PageBean.pageNum}页
  <button type="submit" name="method" value="viewByPK">查看</button>
  <button type="submit" name="method" value="findByPK">修改</button>
  <button type="submit" name="method" value="deleteQuestion">删除</button>
  <button type="submit" name="method" value="selectChangedQuestions">变更记录</button>
</form>
</body></html>
