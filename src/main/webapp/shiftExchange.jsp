<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>座席倒班</title></head>
<body>
<h2>座席倒班</h2>
<form action="agentShiftExchangeSave.do" method="post">
<table border="1">
<tr><th>座席</th><th>日期</th><th>班次</th></tr>
<c:forEach items="${resultArray1}" var="row"><tr><td><c:out value="${row.USER_NAME}"/></td><td><c:out value="${row.SHIFT_DATE}"/></td><td><c:out value="${row.SHIFT_NAME}"/></td></tr></c:forEach>
<c:forEach items="${resultArray2}" var="row"><tr><td><c:out value="${row.USER_NAME}"/></td><td><c:out value="${row.SHIFT_DATE}"/></td><td><c:out value="${row.SHIFT_NAME}"/></td></tr></c:forEach>
</table>
<input type="hidden" name="s_shift_id" value="<c:out value='${param.s_shift_id}'/>">
<input type="hidden" name="s_shift_date" value="<c:out value='${param.s_shift_date}'/>">
<input type="hidden" name="s_shift_no" value="<c:out value='${resultArray1[0].SHIFT_NO}'/>">
<input type="hidden" name="t_shift_id" value="<c:out value='${param.t_shift_id}'/>">
<input type="hidden" name="t_shift_date" value="<c:out value='${param.t_shift_date}'/>">
<input type="hidden" name="t_shift_no" value="<c:out value='${resultArray2[0].SHIFT_NO}'/>">
<input type="submit" value="倒班">
</form>
</body>
</html>
