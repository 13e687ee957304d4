/*
 * Appends timestamped messages to a file, the console or both, with directory, file name and
 * output mode read from PropertiesManager once at class load. writeCommonLog first runs checkFile,
 * which creates the log directory if needed and moves the file to a .bak copy once it exceeds the
 * configured logLen size, then writes through writeLog. addLog parses an XML file with dom4j and
 * logs its serialized text. The writing methods are static synchronized, so they share one class
 * lock.
 */
package cn.com.jalrofen.cc.common.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * Logger记录日志的类
 * 日志路径、文件名和输出方式从配置文件读取
 *
 */
public class Logger {

	/**
	 * Holds the timestamp of the latest backup rename made by checkFile.
	 */
	private static String currentTime = null;
	private static String logFilePath;
	private static String logFileName;
	private static String logWriteFlag;
	

	
	static{
		// Any failure reading configuration is ignored, leaving these fields null until a message
		// is written.
		try{
			logFilePath = PropertiesManager.props.getProperty("logFilePath");
			logFileName = PropertiesManager.props.getProperty("logFileName");
			logWriteFlag = PropertiesManager.props.getProperty("logWriteFlag");
		}catch (Exception e) {
		}
	}
	/**
	 * 记录日志到配置的日志文件
	 * 
	 * @param message
	 */
	
	public synchronized static void writeCommonLog(String message) {
		// The path is plain concatenation, so logFilePath must end with a separator, e.g. "logs/"
		// plus "app.log".
		String filePath = logFilePath + logFileName;
		try {
			checkFile(logFilePath, logFileName);
			writeLog(message, filePath);
		} catch (Exception e) {
			System.out.println("写日志异常：响应信息");
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录日志到指定文件
	 * 
	 * @param message
	 * @param filePath
	 */
	public synchronized static void writeLog(String message,String filePath){
		PrintWriter pw = null;

		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			String temp = dateFormat.format(date);

			// Any flag other than 0, 1 or 2 writes nothing; the file is opened in append mode for
			// each message and closed in the finally block.
			if (logWriteFlag.trim().equals("1")|| logWriteFlag.trim().equals("2")) {// 如果为1则输入到日志文件中，如果为2则两者都有
				pw = new PrintWriter(new FileOutputStream(filePath, true));
				pw.println(temp + ":[" + message + "]");
			}

			if (logWriteFlag.trim().equals("0")|| logWriteFlag.trim().equals("2")) {// 如果为0则输入到控制台，如果为2则输出到两者都有
				System.out.println(temp + ":[" + message + "]");
			}

		} catch (Exception e) {
			System.out.println("写入日志信息错误:" + e.getMessage());
			// Write errors are printed and never thrown to the caller.
			return;
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
	
	/**
	 * 读取xml文件，并将其内容记录到日志文件
	 * 
	 * @param fileName
	 * @param logFile
	 * @throws Exception
	 */
	public synchronized static void addLog(String fileName, String logFile)throws Exception{
		try {
			SAXReader read = new SAXReader();
			Document document = read.read(new File(fileName));
			String xmlstr=document.asXML();
			writeLog(xmlstr, logFile);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 创建日志文件目录
	 * 
	 * @param path
	 * @param fileName
	 */
	public synchronized static void createFolder(String path, String fileName){
		try {
			File dir = new File(path);
			// The file is created only when the directory itself was missing; an existing
			// directory gets no new file.
			if (!dir.exists()) {
				dir.mkdirs();
				File file = new File(path + File.separator + fileName);
				file.createNewFile();
			}

		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}
	/**
	 *  验证日志目录是否存在，并在日志超长时备份
	 *  
	 * @param logFilePath
	 * @param logFileName
	 */
	public static void checkFile(String logFilePath, String logFileName){

	   //先创建日志文件目录
        String filePath = logFilePath + logFileName;
        try {
			System.out.println("日志文件路径："+ filePath);
            File dir = new File(logFilePath);
            if (!dir.exists()) {
                dir.mkdirs();
                File file = new File(logFilePath + File.separator + logFileName);
                file.createNewFile();
            }

        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        //检查日志是否超出设定的长度，如果是则重命名日志文件
        String logPath = logFilePath + logFileName;
        File logFileInstance = new File(logPath);
        // logLen is reread on each call, e.g. with logLen 1048576 a 1048577-byte file is rotated.
        long logLength = Long.parseLong(PropertiesManager.props.getProperty("logLen"));
        if (logFileInstance.length() > logLength) {
            File f = new File(logPath + ".bak");
            // An existing .bak is first moved aside to .bak.yyyyMMddHHmm, then the live file
            // becomes .bak, so the next write starts a fresh file.
            if (f.exists()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                currentTime = sdf.format(new Date(System.currentTimeMillis()));
                File bakFile = new File(logPath + ".bak." + currentTime);
                try{
                    f.renameTo(bakFile);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            try{
                logFileInstance.renameTo(f);
            }catch (Exception e){
                e.printStackTrace();
            }
        } 
	
	}
	
	public static void main(String[] args) {
		Logger.writeCommonLog("test");
	}
	
}
