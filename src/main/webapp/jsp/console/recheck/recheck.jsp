<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>答卷复查</title></head>
<body>
<h2>答卷复查</h2>
<p>准考证号 <c:out value="${PaperRecheck.examCertId}"/> 姓名 <c:out value="${PaperRecheck.studentName}"/> 考场 <c:out value="${PaperRecheck.roomNo}"/>
  科目 <c:out value="${PaperRecheck.subjectName}"/> 成绩 ${ExamAnswerPaper.examGrade}
  <a href="${ctx}/nopaper/paperRecheck.do?method=errorQuestionDoAgain&amp;id=${ExamAnswerPaper.examineeId}">错题</a></p>
<ol>
<c:forEach var="q" items="${PaperRecheck.questions}">
  <li>[<c:out value="${q.questionTypeName}"/> ${q.point}分] <c:out value="${q.questionTitle}"/>
    <c:forEach var="o" items="${q.questionOptions}"><br/><c:out value="${o.optionOrder}"/>. <c:out value="${o.optionQuestion}"/></c:forEach>
    <br/>正确答案：<c:out value="${q.rightAnswer}"/> 考生答案：<c:out value="${q.userAnswre}"/> <span class="result">${q.rightOrNot}</span>
    <c:forEach var="c" items="${q.paperRecheckQuestionVOList}">
      <br/>&nbsp;&nbsp;<c:out value="${c.questionTitle}"/> 正确答案：<c:out value="${c.rightAnswer}"/> 考生答案：<c:out value="${c.userAnswre}"/> ${c.rightOrNot}
    </c:forEach>
  </li>
</c:forEach>
</ol>
</body>
</html>
