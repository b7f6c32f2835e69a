<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>知识点</title></head><body>
<h3>知识点</h3>
<%@ include file="msgs.jspf"%>
<c:set var="s" value="${sectionForm.section}"/>
<form action="${ctx}/nopaper/section.do" method="post">
  <c:if test="${param.method == 'update'}"><input type="hidden" name="section.sectionId" value="${s.sectionId}"/></c:if>
  科目 <select name="section.chapter.examSubject.subjectId">
    <c:forEach items="${examSubjectList}" var="o"><option value="${o.code}" ${o.code == s.chapter.examSubject.subjectId ? 'selected' : ''}>${fn:escapeXml(o.name)}</option></c:forEach>
  </select>
  章节 <select name="section.chapter.chapterId">
    <c:forEach items="${sectionChapterList}" var="o"><option value="${o.code}" ${o.code == s.chapter.chapterId ? 'selected' : ''}>${fn:escapeXml(o.name)}</option></c:forEach>
  </select>
  名称 <input name="section.sectionName" value="${fn:escapeXml(s.sectionName)}"/>
  类型 <select name="section.sectionType">
    <c:forEach items="${sectionTypes}" var="o"><option value="${o.code}" ${o.code == s.sectionType ? 'selected' : ''}>${o.name}</option></c:forEach>
  </select>
  顺序 <input name="section.order" value="${s.order}"/>
  <button type="submit" name="method" value="${param.method}">保存</button>
  <button type="submit" name="method" value="refresh">刷新章节</button><input type="hidden" name="flag" value="${param.method == 'insert' ? 'add' : 'update'}"/>
  <a href="${ctx}/nopaper/section.do?method=selectCollection">返回</a>
</form>
</body></html>
