/*
 * Turns a JSON response into an H5gameConsume carrying state, strength, time and nowTime. Absent
 * keys fall back to 0 through optInt and optLong, and malformed JSON returns null.
 */
package zty.sdk.paeser;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.http.ResponseParser;
import zty.sdk.model.H5gameConsume;

public class H5gameConsumeParser implements ResponseParser<H5gameConsume>{
	
	public H5gameConsumeParser()
	{
		
	}

	@Override
	public H5gameConsume getResponse(String result) {
		// Logs the raw response at error level before parsing.
		Log.e("H5Consume", "result: "+result);
		try {
			H5gameConsume h5cons = new H5gameConsume();
			JSONObject rlt = new JSONObject(result);
			h5cons.state = rlt.optInt("state");
			h5cons.strength = rlt.optInt("strength");
			h5cons.time = rlt.optLong("time");
			h5cons.nowTime = rlt.optLong("nowTime");
			return h5cons;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
