<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>排班</title></head>
<body>
<h2>排班 <c:out value="${allShift.currentShiftDate}"/></h2>
<p>排班期间：<c:out value="${allShift.beginDay}"/> - <c:out value="${allShift.endDay}"/></p>
<form action="shiftManager.do" method="post">
<c:set var="day" value="${allShift.currentDayShift}"/>
<%@ include file="/WEB-INF/shiftSelects.jspf" %>
<input type="submit" name="Operation" value="最前一天">
<input type="submit" name="Operation" value="前 一 天">
<input type="submit" name="Operation" value="后 一 天">
<input type="submit" name="Operation" value="最后一天">
<input type="submit" name="Operation" value="确定排班">
</form>
</body>
</html>
