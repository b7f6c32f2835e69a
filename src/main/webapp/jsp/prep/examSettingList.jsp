<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>考试设置</title></head>
<body>
<h2>考试设置</h2>
<form method="get" action="${ctx}/t2/examSetting.do">
  <input type="hidden" name="method" value="list"/>
  考试名称 <input type="text" name="name" value="${fn:escapeXml(cond.name)}"/>
  创建人 <input type="text" name="creatorName" value="${fn:escapeXml(cond.creatorName)}"/>
  <input type="submit" value="查询"/>
</form>
<form id="settings">
<table border="1">
  <tr><th></th><th>考试名称</th><th>开始时间</th><th>结束时间</th><th>考试次数</th><th>创建人</th></tr>
  <c:forEach var="s" items="${PageBean.pageData}">
  <tr><td><input type="checkbox" name="id" value="${s.id}"/></td>
      <td><a href="${ctx}/t2/examSetting.do?method=edit&amp;id=${s.id}">${fn:escapeXml(s.name)}</a></td>
      <td><fmt:formatDate value="${s.beginDate}" pattern="yyyy-MM-dd HH:mm"/></td>
      <td><fmt:formatDate value="${s.endDate}" pattern="yyyy-MM-dd HH:mm"/></td>
      <td>${s.examSize}</td><td>${fn:escapeXml(s.creatorName)}</td></tr>
  </c:forEach>
</table>
<p>共 ${PageBean.rowsCount} 条
<c:forEach var="i" begin="1" end="${PageBean.pageNum}"> <a href="${ctx}/t2/examSetting.do?method=list&amp;pageIdx=${i}">${i}</a></c:forEach></p>
<button type="button" onclick="dlt()">删除</button>
</form>
<p id="state"></p>
<p><a href="${ctx}/t2/examSetting.do?method=edit">新增考试设置</a></p>
<script>
// dlt answers {state,taskId}; the list is shown again once the task is done
function dlt() {
  var body = new URLSearchParams(new FormData(document.getElementById('settings')));
  body.append('method', 'dlt');
  fetch('${ctx}/t2/examSetting.do', {method: 'POST', body: body}).then(function (r) { return r.json(); }).then(function (d) {
    if (d.state == 0) { setTimeout(function () { location.reload(); }, 1000); }
  });
}
</script>
</body>
</html>
