<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>试卷升级</title></head>
<body>
<h2>从中心服务器升级试卷</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<form action="${ctx}/nopaper/upgradeExamPaper.do" method="post">
  <input type="hidden" name="method" value="upgradeExamPapers"/>
  <input type="hidden" name="BarId" value="upgradeExamPaper"/>
  <input type="submit" value="升级试卷"/>
</form>
<p><a href="${ctx}/nopaper/upgradeExamPaper.do?method=genToken&forward=Download_Local_ExamPaper">下载试卷</a></p>
</body>
</html>
