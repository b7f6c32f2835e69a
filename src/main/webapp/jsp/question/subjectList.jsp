<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>考试科目</title></head><body>
<h3>考试科目</h3>
<%@ include file="msgs.jspf"%>
<c:set var="s" value="${examSubjectForm.examSubject}"/>
<form action="${ctx}/nopaper/examSubject.do" method="post">
  <input type="hidden" name="method" value="selectCollection"/>
  名称 <input name="examSubject.subjectName" value="${fn:escapeXml(s.subjectName)}"/>
  编号 <input name="examSubject.subjectNum" value="${fn:escapeXml(s.subjectNum)}"/>
  <button type="submit">查询</button> <a href="${ctx}/nopaper/examSubject.do?method=genToken&forward=add_page">新增</a>
</form>
<form action="${ctx}/nopaper/examSubject.do" method="post">
  <table id="queryList">
    <tr><th></th><th>编号</th><th>名称</th></tr>
    <c:forEach items="${queryList}" var="row">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${row.subjectId}"/></td>
        <td>${fn:escapeXml(row.subjectNum)}</td><td>${fn:escapeXml(row.subjectName)}</td></tr>
    </c:forEach>
  </table>
  <button type="submit" name="method" value="findByPK">修改</button>
  <button type="submit" name="method" value="deleteMultiRecords">删除</button>
</form>
</body></html>
