/*
 * Static helpers that parse and format date strings, mostly the compact "yyyyMMddHHmmss" form and
 * its shorter prefixes, and shift them by days, hours, minutes or seconds. getDateTime is the
 * shared parser: it pads 8-, 10- or 12-character inputs to 14 before parsing. Most shift and
 * compare methods parse through it, then format the result again. Shifts add fixed millisecond
 * counts, so across a daylight-saving change a day shift may not land on the same clock time. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package cn.com.jalrofen.cc.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeString {

    /**
     * 获取某个日期数天后的日期
     * 
     * @param dateTimeString
     *            YYYYMMDDHH24MISS 格式的日期时间字符串
     * @param N
     *            天数
     * @return
     * @throws ParseException 
     */
    public static String getAfterSeveralDaysDateString(String dateTimeString,
            int N) throws ParseException {
        // The 24L literal makes the whole product a long, so a large N cannot overflow int; N = 2
        // gives 172800000 ms.
        long i = 24L * 60 * 60 * 1000 * N;
        Date newDate = getDateTime(dateTimeString);
        newDate.setTime(newDate.getTime() + i);
        return getDateTimeString(newDate);
    }

    /**
     * 传入总秒数字符串，将它变成H:MM:SS格式输出。
     * 
     * @param second 传入的字符串总秒数
     * @return 返回H:MM:SS的格式字符串。如果传入值不是整数格式，则返回0:00:00
     *
     */
    public static String formatSecondTime(String second) {
        try {
            // A non-integer string throws NumberFormatException, which the catch below turns into
            // "0:00:00". For example, 3725 gives minutes 62 and seconds 5, then hours 1 and
            // minutes 2, which yields "1:02:05". Hours are neither padded nor capped.
            int sss = new Integer(second);
            int mmm = sss / 60;
            sss = sss - (mmm * 60);
            int hhh = mmm / 60;
            mmm = mmm - (hhh * 60);

            String smmm = mmm + "";
            String ssss = sss + "";
            if (mmm < 10) {
                smmm = "0" + smmm;
            }
            if (sss < 10) {
                ssss = "0" + ssss;
            }
            return hhh + ":" + smmm + ":" + ssss;
        } catch (Exception e) {
            return "0:00:00";
        }
    }

   
    /**
     * 传入总秒数，将它变成H:MM:SS格式输出。
     * @param second 总秒数
     * @return 返回H:MM:SS的格式字符串
     *
     */
    public static String formatSecondTime(int second) {
        try {
            // This uses the same arithmetic as the String overload; 59 gives "0:00:59" and 3600
            // gives "1:00:00".
            int sss = second;
            int mmm = sss / 60;
            sss = sss - (mmm * 60);
            int hhh = mmm / 60;
            mmm = mmm - (hhh * 60);

            String smmm = mmm + "";
            String ssss = sss + "";
            if (mmm < 10) {
                smmm = "0" + smmm;
            }
            if (sss < 10) {
                ssss = "0" + ssss;
            }
            return hhh + ":" + smmm + ":" + ssss;
        } catch (Exception e) {
            return "0:00:00";
        }
    }

    
    /**
     * 获取当前日期
     * 
     * @return YYYYMMDDHH24MISS 格式的日期字符串
     */
    public static String getCurrentDateTimeString() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormatter.format(new Date());
    }

    /**
     * 获取当前时间的小时+分
     * @return HHMM
     */
    public static String getCurrentHourMinuteString() {
        // Characters 8 to 11 of the yyyyMMddHHmmss string are the hour and minute.
        return getCurrentDateTimeString().substring(8,12);
    }

    /**
     * Convert date, which type is java.util.Date, to
     * its String with format: yyyyMMddHHmmss
     * 
     * @param date
     * @return
     */
    public static String getDateTimeString(Date date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormatter.format(date);
    }
    
    
    /**
     * 获取当前日期
     * 
     * @return YYYYMMDD 格式的日期字符串
     */
    public static String getCurrentDateString() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
        return dateFormatter.format(new Date());
    }

    /**
     * 将指定的日期转换成字符串
     * 
     * @param date
     *            指定的日期
     * @return 日期的字符串形式
     */
    public static String getDateString(Date date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
        return dateFormatter.format(date);
    }

    /**
     * 计算指定的偏移量后的日期
     * 
     * @param dateString
     * @param offset 
     *          >0:日期向前推 <0:日期向后推
     * @return 偏移后的日期，字符串形式
     * @throws ParseException
     */
    public static String getOffsetDateString(String dateString, int offset)
            throws ParseException {
        // 86400000 fits in an int, and the multiplication by offset is done in long because i is
        // long. A positive offset gives a later date and a negative one an earlier date, and only
        // yyyyMMdd is returned.
        long i = 24 * 60 * 60 * 1000;
        Date d = getDateTime(dateString);
        d.setTime(d.getTime() + i * offset);
        return getDateString(d);
    }
    
    
    
    /**
     * 计算指定的分钟偏移量后的日期
     * 
     * @param dateString
     * @param offset 
     *          >0:日期向前推 <0:日期向后推
     * @return 偏移后的日期
     * @throws ParseException
     */
    public static Date getOffsetMinuteDateString(String dateString, int offset)
            throws ParseException {
        // Returns the shifted Date itself, not a string; an offset of 90 adds 5400000 ms.
        long i = 1*60*1000;
        Date d = getDateTime(dateString);
        d.setTime(d.getTime() + i * offset);
        return d;
    }

    /**
     * 将指定日期加1
     * 
     * @param dateString
     * @return
     * @throws ParseException
     */
    public static String getNextDateString(String dateString)
            throws ParseException {
        // Adds one day of milliseconds; an input with a time part keeps it during the shift, but
        // only yyyyMMdd is returned.
        long i = 24 * 60 * 60 * 1000;
        Date d = getDateTime(dateString);
        d.setTime(d.getTime() + i);
        return getDateString(d);
    }

    /**
     * 将指定日期减1
     * 
     * @param dateString
     * @return
     * @throws ParseException
     */
    public static String getPreviousDateString(String dateString)
            throws ParseException {
        // Subtracts one day of milliseconds and returns only yyyyMMdd.
        long i = 24 * 60 * 60 * 1000;
        Date d = getDateTime(dateString);
        d.setTime(d.getTime() - i);
        return getDateString(d);
    }

    /**
     * 在YYYYMMDDHH24格式的日期时间字符串中加1个小时
     * 
     * @param dateTimeString
     * @return
     * @throws ParseException
     */
    public static String getNextHourString(String dateTimeString)
            throws ParseException {
        long i = 60 * 60 * 1000;
        Date newDate = getDateTime(dateTimeString);
        newDate.setTime(newDate.getTime() + i);
        // The result has hour precision, so any minutes and seconds in the input are dropped.
        return getHourString(newDate);
    }

    /**
     * 获取格式为YYYYMMDDHH24的日期时间字符串
     * 
     * @param dateTime
     * @return
     */
    public static String getHourString(Date dateTime) {
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHH");
        return dateTimeFormatter.format(dateTime);
    }

    /**
     * Returns the current time as yyyyMMddHH.
     */
    public static String getCurrentHourString() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHH");
        return dateFormatter.format(new Date());
    }

    /**
     * 取当前时间
     * 
     * @return yyyy-mm-dd hh24:mi:ss类型字符串
     */
    public static String getReadableCurrentDateTimeString() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return dateFormatter.format(new Date());
    }

    /**
     * 取当前日期
     * 
     * @return yyyy-mm-dd类型字符串
     */
    public static String getReadableCurrentHourString() {
        // Returns only the date part, with no time.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormatter.format(new Date());
    }

    /**
     * 取当前年
     * 
     * @return
     */
    public static String getCurrentYearString() {
        // Takes the first four characters of the current yyyyMMdd date.
        return getCurrentDateString().substring(0, 4);
    }

    /**
     * 比较两个日期之间相差的天数，格式yyyyMMdd
     * 
     * @param startDate
     * @param endDate
     * @return 相差的天数
     * @throws ParseException 
     */
    public static int compDate(String startDate, String endDate)
            throws ParseException {

        long l = 24 * 60 * 60 * 1000;

        Date d1 = getDateTime(startDate);
        Date d2 = getDateTime(endDate);

        // Integer division truncates toward zero, so 36 hours apart gives 1, and an end before the
        // start gives a negative count.
        return Integer.parseInt(Long.toString((d2.getTime() - d1.getTime()) / l));
    }

    /**
     * 比较两个时间之间相差的秒数，格式yyyyMMddHH24mmss
     * 
     * @param startDate
     * @param endDate
     * @return 相差的秒数
     * @throws ParseException 
     */
    public static int compareTime(String startDate, String endDate)
            throws ParseException {

        long l = 1000;

        Date d1 = getDateTime(startDate);
        Date d2 = getDateTime(endDate);

        // A difference beyond the int range, about 68 years in seconds, makes Integer.parseInt
        // throw NumberFormatException.
        return Integer.parseInt(Long.toString((d2.getTime() - d1.getTime()) / l));
    }

    /**
     * 获取日期型结果
     * 
     * @param dateStr
     * @return
     * @throws ParseException
     */
    public static Date getDateTime(String dateStr) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        // Padding lets shorter prefixes parse: 8 characters becomes midnight of that day, 10
        // becomes the start of that hour, and 12 becomes the start of that minute. Any other
        // length is passed to the parser unchanged.
        if(dateStr.length()==8){
        	dateStr += "000000";
        }
        if(dateStr.length()==10){
        	dateStr += "0000";
        }
        if(dateStr.length()==12){
        	dateStr += "00";
        }
        return df.parse(dateStr);
    }
    
    /**
     * 取当前时间、给定秒数之后的时间，格式yyyyMMddHH24mmss
     * @throws Exception 
     */
    public static String getDateTimeStringSecsAfterCurr(int second) throws Exception {
        // The 1000L literal makes the multiplication a long, so a large second count cannot
        // overflow int.
        long i = second * 1000L;
        Date newDate = new Date();
        newDate.setTime(newDate.getTime() + i);
        return getDateTimeString(newDate);
    }
    
    /**
     * 格式化日期时间字符串YYYYMMDDHHMISS为YYYY-MM-DD HH:MI:SS
     * @param dateTime
     * @return String
     * @throws Exception 
     */
    public static String formatDatetimeString(String dateTime) throws Exception {
    	// A null input returns null and an empty string returns "". Any other input needs at least
    	// 14 characters, or substring throws StringIndexOutOfBoundsException.
    	if(dateTime == null) return null;
        String retStr="";
        if(!dateTime.equals("")){
        	//开始时间格式化
        	String year=dateTime.substring(0,4);
        	String month=dateTime.substring(4,6);
        	String day=dateTime.substring(6,8);
        	String hour=dateTime.substring(8,10);
        	String minute=dateTime.substring(10,12);
        	String second=dateTime.substring(12,14);
        	retStr=year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
        }
        return retStr;
    }
    
    /**
     * 格式化日期字符串YYYYMMDD为YYYY-MM-DD
     * @param date
     * @return String
     * @throws Exception 
     */
    public static String formatDateString(String date) throws Exception {
        String retStr="";
        // Inputs shorter than 8 characters give "", and characters after the eighth are ignored. A
        // null input throws NullPointerException at equals.
        if(!date.equals("") && date.length()>=8 ){
        	//开始时间格式化
        	String year=date.substring(0,4);
        	String month=date.substring(4,6);
        	String day=date.substring(6,8);
        	retStr=year+"-"+month+"-"+day;
        }
        return retStr;
    }

	public static String formatHourMinute(String hourMinute) throws Exception {
		String retStr="";
		// The last two characters become the minutes and up to two before them the hours: "930"
		// gives "9:30" and "12345" gives "23:45". An input shorter than 2 characters throws
		// StringIndexOutOfBoundsException.
		int len =hourMinute.trim().length();
		if(len < 4){
			retStr = hourMinute.trim().substring(0, len-2)+":"+hourMinute.trim().substring(len-2);
		}else{
			retStr = hourMinute.trim().substring(len-4, len-2)+":"+hourMinute.trim().substring(len-2);
		}
		return retStr;
	}
	
	public static Date toDate(String format, String date) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat(format);
		// A null date returns null, and the formatter is built even then.
		if ( date == null )
			return null;

		return f.parse(date);
	}
	
	public static String convert(String from, String to, String date) throws Exception {
		// A null or empty date returns null. Otherwise the text is parsed with the "from" pattern
		// and re-formatted with the "to" pattern, so a text that does not match "from" throws
		// ParseException.
		if ( (date == null) || (date.equals("")))
			return null;

		SimpleDateFormat f = new SimpleDateFormat(to);
		return f.format(DateTimeString.toDate(from, date));
	}

}
