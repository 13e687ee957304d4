/*
 * Loads config.properties once through GenericResourceLoader into the shared props object, where
 * the logging class reads its settings; getPropertiesValue instead reloads a named properties file
 * on every call and returns one value.
 */
package cn.com.jalrofen.cc.common.file;

import examples.utils.thirdparty.GenericResourceLoader;

import java.io.IOException;
import java.util.Properties;

/*
 * properties文件取值(如需修改，需重启应用服务器)
 */
public class PropertiesManager {

  private static String configFileName = "config.properties";

  public static Properties props = new Properties();
  
  public static String filePathName;
 
  /**
   *  通过GenericResourceLoader加载config.properties文件
   * 
   */
  static {
    // A load failure is ignored, leaving props as the empty Properties created at declaration.
    try {
      props = GenericResourceLoader.getProperties(configFileName);
    } catch (Exception fex) {
    }
  }
  /**
   * 获取配置文件的值，有则返回其value
   * @param configFileName
   * @param key
   * @return value
   */
  public static String getPropertiesValue(String configFileName, String key){
      // Returns null when loading fails with IOException or the key is absent.
      Properties values = null;
  try {
      values = GenericResourceLoader.getProperties(configFileName);
      return (String)values.get(key);
  } catch (IOException e) {  
      e.printStackTrace();
  }         
      return null;
    }
  
  public static void main(String[] args) {
	  System.out.println(PropertiesManager.getPropertiesValue("log4j.properties","log4j.appender.R.File"));
  }  
}
