/*
 * Stand-in for the third-party examples.utils.thirdparty.GenericResourceLoader, which no package
 * registry serves. Only the member that PropertiesManager calls: it loads a properties file from
 * the classpath.
 */
package examples.utils.thirdparty;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GenericResourceLoader {

	public static Properties getProperties(String name) throws IOException {
		InputStream in = GenericResourceLoader.class.getClassLoader().getResourceAsStream(name);
		if (in == null)
			throw new FileNotFoundException(name);
		try {
			Properties props = new Properties();
			props.load(in);
			return props;
		} finally {
			in.close();
		}
	}
}
