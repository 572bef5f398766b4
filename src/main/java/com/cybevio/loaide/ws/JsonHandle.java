/*
 * Parses the text as a JSON array and reads its length, keeping no result and swallowing any parse
 * error.
 */
package com.cybevio.loaide.ws;

import org.json.JSONArray;

public class JsonHandle {

	public static void get_needinfolist_byselector(int type, String jsonstring) {
		try {
			JSONArray ja = new JSONArray(jsonstring);
			ja.length();
		} catch (Exception e) {
			
		}
	}
	
}
