<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>修改密码</title></head>
<body>
<p>密码已修改。</p>
<a href="main.jsp">返回</a>
</body>
</html>
