<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>文件传输</title></head>
<body>
<p>文件传输成功。</p>
<c:forEach items="${requestScope.param}" var="entry"><p><c:out value="${entry.key}"/>：<c:out value="${entry.value}"/></p></c:forEach>
</body>
</html>
