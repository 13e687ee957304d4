<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>导出Excel</title></head>
<body>
<p>已导出 <c:out value="${resultInfo.exportFileName}"/>，共 <c:out value="${resultInfo.rowLen}"/> 行（服务器 <c:out value="${resultInfo.serverName}"/>）。</p>
</body>
</html>
