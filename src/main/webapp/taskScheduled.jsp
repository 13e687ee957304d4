<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>任务</title></head>
<body>
<p>任务已安排执行。</p>
</body>
</html>
