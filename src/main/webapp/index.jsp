<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>签入</title></head>
<body>
<h2>座席签入</h2>
<%@ include file="/WEB-INF/exception.jspf" %>
<form action="agentLogin.do" method="post">
  工号 <input name="loginId"> 密码 <input name="passwd" type="password">
  业务 <input name="appNo" value="${empty appNo ? '10' : appNo}" size="4">
  <input type="submit" value="签入">
</form>
<h2>班组长签入</h2>
<form action="managerLogin.do" method="post">
  工号 <input name="loginId"> 密码 <input name="passwd" type="password">
  <input type="submit" value="签入">
</form>
</body>
</html>
