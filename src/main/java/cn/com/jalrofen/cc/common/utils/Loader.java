/*
 * Finds a classpath resource through the current thread's context class loader first. When that
 * loader is absent or finds nothing, it tries the loader that loaded Loader. Null is returned if
 * neither finds the resource.
 */
package cn.com.jalrofen.cc.common.utils;

import java.io.InputStream;
import java.net.URL;

/**
 * 从classpath中加载资源
 */
public class Loader {

	public static URL getResource(String resource) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(resource);
		if (url == null)
			url = Loader.class.getClassLoader().getResource(resource);
		return url;
	}

	public static InputStream getResourceAsStream(String resource) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
		if (in == null)
			in = Loader.class.getClassLoader().getResourceAsStream(resource);
		return in;
	}
}
