/*
 * Contract for a pluggable command: exec receives the configured parameter map, and optionally the
 * caller's parameters and the servlet request.
 */
package cn.com.jalrofen.cc.common.command;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface CommandInterface {

	public void exec(Map config)throws Exception;
	public void exec(Map config,HttpServletRequest request)throws Exception;
	public void exec(Map config,Map parameter,HttpServletRequest request)throws Exception;
}
