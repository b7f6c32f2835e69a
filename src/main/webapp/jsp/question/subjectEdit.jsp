<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>考试科目</title></head><body>
<h3>考试科目</h3>
<%@ include file="msgs.jspf"%>
<c:set var="s" value="${examSubjectForm.examSubject}"/>
<form action="${ctx}/nopaper/examSubject.do" method="post">
  <input type="hidden" name="method" value="${param.method}"/>
  <c:if test="${param.method == 'update'}"><input type="hidden" name="examSubject.subjectId" value="${s.subjectId}"/></c:if>
  编号 <input name="examSubject.subjectNum" value="${fn:escapeXml(s.subjectNum)}"/>
  名称 <input name="examSubject.subjectName" value="${fn:escapeXml(s.subjectName)}"/>
  <button type="submit">保存</button> <a href="${ctx}/nopaper/examSubject.do?method=selectCollection">返回</a>
</form>
</body></html>
