<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>章节</title></head><body>
<h3>章节</h3>
<%@ include file="msgs.jspf"%>
<form action="${ctx}/nopaper/chapter.do" method="post">
  <input type="hidden" name="method" value="selectCollection"/>
  名称 <input name="chapter.chapterName" value="${fn:escapeXml(chapterForm.chapter.chapterName)}"/>
  <button type="submit">查询</button> <a href="${ctx}/nopaper/chapter.do?method=genToken&forward=add_page">新增</a>
</form>
<form action="${ctx}/nopaper/chapter.do" method="post">
  <table id="queryList">
    <tr><th></th><th>科目</th><th>章节</th></tr>
    <c:forEach items="${queryList}" var="row">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${row.chapterId}"/></td>
        <td>${fn:escapeXml(row.examSubject.subjectName)}</td><td>${fn:escapeXml(row.chapterName)}</td></tr>
    </c:forEach>
  </table>
  <button type="submit" name="method" value="findByPK">修改</button>
  <button type="submit" name="method" value="deleteMultiRecords">删除</button>
</form>
</body></html>
