/*
 * Holds a return code, a message and an optional JSON payload, and renders them as one JSON object
 * string.
 */
package com.calbedor.microvideo.provider;

import org.json.JSONException;
import org.json.JSONObject;

public class DisposerResult {

	private int returncode = 0;

	private String msg;
	
	private JSONObject result;
	
	public DisposerResult(int returncode, String msg) {
		this.returncode = returncode;
		this.msg = msg;
	}
	
	public DisposerResult(int returncode, String msg, JSONObject result) {
		this.returncode = returncode;
		this.msg = msg;
		this.result = result;
	}
	
	public String format() {
		
		// JSONObject.put with a null value removes the key, so a null msg leaves out "message";
		// result is left out when it is null.
		JSONObject json = new JSONObject();
		try {
			json.put("returncode", this.returncode);
			json.put("message", this.msg);
			if (result != null) {
				json.put("result", result);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
}
