<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>章节</title></head><body>
<h3>章节</h3>
<%@ include file="msgs.jspf"%>
<c:set var="c" value="${chapterForm.chapter}"/>
<form action="${ctx}/nopaper/chapter.do" method="post">
  <input type="hidden" name="method" value="${param.method}"/>
  <c:if test="${param.method == 'update'}"><input type="hidden" name="chapter.chapterId" value="${c.chapterId}"/></c:if>
  科目ID <input name="chapter.examSubject.subjectId" value="${c.examSubject.subjectId}"/>
  名称 <input name="chapter.chapterName" value="${fn:escapeXml(c.chapterName)}"/>
  <button type="submit">保存</button> <a href="${ctx}/nopaper/chapter.do?method=selectCollection">返回</a>
</form>
</body></html>
