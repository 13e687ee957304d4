<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>座席倒班</title></head>
<body>
<h2>座席倒班</h2>
<form action="agentShiftExchangeQuery.do" method="post">
  座席 <input name="s_shift_id" size="8"> 日期 <input name="s_shift_date" size="8"><br>
  座席 <input name="t_shift_id" size="8"> 日期 <input name="t_shift_date" size="8">（yyyyMMdd）
  <input type="submit" value="查询">
</form>
</body>
</html>
