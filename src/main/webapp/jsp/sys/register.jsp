<%@ include file="/common/taglibs.jsp"%>
<html>
<head><title>生成授权申请文件</title></head>
<body>
<h2>生成授权申请文件</h2>
<html:errors/>
<form method="post" action="${ctx}/nopaper/register.do">
  <input type="hidden" name="method" value="generateRegisterFile"/>
  <p>单位名称 <input type="text" name="companyName"/></p>
  <p>单位地址 <input type="text" name="companyAddress"/></p>
  <p>邮编 <input type="text" name="postCode"/></p>
  <p>联系人 <input type="text" name="linkMan"/></p>
  <p>电话 <input type="text" name="phone"/></p>
  <p>电子邮件 <input type="text" name="eMail"/></p>
  <p><input type="submit" value="生成"/></p>
</form>
</body>
</html>
