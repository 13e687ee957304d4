<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>排班</title></head>
<body>
<h2>排班查询</h2>
<form action="shiftManagerQuery.do" method="post">
  开始日期 <input name="txtBeginDate" size="8"> 结束日期 <input name="txtEndDate" size="8">（yyyyMMdd）
  业务 <input name="appNo" value="10" size="4">
  <input type="submit" value="查询">
</form>
<p><a href="currentDayShiftQuery.do">当日排班</a> | <a href="tempShiftQuery.do">临时排班</a> | <a href="shiftExchangeQuery.jsp">座席倒班</a></p>
</body>
</html>
