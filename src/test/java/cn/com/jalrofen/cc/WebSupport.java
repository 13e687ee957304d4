package cn.com.jalrofen.cc;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: serves src/main/webapp with its web.xml in an embedded Jetty 9.4 (started once per
 * test run), and a browser-like client that keeps its session cookie.
 */
public class WebSupport {
	private static String base;

	public static synchronized String base() throws Exception {
		if (base == null) {
			Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			WebAppContext context = new WebAppContext("src/main/webapp", "/");
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
					".*/jstl-[^/]*\\.jar$|.*/apache-jsp-[^/]*\\.jar$");
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		}
		return base;
	}

	/** A browser with its own cookies; pages are decoded in the charset they declare. */
	public static class Browser {
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		public HttpResponse<String> last;

		public String get(String path) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(base() + path)).GET());
		}

		/** Posts name/value pairs as a UTF-8 form; a name may repeat. */
		public String post(String path, String... nameValues) throws Exception {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < nameValues.length; i += 2) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
			}
			return send(HttpRequest.newBuilder(URI.create(base() + path))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form.toString())));
		}

		private String send(HttpRequest.Builder request) throws Exception {
			last = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
			return last.body();
		}
	}
}
