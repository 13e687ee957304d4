<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>临时排班</title></head>
<body>
<h2>临时排班 <c:out value="${dayShift.shiftDate}"/></h2>
<form action="tempShiftManager.do" method="post">
<select name="select9" multiple size="6">
<c:forEach items="${dayShift.shiftList['9'].agentList}" var="agent"><option value="${agent.key}" selected><c:out value="${agent.value.name}"/></option>
</c:forEach><c:forEach items="${dayShift.remainAgentList}" var="agent"><option value="${agent.key}"><c:out value="${agent.value.name}"/></option>
</c:forEach></select>
<input type="submit" value="保存">
</form>
</body>
</html>
