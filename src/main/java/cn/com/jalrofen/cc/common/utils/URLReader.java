/*
 * Reads the whole resource at a URL into one string, decoding with the platform default charset.
 * Line breaks are dropped, so the lines run together.
 */
package cn.com.jalrofen.cc.common.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class URLReader {
	public static String getString(String urlString) throws Exception {
		URL url = new URL(urlString);
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

		String rtn="";
		String line = "";
		try {
			while (line != null) {
				rtn+=line;
				line = in.readLine();
			}
		} finally {
			in.close();
		}
		return rtn;
	}
	
	public static void main(String args[]) throws Exception {
		System.out.println(getString("file:///c:/需求.Doc"));
	}
}
