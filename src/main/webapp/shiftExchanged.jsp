<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>座席倒班</title></head>
<body>
<p>倒班已完成。</p>
<a href="shiftExchangeQuery.jsp">返回</a>
</body>
</html>
