/*
 * Checks helpers shared by the views. ExcelTool writes a sheet from a string grid or from row maps
 * and reads it back. OptionsTool builds select options from an XML file and maps a value to its
 * text. URLReader reads a file URL, and PropertiesManager supplies values. The Excel test reuses
 * one file, so each write replaces what the previous step read.
 */
package cn.com.jalrofen.cc.common.view;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.common.file.ExcelTool;
import cn.com.jalrofen.cc.common.file.PropertiesManager;
import cn.com.jalrofen.cc.common.utils.URLReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class LibraryTest {

	@Test
	public void excelToolWritesAndReadsASheet() throws Exception {
		String file = "target/library.xls";
		ExcelTool.createExcel(file, "名单", new String[][] { { "工号", "姓名" }, { "1001", "张三" } }, 10);
		assertArrayEquals(new String[] { "1001", "张三" }, ExcelTool.readExcel(file, "名单", 0, 2)[1]);
		Map title = new HashMap();
		title.put("LOGIN_ID", "工号");
		Map row1 = new HashMap();
		row1.put("LOGIN_ID", "1001");
		row1.put("USER_NAME", "张三");
		// Columns follow the Vector's key order, and each map supplies one row: the title map,
		// then the data map.
		ExcelTool.createExcel(file, "名单", new Vector(Arrays.asList("LOGIN_ID", "USER_NAME")), new Map[] { title, row1 }, 10);
		// Asking for three rows of a two-row sheet fills the third row with nulls.
		String[][] rows = ExcelTool.readExcel(file, "名单", 3, 2);
		assertArrayEquals(new String[] { "1001", "张三" }, rows[1]);
		assertArrayEquals(new String[] { null, null }, rows[2]);

		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("n");
		HSSFRow row = sheet.createRow(0);
		// Cells built directly with POI: numeric 3.7 reads back as 3, an empty cell as an empty
		// string, and a third column that was never created as null.
		row.createCell((short) 0).setCellValue(3.7);
		row.createCell((short) 1);
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		String[][] read = ExcelTool.readExcel(file, 3);
		assertArrayEquals(new String[] { "3", "", null }, read[0]);
	}

	@Test
	public void optionsToolMarksSelectedValuesAndConvertsToText() throws Exception {
		OptionsTool tool = new OptionsTool();
		// 01 is the second option of status in the fixture, so only index 1 is marked.
		Option[] options = tool.getFromFile("test/options.xml", "status", "01");
		assertEquals(3, options.length);
		assertEquals("selected", options[1].getSelectFlag());
		assertEquals("", options[0].getSelectFlag());
		// With an array, each listed value is marked. The later checks on options show that this
		// call leaves the earlier result's flags as they were.
		Option[] other = tool.getFromFile("test/options.xml", "status", new String[] { "00", "02" });
		assertEquals("selected", other[0].getSelectFlag());
		assertEquals("", other[1].getSelectFlag());
		assertEquals("selected", other[2].getSelectFlag());
		assertEquals("selected", options[1].getSelectFlag());
		assertEquals("", options[2].getSelectFlag());
		// An empty array marks nothing.
		assertEquals("", tool.getFromFile("test/options.xml", "status", new String[0])[0].getSelectFlag());
		assertEquals("示忙", tool.convertFromFile("test/options.xml", "status", "02"));
		// A value not in the list converts to null.
		assertNull(tool.convertFromFile("test/options.xml", "status", "99"));
	}

	@Test
	public void urlReaderAndPropertiesManager() throws Exception {
		File file = new File("target/url.txt");
		Files.write(file.toPath(), "第一行\n第二行\n".getBytes("UTF-8"));
		// Lines are joined without their line breaks.
		assertEquals("第一行第二行", URLReader.getString(file.toURI().toString()));
		assertEquals("common.log", PropertiesManager.props.getProperty("logFileName"));
		// Reads one key from the named properties file.
		assertEquals("target/logs/console.log", PropertiesManager.getPropertiesValue("log4j.properties", "log4j.appender.R.File"));
	}
}
