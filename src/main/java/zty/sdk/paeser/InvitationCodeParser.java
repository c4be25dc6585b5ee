/*
 * Parses the response text into a JSONObject and passes it to the InvitationCodeResult
 * constructor; text that is not a valid JSON object yields null.
 */
package zty.sdk.paeser;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.http.ResponseParser;
import zty.sdk.model.InvitationCodeResult;

public class InvitationCodeParser implements ResponseParser<InvitationCodeResult>{
	
	public InvitationCodeParser() {

	}

	@Override
	public InvitationCodeResult getResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			return new InvitationCodeResult(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
