<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>余额查询</title></head>
<body>
<h2>余额查询（1001）</h2>
<form action="agTran.do" method="post">
  账号 <input name="acctNo"> 密码 <input name="thisPasswd" type="password">
  <input type="submit" value="查询">
</form>
</body>
</html>
