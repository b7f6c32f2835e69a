<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>编辑用户</title></head>
<body>
<h2>编辑用户</h2>
<form id="userForm" onsubmit="return save(this);">
  <input type="hidden" name="userId" value="${User.userId}"/>
  <p>登录ID <input type="text" name="loginId" value="${User.loginId}"/></p>
  <p>姓名 <input type="text" name="userName" value="${User.userName}"/></p>
  <p>密码 <input type="password" name="password"/> 确认密码 <input type="password" name="confirmPassword"/></p>
  <p>状态 <select name="userState"><option value="UnLocked">正常</option>
    <option value="Locked" ${User.userState == 'Locked' ? 'selected' : ''}>禁用</option></select></p>
  <p>备注 <input type="text" name="remark" value="${User.remark}"/></p>
  <p>角色
  <c:forEach var="r" items="${Roles}">
    <c:set var="has" value="false"/>
    <c:forEach var="ur" items="${User.roles}"><c:if test="${ur.roleId == r.roleId}"><c:set var="has" value="true"/></c:if></c:forEach>
    <label><input type="checkbox" name="roleId" value="${r.roleId}" ${has ? 'checked' : ''}/>${r.roleName}</label>
  </c:forEach></p>
  <p><input type="submit" value="保存"/> <span id="msg"></span></p>
</form>
<script>
function save(f) {
  var u = {userId: +f.userId.value, loginId: f.loginId.value, userName: f.userName.value, password: f.password.value,
    confirmPassword: f.confirmPassword.value, userState: f.userState.value, remark: f.remark.value, roles: []};
  var rs = f.querySelectorAll("input[name=roleId]:checked");
  for (var i = 0; i < rs.length; i++) u.roles.push({roleId: +rs[i].value});
  post("${ctx}/sys/user.do?method=valid&loginId=" + encodeURIComponent(u.loginId) + "&userId=" + u.userId, null, function (r) {
    if (r.state == 0) post("${ctx}/sys/user.do?method=save", JSON.stringify(u), function (r) { msg(r.state == 0 ? "保存成功" : (r.msg || "保存失败")); });
    else msg(r.msg || "登录ID校验失败");
  });
  return false;
}
function post(url, body, cb) {
  var x = new XMLHttpRequest();
  x.open("POST", url);
  x.setRequestHeader("Content-Type", "application/json;charset=UTF-8");
  x.onload = function () { cb(JSON.parse(x.responseText)); };
  x.send(body);
}
function msg(t) { document.getElementById("msg").innerHTML = t; }
</script>
</body>
</html>
