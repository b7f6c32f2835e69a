<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>下载试卷</title></head>
<body>
<h2>从中心服务器下载试卷</h2>
<html:errors/>
<html:messages id="m" message="true"><p class="msg">${m}</p></html:messages>
<html:form action="/nopaper/upgradeExamPaper.do" method="post">
  <input type="hidden" name="BarId" value="downloadExamPaper"/>
  级别(id-名称) <html:text property="upgradeExamPaper.levelName"/>
  科目(id-名称，空格分隔) <html:text property="upgradeExamPaper.subjectId"/><br/>
  试卷有效期 <html:text property="upgradeExamPaper.paperBeginDate"/> 至 <html:text property="upgradeExamPaper.paperEndDate"/>
  试卷数量 <html:text property="upgradeExamPaper.paperNum"/><br/>
  中心服务器用户 <html:text property="upgradeExamPaper.operUser"/> 密码 <html:password property="upgradeExamPaper.operUserPassword"/><br/>
  <button type="submit" name="method" value="calculatePaperNum">计算试卷数量</button>
  <button type="submit" name="method" value="dowloadUpgradeExamPapers">下载试卷</button>
  <button type="submit" name="method" value="selectByPage">查询下载记录</button>
</html:form>
<table border="1">
  <tr><th>级别</th><th>科目</th><th>有效期</th><th>数量</th><th>已下载</th><th>操作日期</th><th>操作人</th></tr>
  <c:forEach var="u" items="${queryList}">
    <tr><td><c:out value="${u.levelName}"/></td><td><c:out value="${u.subjectName}"/></td><td>${u.paperBeginDate} ~ ${u.paperEndDate}</td>
      <td>${u.paperNum}</td><td>${u.paperNumSuccess}</td><td>${u.operateDate} ${u.operateTime}</td><td><c:out value="${u.operUser}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
