<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<html>
<head><title>交卷信息</title></head>
<body>
<h2>${preSubjectName} 已交卷</h2>
<p>考生：${stuName}（${noPaper_exam_finish_user.examCertId}） 校验码：${checkCode}</p>
<c:if test="${scoreShowParamBack != 'Yes'}">
<p>成绩：${totalPoint}（${hasPassCurrentSubject ? '合格' : '不合格'}）</p>
</c:if>
<c:choose>
<c:when test="${not empty NO_PAPER_EXAM}">
<p>还有 ${noCompletedCount} 个科目未考。<a href="${ctx}/exam/examination.do?method=gotoMainPaper">进入下一科目：${NO_PAPER_EXAM.subjectName}</a></p>
</c:when>
<c:otherwise><p>考试结束。<a href="${ctx}/exam/login.do?method=logoff">退出</a></p></c:otherwise>
</c:choose>
</body>
</html>
