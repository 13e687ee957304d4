<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>操作员</title></head>
<body>
<h2>操作员</h2>
<table border="1">
<tr><th>工号</th><th>姓名</th></tr>
<c:forEach items="${operators}" var="row"><tr><td><c:out value="${row.LOGIN_ID}"/></td><td><c:out value="${row.USER_NAME}"/></td></tr>
</c:forEach></table>
<p>共 <c:out value="${totalRows}"/> 条，第 <c:out value="${currentPage}"/> / <c:out value="${totalPages}"/> 页，每页 <c:out value="${param.pageSize}"/> 条</p>
<c:if test="${currentPage > 1}"><a href="dbTran.do?currentPage=${currentPage - 1}&amp;pageSize=${pageSize}">上一页</a></c:if>
<c:if test="${currentPage < totalPages}"><a href="dbTran.do?currentPage=${currentPage + 1}&amp;pageSize=${pageSize}">下一页</a></c:if>
<a href="dbTranExcel.do?currentPage=${currentPage}&amp;pageSize=${pageSize}">Excel</a>
</body>
</html>
