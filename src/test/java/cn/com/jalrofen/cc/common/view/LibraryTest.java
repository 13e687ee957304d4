package cn.com.jalrofen.cc.common.view;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.common.file.ExcelTool;
import cn.com.jalrofen.cc.common.file.PropertiesManager;
import cn.com.jalrofen.cc.common.utils.URLReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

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

		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("n");
		HSSFRow row = sheet.createRow(0);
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
		Option[] options = tool.getFromFile("test/options.xml", "status", "01");
		assertEquals(3, options.length);
		assertEquals("selected", options[1].getSelectFlag());
		assertEquals("", options[0].getSelectFlag());
		options = tool.getFromFile("test/options.xml", "status", new String[] { "00", "02" });
		assertEquals("selected", options[0].getSelectFlag());
		assertEquals("", options[1].getSelectFlag());
		assertEquals("selected", options[2].getSelectFlag());
		assertEquals("示忙", tool.convertFromFile("test/options.xml", "status", "02"));
		assertNull(tool.convertFromFile("test/options.xml", "status", "99"));
	}

	@Test
	public void urlReaderAndPropertiesManager() throws Exception {
		File file = new File("target/url.txt");
		Files.write(file.toPath(), "第一行\n第二行\n".getBytes("UTF-8"));
		assertEquals("第一行第二行", URLReader.getString(file.toURI().toString()));
		assertEquals("common.log", PropertiesManager.props.getProperty("logFileName"));
		assertEquals("target/logs/console.log", PropertiesManager.getPropertiesValue("log4j.properties", "log4j.appender.R.File"));
	}
}
