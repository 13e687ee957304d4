/*
 * Renders a Velocity template string against the given map and returns the output, initialising
 * the Velocity singleton on every call; "util.velocity" is the name logged for the template.
 */
package cn.com.jalrofen.cc.common.utils;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class VelocityUtils {
	public static String convert(String content, Map map) throws Exception {
		Velocity.init();

		VelocityContext context = new VelocityContext(map);
		Writer tmpWriter = new StringWriter();
		Velocity.evaluate(context, tmpWriter, "util.velocity", content);
		return tmpWriter.toString();
	}
}
