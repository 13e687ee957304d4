<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>当日排班</title></head>
<body>
<h2>当日排班 <c:out value="${dayShift.shiftDate}"/></h2>
<form action="currentDayShiftManager.do" method="post">
<c:set var="day" value="${dayShift}"/>
<%@ include file="/WEB-INF/shiftSelects.jspf" %>
<input type="submit" value="保存">
</form>
</body>
</html>
