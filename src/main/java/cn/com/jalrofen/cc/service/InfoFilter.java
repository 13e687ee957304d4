/*
 * A servlet filter that checks every request parameter value against a list of forbidden fragments
 * and, on the first hit, answers with a GBK HTML error page instead of passing the request on. The
 * fragments come from the "validate" init parameter or a default. dataAutoCheck splits them on "|"
 * and tries each one as a regular expression, returning the matched fragment or the sentinel
 * "RSRIGHT". The request continues down the chain only when every parameter passes, and escapeHtml
 * escapes the echoed value and fragment before they are written.
 */
package cn.com.jalrofen.cc.service;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Logger;

public class InfoFilter implements Filter {

    private static final String CONTENT_TYPE = "text/html; charset=GBK";

    private FilterConfig config = null;

    /**
     * A pipe-separated list of regular expressions, which by default splits into "--" and a single
     * quote. Each part is trimmed, so spaces around a "|" do not count.
     */
    private String validate = "--|\'";

    private static Logger logger = Logger.getLogger(InfoFilter.class);

    /**
     * Initialize this filter.
     *
     * @param filterConfig
     *            Filter configuration object
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        this.config = filterConfig;
        // A configured value replaces the whole default list rather than adding to it.
        String validateParam = filterConfig.getInitParameter("validate");
        // 未配置时沿用默认的检查规则
        if (validateParam != null) {
            validate = validateParam;
        }
    }

    /**
     * Destroy method for this filter
     */
    public void destroy() {
        this.config = null;
    }

    /**
     * 检查并过滤非法数据
     *
     * @param request
     *            输入参数
     * @param response
     *            输出参数
     * @throws IOException
     * @throws ServletException
     * @throws UnsupportedEncodingException
     */
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException,
            UnsupportedEncodingException {

        String inputValue = null;
        String errorStr = null;

        Set entry = request.getParameterMap().entrySet();
        for (Iterator iter = entry.iterator(); iter.hasNext();) {
            Map.Entry e = (Map.Entry) iter.next();
            Object value = e.getValue();
            // 检查单个输入值
            if (value instanceof String) {
                inputValue = (String) value;
                errorStr = dataAutoCheck(inputValue);
            }
            // 检查多值参数，遇到非法数据即停止
            else if (value instanceof String[]) {
                String[] controlArrays = (String[]) value;
                int length = controlArrays.length;
                for (int i = 0; i < length; i++) {
                    inputValue = controlArrays[i];
                    errorStr = dataAutoCheck(inputValue);
                    // Stops at the first bad element so inputValue still holds the offending value
                    // for the message.
                    if (!"RSRIGHT".equals(errorStr)) {
                        break;
                    }
                }
            }
            // errorStr holds the result for the last value checked in this parameter. For an
            // array, that is either the first bad element or, if all pass, the "RSRIGHT" of the
            // last element.
            if (!"RSRIGHT".equals(errorStr)){
                logger.info("输入信息：[" + inputValue + "]中包含非法数据：[" + errorStr + "]");
                // 输出错误提示页面
                response.setContentType(CONTENT_TYPE);
                // The content type is set before getWriter so that the writer encodes the page in
                // GBK.
                PrintWriter out = response.getWriter();
                String errorMessenge = "<font color='#FF0000' size='2'><b>输入信息["
                        + escapeHtml(inputValue) + "]中包含非法数据[" + escapeHtml(errorStr) + "]</b></font>";
                out.flush();

                out.println("<html>");
                out.println("<head>");
                String title = "ErrorMessenge";
                out.println("<title>" + title + "</title>");
                out.println("<link rel='stylesheet' href='/ccimanage/Css/main.css'>");
                out.println("</head>");

                out.println("<body>");
                out.println("<br><br>");
                out.println("<div align='center'>");
                out.println(errorMessenge);
                out.println("<br><br>");
                out
                        .println("<a href=\"#\" style=\"cursor:hand\" onclick=\"javascript:window.history.go(-1)\" border=\"0\">返回</a>");
                out.println("</div>");
                out.println("</body></html>");

                out.close();
                // Returning here skips chain.doFilter, so the target resource never receives the
                // request.
                return;
            }
        }
        /*
         * 如果全部通过，则提交数据至后台
         */
        chain.doFilter(request, response);

    }

    /**
     * 对输入的信息进行检查，确定是否包含非法数据
     *
     * @param inputString
     *            输入的信息
     * @return 返回非法数据，如果输入的信息正常，则返回：RSRIGHT
     */
    public String dataAutoCheck(String inputString)
            throws UnsupportedEncodingException {
        int length = 0;
        // For example, "--|'" splits into ["--", "'"]. For the input "O'Neil" the first pattern
        // misses and the second is found, so "'" is returned. Because the fragments are regexes, a
        // configured "." or "(" keeps its regex meaning.
        String temStr[] = this.validate.split("\\|");
        length = temStr.length;
        for (int j = 0; j < length; j++) {
            Pattern pat = Pattern.compile(temStr[j].trim());
            Matcher m = pat
                    .matcher(new String(inputString.getBytes("GBK"), "GBK"));
            boolean result = m.find();
            if (result) {
                // The method returns on the first fragment found, so the order of the list decides
                // which one is reported.
                return temStr[j].trim();
            }
        }
        // doFilter compares this sentinel with equals, and any other return value rejects the
        // request.
        return "RSRIGHT";
    }

    /**
     * 对输出到页面的文本进行HTML转义
     *
     * @param text
     *            原始文本
     * @return 转义后的文本
     */
    private static String escapeHtml(String text) {
        // A null input stays null, and the string concatenation in doFilter then prints it as
        // "null".
        if (text == null) {
            return null;
        }
        // Escapes the five HTML-special characters; e.g. "a<b" becomes "a&lt;b".
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A standalone check that prints "ret = true", because String.matches needs the whole string
     * to match "--".
     */
    public static void main(String args[]){
        boolean result = "--".matches("--");
        System.out.println("ret = " + result);
    }

}
