<%@ include file="/common/taglibs.jsp"%><%@ page pageEncoding="UTF-8"%>
<html><head><title>生成试卷分发包</title></head><body>
<h3>生成试卷分发包</h3>
<%@ include file="msgs.jspf"%>
<form action="${ctx}/nopaper/examPaperDistribute.do" method="post">
  <input type="hidden" name="BarId" value="${now.time}"/>
  <input type="hidden" name="examPaperDistribute.operUserName" value="${fn:escapeXml(sessionScope.LOGIN_USER.userName)}"/>
  <input type="hidden" name="examPaperDistribute.operTime" value="<fmt:formatDate value="${now}" pattern="yyyy-MM-dd HH:mm:ss"/>"/>
  科目类型 <select name="examPaperDistribute.subjectType"><option value="1">财经法规</option><option value="2">财经法规+会计基础</option>
    <option value="3">财经法规+会计基础+初级电算化</option></select>
  每包试卷数 <input name="examPaperDistribute.paperCount"/>
  试卷截止日期 <input name="examPaperDistribute.paperExpireDate"/>
  数量 <input name="examPaperDistribute.distributeCount"/>
  <button type="submit" name="method" value="addPaperDistirbute">生成分发包</button>
  <button type="submit" name="method" value="dispensePapers">按考生数分包下载</button>
</form>
</body></html>
