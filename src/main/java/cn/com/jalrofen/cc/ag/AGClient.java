/*
 * Executes a transaction program with client, field and parameter maps.
 */
package cn.com.jalrofen.cc.ag;

import java.util.Map;

public interface AGClient {

	public AGResult processs(String tranProg, Map clientConfig, Map tranFields, Map params) throws Exception;
}
