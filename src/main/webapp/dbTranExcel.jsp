<%@ page contentType="Application/msexcel; charset=GBK" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<table border="1">
<tr><th>工号</th><th>姓名</th></tr>
<c:forEach items="${operators}" var="row"><tr><td><c:out value="${row.LOGIN_ID}"/></td><td><c:out value="${row.USER_NAME}"/></td></tr>
</c:forEach></table>
