/*
 * Writes and reads legacy .xls workbooks with POI's HSSF classes, treating every cell as text. The
 * map-based createExcel projects each row map onto an ordered field list and passes the resulting
 * string grid to the grid-based createExcel, which writes one sheet row per array entry. readExcel
 * returns a fixed-width string grid, converting each cell through getCellValueToString. The
 * msg-driven createExcel runs a configured transaction through TranExecutor, builds rows from its
 * result datasets, writes the file and reports its name and row count.
 */
package cn.com.jalrofen.cc.common.file;

import cn.com.jalrofen.cc.common.db.TranExecutor;
import cn.com.jalrofen.cc.common.db.config.SQLQuery;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 使用poi包进行Excel操作的工具类
 * 本工具类，只实现了生成格式为.xls的Excel文件
 */
public class ExcelTool {

	static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ExcelTool.class);

	/**
	 * 创建Excel文件（WorkBook）
	 * @param file
	 *            文件名
	 * @param name
	 *            WorkBook里的第一个表格名称
	 * @param fieldname
	 *            按顺序输出的数据字段名
	 * @param data
	 *            数据
	 * @param width
	 *            默认列宽
	 * @throws Exception
	 */
	public static void createExcel(String file, String name,Vector fieldname, Map[] data, int width) throws Exception {
		logger.debug("file="+file);
		logger.debug("sheetName="+name);
		// Empty data writes no file at all.
		if (data.length == 0) {
			return;
		}
		// Column j of every row is the j-th name in fieldname; values are cast to String, so a key
		// absent from a row map leaves a null cell.
		String[][] printdata = new String[data.length][fieldname.size()];
		for(int i=0;i<data.length;i++){
			Map one=data[i];
			int j=0;
			for (String fe : (Vector<String>)fieldname) {
				String value =(String)one.get(fe);
				printdata[i][j]=value;
				j++;
			}
		} 
		createExcel(file, name, printdata, width);
	}

	public static void createExcel(String file, String name,String[][] data, int width) throws Exception {
		//创建工作文档对象   
		HSSFWorkbook wb = new HSSFWorkbook();
		//创建sheet对象   
		HSSFSheet sheet = wb.createSheet();
		// The new sheet is renamed by index 0 because it is the workbook's only sheet, and UTF-16
		// is chosen for the name just as it is for each cell below.
		wb.setSheetName(0, name, HSSFWorkbook.ENCODING_UTF_16);
		sheet.setDefaultColumnWidth((short)width);
		for (int i = 0; i < data.length; i++) {
			//创建行  
			HSSFRow row = sheet.createRow((short) i);
			for (int j = 0; j < data[i].length; j++) {
				//创建单元格   
				HSSFCell cell = row.createCell((short) j);
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell.setEncoding(HSSFCell.ENCODING_UTF_16);
				cell.setCellValue(data[i][j]);
			}
		}
		//创建Excel 2003的文件   
		FileOutputStream fout = new FileOutputStream(file);
		// The finally block closes the stream even when writing fails, and the exception still
		// reaches the caller.
		try {
			wb.write(fout);
			fout.flush();
		} finally {
			fout.close();
		}
		logger.info("文件"+file+"已成功生成");
	}

	/**
	 * 读取Excel文件的一个表格（未指定名称时读取第一个表格）
	 * 固定EXCEL列数，行数为0时读取全部行
	 */
	public static String[][] readExcel(String file,String name,int rows, int columns) throws Exception {
		String[][] res = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			HSSFWorkbook wb = new HSSFWorkbook(in);
			HSSFSheet sheet = null;
			if (name == null) {
				//读取第一个表格
				sheet = wb.getSheetAt(0);
			} else {
				sheet = wb.getSheet(name);
			}
			logger.debug("rows:"+sheet.getLastRowNum());
			// A rows value of 0 means read the whole sheet: getLastRowNum is the zero-based index
			// of the last row, so a sheet with rows 0 to 9 gives 9 and rows becomes 10.
			if (rows == 0) {
				rows = sheet.getLastRowNum() + 1;
			}
			// The grid always has exactly rows by columns entries, whatever the sheet's real
			// width.
			res = new String[rows][columns];
			for (int i = 0; i < rows; i++) {
				HSSFRow row = sheet.getRow(i);
				for (int j = 0; j < columns; j++) {
					// A row never written (blank, or past the data) reads as empty cells.
					HSSFCell cell = row == null ? null : row.getCell((short) j);
					res[i][j] = getCellValueToString(cell);					
					// Null marks a missing cell or a type getCellValueToString does not handle,
					// such as formula or boolean; it is logged and left null in the result.
					if (res[i][j] ==null) {
						logger.error("cell["+ i + "," + j +"]"+ " type is invalid");
					}
				}
			}
			logger.info("读取文件"+file+"成功");
		} catch (Exception e) {
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return res;
	}
	
	
	/**
	 * 读取Excel文件的第一个表格
	 * 固定EXCEL列数
	 */
	public static String[][] readExcel(String file,int columns) throws Exception {
	
		// Passing no sheet name and 0 rows reads the first sheet in full.
		return readExcel(file, null, 0, columns);
	}

	
	/**
	 * 根据HSSFCell类型设置数据
	 * 只处理数值、字符串和空单元格，其他类型返回null
	 */
	private static String getCellValueToString(HSSFCell cell) throws Exception {
		String strCell = null;
		try{
			if (cell == null)
				return null;
			
			switch (cell.getCellType()) {
				case HSSFCell.CELL_TYPE_STRING:
					strCell = cell.getStringCellValue();
					break;
				case HSSFCell.CELL_TYPE_NUMERIC:
					// Date-formatted numbers become Date.toString() text, and other numbers are
					// truncated to a long, e.g. 12.7 becomes "12".
					if (HSSFDateUtil.isCellDateFormatted(cell)) {
						Date date = cell.getDateCellValue();
						strCell =date.toString();
					}else{
						strCell = Long.toString((long) cell.getNumericCellValue());
					}
					break;
				case HSSFCell.CELL_TYPE_BLANK:
					strCell = "";
					break;
				default:
					break;
			}
		}catch(NullPointerException e){
			strCell ="";
			throw e;
		}
		return strCell;
	}
	/**
	 * Splits msg on '|' into six names in a fixed order; a msg with fewer tokens throws
	 * NoSuchElementException, which is wrapped like any other failure below.
	 */
	public static Map createExcel(String msg,Map param) throws Exception {
		Map out =null;
		try{
		// msg格式：AG交易名称|附加数据集名称|query名称|文件名数据集名称|excel表格名称|生成文件路径
		StringTokenizer str = new StringTokenizer(msg,"|");
		String agtran = str.nextToken();//AG交易名称
		String addmap = str.nextToken();//附加数据集名称，其第一行放在数据最前面
		String queryName = str.nextToken();//query名称
		String namemap = str.nextToken();//fmap中文件名称名称
		String sheetName = str.nextToken();//excel表格名称
		String url = str.nextToken();//生成文件的路径
			
		Map tranRes = TranExecutor.exec(agtran,param);
		// The file name comes from "fileName" in the first row of the namemap dataset, with ".xls"
		// appended; the query upper-cases column names, so it is read as FILENAME.
		String fmap_name= (String)((Map[])tranRes.get(namemap))[0].get("FILENAME")+".xls";//fmap中文件名称名称
		// The query's configuration gives both the key of the main dataset (getResult) and the key
		// of its field-name vector (getFields) inside tranRes.
		SQLQuery sq = TranExecutor.getTranset().getTran(agtran).getQuery(queryName);
		if (sq==null) {
			throw new Exception("没有配置query的name属性！");
		}
		Map [] list = (Map[])tranRes.get(sq.getResult());
		Map [] addlist =(Map [])tranRes.get(addmap);
		Map [] all = null;
		// Only the first row of the extra dataset is placed before the query rows, e.g. 1 extra
		// row plus 5 query rows gives 6 rows; without an extra row the query rows are used
		// unchanged.
		if(addlist!=null&&addlist.length>0&&addlist[0]!=null){
			all = new Map[list.length+1];
			all[0] = addlist[0];
			for(int i =0;i<list.length;i++){
				all[i+1] = list[i];
			}
		} else {
			all = list;
		}

		//Excel文件字段集 数据集的字段名
		Vector fieldname = (Vector)tranRes.get(sq.getFields());

		//列宽取数据第一行的字段数
		int width = 0;
		int fnum = 0;

		if(all!=null&&all.length>0&&all[0]!=null){
			// The width is the number of keys in the first row map, used as the default column
			// width.
			width = all[0].size();
		}
		if(all!=null&&all.length>0){
			fnum = all.length;
		}else{
			fnum = 0;
			// An empty result stops the export here, so no file is written and the caller receives
			// the wrapped no-records message.
			throw new Exception("没有符合条件的记录");
		}
		
		createExcel(url+fmap_name,sheetName,fieldname,all,width);
		Map outfmap = new HashMap();
		outfmap.put("exportFileName",fmap_name);
		// rowLen counts all written rows, the prepended extra row included, as a string.
		outfmap.put("rowLen",""+fnum);

		out = outfmap;
		} catch (Exception e) {
			logger.error("交易执行失败",e);
			// Each failure is logged with its stack, then rethrown as a plain Exception carrying
			// only the original message.
			throw new Exception("交易执行失败:"+e.getMessage());
		}
		return out;
	}

}
