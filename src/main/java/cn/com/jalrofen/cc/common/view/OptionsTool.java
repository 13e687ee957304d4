/*
 * Loads select options from an XML resource that Loader opens. An options root holds named
 * elements, each listing option children, and each parsed list is cached by file and element.
 * Every overload builds on the two-argument getFromFile, which returns fresh Option objects with
 * an empty flag. The overloads then mark the options whose value matches one value or one of
 * several, and convertFromFile maps a value back to its display text.
 */
package cn.com.jalrofen.cc.common.view;

import cn.com.jalrofen.cc.common.utils.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class OptionsTool {
	
	private static Logger logger = Logger.getLogger(OptionsTool.class);
	
	/**
	 * Shared by all instances and keyed by file + "/" + element. Each call hands out copies of the
	 * cached Option objects, so flags set by one caller never reach another.
	 */
	private static Map fileMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * 根据参数配置路径，xml文件、标签获得数据
	 * 
	 */
	@SuppressWarnings("unchecked")
	public Option[] getFromFile(String file, String element) 
	throws IOException, SAXException{
		// A cache hit skips parsing. On a miss the file is parsed once here and the list is stored
		// under the same key.
		ArrayList optionsList = (ArrayList)fileMap.get(file+"/"+element);
		if(optionsList == null) {
			Digester digester = new Digester();
		    digester.setValidating(false);
		    // Rules: options/<element> creates the list. Each option child becomes an Option with
		    // value and likeValue taken from its attributes of the same names and text from its
		    // body, and is then added to the list.
		    String elementPath = "options/"+element;
		    digester.addObjectCreate(elementPath, ArrayList.class);
		    digester.addObjectCreate(elementPath + "/option", Option.class);
		    digester.addSetProperties(elementPath + "/option", "value", "value");
		    digester.addSetProperties(elementPath + "/option", "likeValue", "likeValue");
		    digester.addBeanPropertySetter(elementPath + "/option", "text");
		    digester.addSetNext(elementPath + "/option", "add");
		    try{
		    	// IO and SAX errors are rethrown after printing, any other error as a SAXException.
		    	optionsList = (ArrayList)digester.parse(Loader.getResourceAsStream(file));
		    }catch(IOException e) {
		    	e.printStackTrace();
		    	throw e;
		    }
		    catch(SAXException e) {
		    	e.printStackTrace();
		    	throw e;
		    }catch(Exception e) {
		    	e.printStackTrace();
		    	throw new SAXException(e);
		    }
			fileMap.put(file+"/"+element, optionsList);
			logger.debug("从文件"+file+"加载"+element+"选项，共计"+optionsList.size());
		}
		// The copies carry value, likeValue and text but not selectFlag, so every returned option
		// starts with "".
		Option[] options = new Option[optionsList.size()];
		for (int i = 0; i < options.length; i++) {
			Option cached = (Option) optionsList.get(i);
			options[i] = new Option();
			options[i].setValue(cached.getValue());
			options[i].setLikeValue(cached.getLikeValue());
			options[i].setText(cached.getText());
		}
		return options;
	}
	
	public Option[] getFromFile(String file, String element, String value) 
	throws Exception{
		Option[] options = getFromFile(file, element);
		for(int i=0;i<options.length;i++) {
			logger.debug("value:"+options[i].getValue());
			// Non-matching options are cleared.
			if (options[i].getValue().equals(value)) {
				options[i].setSelectFlag("selected");
			}else {
				options[i].setSelectFlag("");
			}
		}
		return options;
	}
	
	public Option[] getFromFile(String file, String element, String[] values) 
	throws Exception{
		Option[] options = getFromFile(file, element);
		for(int i=0;i<options.length;i++) {
			logger.debug("value:"+options[i].getValue());
			// An option is marked if it equals any entry. An empty values array marks none.
			for(int j=0;j<values.length;j++) {
				if (options[i].getValue().equals(values[j])) {
					options[i].setSelectFlag("selected");
					break;
				}else {
					// A miss clears the flag, but once an entry matches, the break keeps
					// "selected" from being overwritten by the later entries.
					options[i].setSelectFlag("");
				}
			}
		}
		return options;
	}
	
	/**
	 * Returns the text of the first option whose value equals value, or null if no option matches.
	 */
	public String convertFromFile(String file, String element, String value) 
	throws Exception{
		Option[] options = getFromFile(file, element);
		for(int i=0;i<options.length;i++) {
			if (options[i].getValue().equals(value)) {				
				return options[i].getText();
			}
		}
		return null;
	}
	

}
