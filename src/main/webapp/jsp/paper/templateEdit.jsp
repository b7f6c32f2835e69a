<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>组卷模板</title></head><body>
<h3>组卷模板</h3>
<%@ include file="msgs.jspf"%>
<c:set var="t" value="${examPaperConfigForm.paperGroupTemplate}"/>
<form action="${ctx}/nopaper/examPaperConfig.do" method="post">
  <input type="hidden" name="flag" value="${fn:startsWith(param.method, 'add') ? 'add' : 'update'}"/>
  <input type="hidden" name="paperGroupTemplate.groupTempId" value="${t.groupTempId}"/>
  名称 <input name="paperGroupTemplate.groupTempName" value="${fn:escapeXml(t.groupTempName)}"/>
  科目 <select name="paperGroupTemplate.subject.subjectId">
    <c:forEach items="${examSubjectList}" var="o"><option value="${o.code}" ${o.code == t.subject.subjectId ? 'selected' : ''}>${fn:escapeXml(o.name)}</option></c:forEach>
  </select><br/>
  总分 <input name="paperGroupTemplate.paperGrade" value="${t.paperGrade}"/>
  时长(分钟) <input name="paperGroupTemplate.groupTempMinute" value="${t.groupTempMinute}"/>
  章节ID(如 ,101,102,) <c:choose><c:when test="${not empty param.hidChapterName}"><c:set var="hid" value="${param.hidChapterName}"/></c:when>
    <c:when test="${not empty t.chapterIds}"><c:set var="hid" value=",${t.chapterIds},"/></c:when></c:choose>
  <input name="hidChapterName" value="${fn:escapeXml(hid)}"/>
  <c:forEach items="${chapters}" var="c">${c.chapterId} ${fn:escapeXml(c.chapterName)}; </c:forEach><br/>
  难题分 <input name="paperGroupTemplate.difficultyGrade" value="${t.difficultyGrade}"/>
  较难题分 <input name="paperGroupTemplate.difficultyGrade2" value="${t.difficultyGrade2}"/>
  中等题分 <input name="paperGroupTemplate.difficultyGrade3" value="${t.difficultyGrade3}"/><br/>
  知识点分数 <input name="paperGroupTemplate.sectionGradeFrom" value="${t.sectionGradeFrom}"/> -
  <input name="paperGroupTemplate.sectionGradeTo" value="${t.sectionGradeTo}"/>
  知识点重复 <input name="paperGroupTemplate.sectionRepeat" value="${t.sectionRepeat}"/>
  <table id="items">
    <tr><th>题型</th><th>知识点ID</th><th>题数</th><th>每题分</th></tr>
    <c:forEach items="${items}" var="i">
      <tr><td><input name="question_type_id" value="${i.questionType}"/></td><td><input name="section_id" value="${i.section.sectionId}"/></td>
        <td><input name="question_number" value="${i.questionNum}"/></td><td><input name="question_point" value="${i.perQuestionGrade}"/></td></tr>
    </c:forEach>
    <%-- a new row only after "添加题型" (getDetail): the original request's method comes after the forward's --%>
    <c:if test="${paramValues.method[1] == 'getDetail'}">
    <tr><td><select name="question_type_id"><c:forEach items="${examQuestionTypeList}" var="o"><option value="${o.code}">${fn:escapeXml(o.name)}</option></c:forEach></select></td>
      <td><input name="section_id"/></td><td><input name="question_number"/></td><td><input name="question_point"/></td></tr>
    </c:if>
  </table>
  <button type="submit" name="method" value="${param.method}">保存</button>
  <button type="submit" name="method" value="getDetail">添加题型</button>
  <button type="submit" name="method" value="getDefaultTemplate">默认模板</button>
</form>
</body></html>
