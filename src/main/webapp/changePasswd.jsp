<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>修改密码</title></head>
<body>
<h2>修改密码</h2>
<%@ include file="/WEB-INF/exception.jspf" %>
<form action="changePasswd.do" method="post">
  原密码 <input name="oldPasswd" type="password"> 新密码 <input name="newPasswd" type="password">
  <input type="submit" value="确定">
</form>
<a href="main.jsp">返回</a>
</body>
</html>
