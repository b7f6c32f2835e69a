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
    <tr><th></th><th>编号</th><th>名称</th><th>科目ID</th><th>总分</th><th>时长</th><th>题数</th></tr>
    <c:forEach items="${queryList}" var="row">
      <tr><td><input type="checkbox" name="pkCheckBoxs" value="${row.groupTempId}"/></td><td>${row.groupTempId}</td>
        <td>${fn:escapeXml(row.groupTempName)}</td><td>${row.subject.subjectId}</td><td>${row.paperGrade}</td><td>${row.groupTempMinute}</td><td>${row.questionCount}</td></tr>
    </c:forEach>
  </table>
  共 ${rowsCount} 条
  <button type="submit" name="method" value="findByPK">修改</button>
  <button type="submit" name="method" value="deletePaperConfig">删除</button>
</form>
<h4>随机组卷</h4>
<%-- makePapers takes its conditions as a JSON body and answers with the task id of its progress bar --%>
<form id="make" onsubmit="var f=this,x=new XMLHttpRequest();x.open('POST','${ctx}/nopaper/examPaperManage.do?method=makePapers');
    x.onload=function(){var id=JSON.parse(x.responseText).taskId;document.getElementById('made').innerHTML='<a href=\'${ctx}/pbar/processBar.do?method=info&id='+id+'\'>进度</a>';};
    x.send(JSON.stringify({groupTempId:f.groupTempId.value,subjectId:f.subjectId.value,paperCount:f.paperCount.value,endDate:f.endDate.value}));return false;">
  模板ID <input name="groupTempId"/> 科目ID <input name="subjectId"/> 份数 <input name="paperCount"/> 截止日期 <input name="endDate"/>
  <button type="submit">生成</button> <span id="made"></span>
</form>
</body></html>
