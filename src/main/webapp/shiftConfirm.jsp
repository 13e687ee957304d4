<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>排班确认</title></head>
<body>
<h2>排班确认</h2>
<table border="1">
<tr><th>日期</th><th>班次</th><th>座席</th></tr>
<c:forEach items="${allShift.dayShiftList}" var="day"><c:forEach items="${day.value.shiftList}" var="shift">
<tr><td><c:out value="${day.key}"/></td><td><c:out value="${shift.value.shiftName}"/></td>
<td><c:forEach items="${shift.value.agentList}" var="agent"><c:out value="${agent.value.name}"/> </c:forEach></td></tr>
</c:forEach></c:forEach>
</table>
<form action="shiftManagerSubmit.do" method="post">
<input type="submit" name="Operation" value="确定排班">
<input type="submit" name="Operation" value="修改">
</form>
</body>
</html>
