<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>余额查询</title></head>
<body>
<p>余额：<c:out value="${balance.BLC}"/> 元，可用余额：<c:out value="${balance.USEBLC}"/> 元</p>
<a href="agQuery.jsp">返回</a>
</body>
</html>
