<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>主页面</title></head>
<body>
<h2>欢迎，${User.userName}</h2>
<p><a href="${ctx}/login.do?method=logout">退出</a></p>
<c:forEach var="m" items="${menus}">
  <h3>${m.menuName}</h3>
  <ul>
  <c:forEach var="s" items="${User.menus(m.menuId)}">
    <li><a href="${ctx}${s.menuUrl}">${s.menuName}</a> <lbs:button parentMenuId="${s.menuId}"/></li>
  </c:forEach>
  </ul>
</c:forEach>
</body>
</html>
