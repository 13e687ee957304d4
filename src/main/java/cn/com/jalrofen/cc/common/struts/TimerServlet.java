/*
 * Schedules background tasks at servlet start-up. Each init parameter name is a TimerTask class
 * name, and its value holds a start time and an interval in seconds. All tasks share one static
 * Timer, and destroy cancels that timer, which stops every task at once.
 */
package cn.com.jalrofen.cc.common.struts;

import cn.com.jalrofen.cc.common.utils.DateTimeString;

import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

/**
 * 此Servlet用于后台线程：定时执行指定的类
 * 初始化参数名为TimerTask类名，参数值为"yyyy-MM-dd HH:mm:ss 间隔秒数"
 */
public class TimerServlet extends HttpServlet {
	static Logger logger = Logger.getLogger(TimerServlet.class);
	static Timer timer = new Timer();
	
	public void init(ServletConfig config) throws ServletException{
		super.init(config);
		Enumeration initParameterNames = config.getInitParameterNames();
		while(initParameterNames.hasMoreElements()){
			String className = null;
			try{
				TimerTask task = null;
				Date first;						
				className = (String)initParameterNames.nextElement();
				String initParameter = config.getInitParameter(className);
				// The value layout is the first 19 characters as "yyyy-MM-dd HH:mm:ss", one
				// separator character, then the interval in seconds. For example, a trailing
				// "3600" gives an hourly task.
				first = DateTimeString.toDate("yyyy-MM-dd HH:mm:ss",initParameter.substring(0, 19));
				long interval = Long.parseLong(initParameter.substring(20));
				Date now = new Date();
				// A past start time is moved forward in whole intervals until it is not before
				// now, which keeps the original clock phase; the interval must be positive for
				// this loop to end.
				while(first.before(now)){
					first.setTime(first.getTime()+interval*1000);
					logger.debug("累加时间为：" + first.getTime());
				}
				logger.debug("定时执行类：" + className);
				logger.debug("首次执行时间：" + first + "; 执行间隔(秒)："+interval);
				// The class needs a public no-argument constructor. Any failure in parsing,
				// loading or scheduling aborts init with a ServletException that names the class.
				task = (TimerTask)Class.forName(className).newInstance();
				timer.schedule(task, first, interval*1000);
			}catch(Exception ex){
				throw new ServletException("Servlet(定时执行" + className + ")初始化错误。", ex );
			}			
		}
	}
	
    public void destroy() {
    	// Once cancelled, the shared Timer rejects any further schedule call with
    	// IllegalStateException.
    	timer.cancel();
        super.destroy();
    }
}
