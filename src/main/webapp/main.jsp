<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>座席控制台</title></head>
<body>
<p>已签入：<c:out value="${empty user ? manager.name : user.name}"/>
<c:if test="${not empty shiftInfo}">（班次 <c:out value="${shiftInfo.shiftId}"/>，子班 <c:out value="${shiftInfo.subShiftName}"/>）</c:if></p>
<ul>
  <li><a href="changePasswd.jsp">修改密码</a></li>
  <li><a href="shiftQuery.jsp">排班</a></li>
  <li><a href="dbTran.do?currentPage=1&amp;pageSize=10">操作员</a></li>
  <li><a href="agQuery.jsp">余额查询</a></li>
  <c:if test="${not empty user}"><li><a href="agentLogout.do">签出</a></li></c:if>
</ul>
</body>
</html>
