/*
 * Stand-in for the Umeng push SDK's message entity, under the shrunk name its callers use: built
 * from the message JSON ({"msg_id", "body": {"title", "text", "custom"}}); u is the custom
 * payload as text, n the title, o the text.
 */
package com.umeng.message.a;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	public String msg_id;
	public String u;
	public String n;
	public String o;

	public a_2(JSONObject json) throws JSONException {
		msg_id = json.optString("msg_id");
		JSONObject body = json.getJSONObject("body");
		n = body.optString("title");
		o = body.optString("text");
		u = body.optString("custom");
	}
}
