/*
 * Turns a response string into a JSONObject; malformed JSON prints its stack trace and yields
 * null, which callers must handle.
 */
package zty.sdk.paeser;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.http.ResponseParser;

public class JsonParser implements ResponseParser<JSONObject> {

	@Override
	public JSONObject getResponse(String result) {
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
