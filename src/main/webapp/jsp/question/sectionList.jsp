<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>知识点</title></head><body>
<h3>知识点</h3>
<%@ include file="msgs.jspf"%>
<form action="${ctx}/nopaper/section.do" method="post">
  <input type="hidden" name="method" value="selectCollection"/>
  科目ID <input name="section.subjectId" value="${sectionForm.section.subjectId}"/>
  章节ID <input name="section.chapter.chapterId" value="${sectionForm.section.chapter.chapterId}"/>
  <button type="submit">查询</button> <a href="${ctx}/nopaper/section.do?method=refresh&flag=add">新增</a>
</form>
<form action="${ctx}/nopaper/section.do" method="post">
  <table id="queryList">
    <tr><th></th><th>章节</th><th>知识点</th><th>类型</th><th>顺序</th></tr>
    <c:forEach items="${queryList}" var="row">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${row.sectionId}"/></td>
        <td>${fn:escapeXml(row.chapter.chapterName)}</td><td>${fn:escapeXml(row.sectionName)}</td>
        <td>${row.sectionType}</td><td>${row.order}</td></tr>
    </c:forEach>
  </table>
  <button type="submit" name="method" value="findByPK">修改</button>
  <button type="submit" name="method" value="deleteMultiRecords">删除</button>
</form>
</body></html>
