<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>排班</title></head>
<body>
<p>排班已保存。</p>
<a href="shiftQuery.jsp">返回</a>
</body>
</html>
