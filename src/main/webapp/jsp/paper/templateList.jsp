<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>组卷模板</title></head><body>
<h3>组卷模板</h3>
<%@ include file="msgs.jspf"%>
<form action="${ctx}/nopaper/examPaperConfig.do" method="post">
  <input type="hidden" name="method" value="selectPaperConfig"/>
  名称 <input name="paperGroupTemplate.groupTempName" value="${fn:escapeXml(examPaperConfigForm.paperGroupTemplate.groupTempName)}"/>
  <button type="submit">查询</button> <a href="${ctx}/nopaper/examPaperConfig.do?method=getDetail&flag=add">新增</a>
</form>
<form action="${ctx}/nopaper/examPaperConfig.do" method="post">
  <table id="queryList">
    <tr><th></th><th>编号</th><th>名称</th><th>总分</th><th>时长</th><th>题数</th></tr>
    <c:forEach items="${queryList}" var="row">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${row.groupTempId}"/></td><td>${row.groupTempId}</td>
        <td>${fn:escapeXml(row.groupTempName)}</td><td>${row.paperGrade}</td><td>${row.groupTempMinute}</td><td>${row.questionCount}</td></tr>
    </c:forEach>
  </table>
  共 ${rowsCount} 条
  <button type="submit" name="method" value="findByPK">修改</button>
  <button type="submit" name="method" value="deletePaperConfig">删除</button>
</form>
</body></html>
