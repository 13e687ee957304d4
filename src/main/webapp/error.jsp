<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>错误</title></head>
<body>
<h2>操作失败</h2>
<%@ include file="/WEB-INF/exception.jspf" %>
<a href="javascript:history.back()">返回</a>
</body>
</html>
