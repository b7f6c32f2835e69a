<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>导入试题</title></head><body>
<h3>正在导入试题</h3>
<p>任务 <span id="taskId">${taskId}</span>：<a href="${ctx}/pbar/processBar.do?method=info&id=${taskId}">查看进度</a></p>
<a href="${ctx}/t2/question.do?method=list">返回</a>
</body></html>
