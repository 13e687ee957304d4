/*
 * Static helpers that turn request and database text into numbers, padded or formatted strings,
 * SQL literals and URL-safe text. The parsing helpers mostly map blank or bad input to zero. The
 * division helpers answer a blank or zero denominator with a fixed "0", "0.00" or "0.00%". The
 * charset helpers read the "charset" parameter of a table's DbConfig entry in
 * DbConfigParse.configs and recode text between that charset and the platform default. The URL
 * encoder depends on the character table that the static initializer fills before any call.
 */
package cn.com.jalrofen.cc.common.utils;

import cn.com.jalrofen.cc.common.db.conn.DbConfigParse;
import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class StringUtils {
    /**
     * Log4j logger that the charset helpers write to before they rethrow an unknown-charset error.
     */
    static Logger logger = Logger.getLogger(StringUtils.class);

    /**
     * Null or blank text gives 0, and so does any text parseInt rejects, such as "12a" or " 5",
     * because only the blank check trims.
     */
    public static int toInt(String a) {
        if (a == null || a.trim().equals("")) {
            return 0;
        } else {
            try {
                int i = Integer.parseInt(a);
                return i;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Only a String argument can parse. Any other type fails the cast, and the catch turns that
     * into 0, so an Integer 5 yields 0.
     */
    public static int toInt(Object a) {
        if (a == null) {
            return 0;
        } else {
            try {
                int i = Integer.parseInt((String)a);
                return i;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Always two decimals, using the default locale's grouping and half-even rounding, so 1234.5
     * gives "1,234.50" where comma grouping applies.
     */
    public static String getMoneyString(double input) {
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        return df.format(input);
    }

    /**
     * Zero-pads to at least four digits: 7 gives "0007", while 12345 stays "12345".
     */
    public static String getFixedLenString(int len) {
        return new DecimalFormat("0000").format(len);
    }

    /**
     * Left-pads with zeros up to fixedLen, so ("42", 5) gives "00042". Input already at or past
     * fixedLen comes back unchanged.
     */
    public static String fixedLenString(String prtStr, int fixedLen) {
        String o = prtStr;
        for (int i = 0; i < fixedLen - prtStr.length(); i++) {
            o = "0" + o;
        }
        return o;
    }

    /**
     * Replaces every literal occurrence of pattern, not a regex, scanning the remaining text from
     * the front: ("a-b-c", "-", "+") gives "a+b+c".
     */
    public static String replace(String str, String pattern, String
        replace) {
        int s = 0;
        int e = 0;
        String tmpStr = "";

        int l = pattern.length();

        while ((e = str.indexOf(pattern)) != -1) {
            // s stays 0 because str is cut just past each match, so the copied slice always starts
            // at the front of what remains.
            tmpStr += str.substring(s, e);
            tmpStr += replace;
            str = str.substring(e + l);
        }
        tmpStr += str;
        return tmpStr;
    }

    public static String replaceRN(String str, String replace) {
        return replace(str, "\r\n", replace);
    }

    /**
     * 将连续的空格、制表符和换行替换为一个空格，使sql在日志中只占一行
     */
    public static String replaceSpace(String str) {
        return str.replaceAll("\\s+", " ");
    }

    /**
     * Builds an SQL string literal by doubling each single quote and wrapping the result in
     * quotes, so O'Neil becomes 'O''Neil'. A null argument gives the bare keyword null.
     */
    public static String quoted(String str) throws Exception {
        if (str == null)
            return "null";
        else {
            StringBuffer buf = new StringBuffer(str);
            // Walking from the end means each insert shifts only characters that were already
            // checked.
            for (int pos = buf.length() - 1; pos >= 0; pos--) {
                if (buf.charAt(pos) == '\'')
                    buf.insert(pos, '\'');
            }
            buf.insert(0, '\'');
            buf.append('\'');
            return buf.toString();
        }
    }

    /**
     * Joins the quoted forms with commas, so {"a", null} gives 'a',null. quoted never returns an
     * empty string, so only the first entry goes without a comma.
     */
    public static String getAsString(String[] str) throws Exception {
        String tmpStr = "";
        for (int i = 0; i < str.length; i++) {
            if (!tmpStr.equals("")) {
                tmpStr += ",";
            }
            tmpStr += quoted(str[i]);
        }
        return tmpStr;
    }

    /**
     * Characters that encodeURL copies unchanged: ASCII letters, digits, space and the marks -_.*.
     */
    static BitSet dontNeedEncoding;
    /**
     * Subtracting this turns the lowercase hex letter from Character.forDigit into uppercase.
     */
    static final int caseDiff = ('a' - 'A');

    static {

        dontNeedEncoding = new BitSet(256);
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            dontNeedEncoding.set(i);
        }

        for (i = '0'; i <= '9'; i++) {
            dontNeedEncoding.set(i);
        }

        dontNeedEncoding.set(' ');
        dontNeedEncoding.set('-');
        dontNeedEncoding.set('_');
        dontNeedEncoding.set('.');
        dontNeedEncoding.set('*');
    }


    /**
     * Each character outside dontNeedEncoding is written through a writer in the platform default
     * charset. A single resulting byte becomes %XY with uppercase hex, and space becomes '+', so
     * "a b/c" gives "a+b%2Fc".
     */
    public static String encodeURL(String str) {
        StringBuffer out = new StringBuffer(str.length());
        ByteArrayOutputStream buf = new ByteArrayOutputStream(10);


        OutputStreamWriter writer = new OutputStreamWriter(buf);


        for (int i = 0; i < str.length(); i++) {
            int c = str.charAt(i);
            if (dontNeedEncoding.get(c)) {
                if (c == ' ') {
                    c = '+';
                }
                out.append((char) c);
            } else {

                try {
                    writer.write(c);
                    writer.flush();
                } catch (IOException e) {
                    // On a write error the buffer is cleared so no partial bytes reach the next
                    // character, and this character is dropped.
                    buf.reset();
                    continue;
                }
                byte[] ba = buf.toByteArray();
                // Characters that encode to more than one byte are appended unescaped. A lone high
                // surrogate yields no bytes, so the loop below writes nothing for it.
                if (ba.length > 1) {
                    // The writer holds a high surrogate back until its low half comes; append both.
                    if (Character.isLowSurrogate((char) c) && i > 0 && Character.isHighSurrogate(str.charAt(i - 1))) {
                        out.append(str.charAt(i - 1));
                    }
                    out.append((char) c);
                } else {
                    for (int j = 0; j < ba.length; j++) {
                        out.append('%');
                        // The high nibble goes first. Masking with 0xF after the shift drops the
                        // sign bits of bytes above 127.
                        char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
                        if (Character.isLetter(ch)) {
                            ch -= caseDiff;
                        }

                        out.append(ch);
                        ch = Character.forDigit(ba[j] & 0xF, 16);

                        if (Character.isLetter(ch)) {
                            ch -= caseDiff;
                        }
                        out.append(ch);
                    }
                }
                // Clears the buffer so the next character's bytes start from empty.
                buf.reset();
            }
        }
        return out.toString();
    }

    /**
     * Base64-encodes the default-charset bytes, then writes each Base64 byte as % plus its hex
     * code. Base64 bytes are ASCII, so each gives two lowercase digits; for example 'Q' gives %51.
     */
    public final static String encodeURLBase64(String str) {
        byte[] b = org.apache.commons.codec.binary.Base64.encodeBase64(str.getBytes());
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            out.append("%" + Integer.toHexString(b[i]));
        }
        return out.toString();
    }

    /**
     * Takes plain Base64 text and decodes the resulting bytes with the platform default charset.
     */
    public final static String decodeURLBase64(String str) {
        byte[] b = org.apache.commons.codec.binary.Base64.decodeBase64(str.getBytes());
        return new String(b);
    }

    /**
     * Gives r over s as a percentage with two decimals, so ("1", "4") gives "25.00%". A blank or
     * "0" s gives "0.00%", and r must parse as an int.
     */
    public static String rsFormat(String r, String s) {
        if (s == null || s.trim().equals("")
            || s.trim().equals("0")) {
            return "0.00%";
        }
        float tmpF = (float) Integer.parseInt(r) / (float)
            Integer.parseInt(s);
        Float orgF = new Float(tmpF);
        String rs = "";
        DecimalFormat df = new DecimalFormat("##0.00%");
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        rs = df.format(orgF.doubleValue());
        return "" + rs;
    }

    /**
     * The % in the pattern multiplies by 100, so "0.125" gives "12.50%".
     */
    public static String formatDataPercent(String dataStr) {
        String rs = "";
        Float f = new Float(dataStr);
        DecimalFormat df = new DecimalFormat("##0.00%");
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        rs = df.format(f.doubleValue());
        return "" + rs;

    }

    /**
     * Values at or above 0.99 are capped at 0.99 before two-decimal formatting, so "1.5" and
     * "0.995" both give "0.99" in a locale that uses a dot for decimals.
     */
    public static String formatData(String dataStr) {

        float tmpF = Float.parseFloat(dataStr);
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        if (tmpF >= 0.99) {
            tmpF = 0.99f;
        }
        String rs = nf.format(tmpF);
        return "" + rs;

    }

    /**
     * Integer division that truncates toward zero: ("7", "2") gives "3". A blank or "0"
     * denominator gives "0".
     */
    public static String intDivision(String numerator, String
        denominator) {
        if (denominator == null || denominator.trim().equals("")
            || denominator.trim().equals("0")) {
            return "0";
        }
        int tmpF = Integer.parseInt(numerator) / Integer.parseInt(denominator);
        return "" + tmpF;
    }

    /**
     * Unlike toInt, text that does not parse throws NumberFormatException instead of becoming 0.
     */
    public static int toInteger(String numerator) {
        if (numerator == null || numerator.trim().equals("")) {
            return 0;
        }
        return Integer.parseInt(numerator);
    }

    /**
     * Returns Float.toString of the quotient, so ("1", "4") gives "0.25". Any denominator that
     * parses to zero, such as "0.0", gives "0.00".
     */
    public static String floatDivision(String numerator, String denominator) {
        if (denominator == null || denominator.trim().equals("")
            || Float.parseFloat(denominator) == 0) {
            return "0.00";
        }
        float tmpF = Float.parseFloat(numerator) / Float.parseFloat(denominator);
        return "" + tmpF;
    }

    public static String floatDivision(float numerator, float denominator) {
        if (denominator == 0.0f) {
            return "0.00";
        }
        return "" + numerator / denominator;
    }

    public static String floatDivision(float numerator, int denominator) {
        if (denominator == 0) {
            return "0.00";
        }
        return "" + numerator / denominator;
    }

    public static String floatDivision(String numerator, int denominator) {
        if (denominator == 0) {
            return "0.00";
        }
        float tmpF = Float.parseFloat(numerator) / denominator;
        return "" + tmpF;
    }

    public static String floatAdd(float f1, float f2) {
        return "" + (f1 + f2);
    }

    /**
     * If one side is blank, the other argument comes back as passed. Two blanks therefore return
     * f2 itself, which may be null.
     */
    public static String floatAdd(String f1, String f2) {
        if (f1 == null || f1.trim().equals("")) {
            return f2;
        }
        if (f2 == null || f2.trim().equals("")) {
            return f1;
        }
        float tmpF = Float.parseFloat(f1) + Float.parseFloat(f2);
        return "" + tmpF;
    }

    /**
     * Null or blank text gives 0. Any other text must parse, or the call throws.
     */
    public static float toFloat(String value) {
        if (value == null || value.trim().equals("")) {
            return 0f;
        }
        return Float.parseFloat(value);
    }

    /**
     * Encodes str in the platform default charset, then decodes those bytes as charSet.
     */
    public static String covertCharSet(String str, String charSet) throws UnsupportedEncodingException {
        return new String(str.getBytes(), charSet);
    }

    /**
     * The table's DbConfig entry must exist, because its "charset" parameter drives the recoding.
     * A null str, or a missing or empty charset, returns str unchanged.
     */
    public static String covertToDbCharSet(String tableName, String str)
        throws Exception {
        DbConfig dbc = (DbConfig) DbConfigParse.configs.get(tableName);
        String charSet = (String) dbc.getParamList().get("charset");
        if (str == null || charSet == null || "".equals(charSet)) {
            return str;
        }
        String newStr = null;
        try {
            newStr = new String(str.getBytes(), charSet);
        } catch (UnsupportedEncodingException e) {
            logger.debug("码制转换错误:未知字符集[" + charSet + "]");
            throw new Exception("码制转换错误:未知字符集[" + charSet + "]");
        }
        return newStr;
    }

    public static String covertToLocalCharSet(String tableName, String str)
        throws Exception {
        DbConfig dbc = (DbConfig) DbConfigParse.configs.get(tableName);
        String charSet = (String) dbc.getParamList().get("charset");
        if (str == null || charSet == null || "".equals(charSet)) {
            return str;
        }
        String newStr = null;
        try {
            // Works opposite to covertToDbCharSet: it encodes in the table's charset and decodes
            // with the platform default.
            newStr = new String(str.getBytes(charSet));
        } catch (UnsupportedEncodingException e) {
            logger.debug("码制转换错误:未知字符集[" + charSet + "]");
            throw new Exception("码制转换错误:未知字符集[" + charSet + "]");
        }
        return newStr;
    }

    /**
     * Each map becomes one row holding its values in the map's iteration order, with null values
     * turned into "". The column count comes from the first map, and a null array returns null.
     */
    public static String[][] mapToStrings(Map[] values) throws Exception {
        String[][] result = null;
        if (values != null) {
            result = new String[values.length][values[0].size()];
            int rIdx = 0;
            for (int rsIdx = 0; rsIdx < values.length; rsIdx++) {
                rIdx = 0;
                for (Iterator iterator = values[rsIdx].values().iterator(); iterator.hasNext();) {
                    String tmpStr = "";
                    Object object = iterator.next();
                    if (object != null) {
                        tmpStr = (String) object;
                    }
                    result[rsIdx][rIdx] = tmpStr;
                    rIdx++;
                }
            }
        }
        return result;
    }

    /**
     * Demo run of mapToStrings on a single two-entry map. The result is not printed, only the
     * dashes.
     */
    public static void main(String args[]) throws Exception {
        HashMap dMap = new HashMap();
        dMap.put("n1", "dd");
        dMap.put("n2", "33333");
        Map[] v = new Map[1];
        v[0] = dMap;
        StringUtils.mapToStrings(v);
        System.out.println("-----");
    }

}
