/*
 * Parses JSON text passed in for a set of game event methods and reads each event's named fields.
 * Every method parses its param and reads the keys it needs. A missing key, or a value that can't
 * be read as a number where one is expected, throws JSONException to the caller. onChargeRequest
 * and onChargeSuccess also print the parsed object.
 */
package com.telderia.tank;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TKGame {
	public static final String TDGA_APP_ID = "YOUR_TDGA_APP_ID";
	/**
	 * Takes the value SDKHelper.type holds when TKGame is first initialized; later changes that
	 * setContext makes to type do not reach this constant.
	 */
	public static final String TDGA_CHANNEL_ID = SDKHelper.type;
	public static void onEvent(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		// Without an event key nothing is read; with one, map is optional.
		if (jsonObject.has("event")) {
			final String eventID = jsonObject.getString("event");
			if (jsonObject.has("map")) {
				// map is read as text and parsed a second time, then each key and its value, read
				// as a string, is copied into the HashMap.
				JSONObject jsonMap = new JSONObject(jsonObject.getString("map"));
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator it = jsonMap.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					String value = jsonMap.getString(key);
					map.put(key, value);
				}
			}
		}
	}

	public static void setAccount(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		String accountId = jsonObject.getString("account");
	}

	public static void setLevel(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
	}

	public static void setAccountName(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
	}

	public static void onReward(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		jsonObject.getInt("amount");
		jsonObject.getString("origin");
	}

	public static void onPurchase(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		jsonObject.getString("item");
		jsonObject.getInt("count");
		// getInt and getDouble throw JSONException when the value can't be read as a number.
		jsonObject.getDouble("price");
	}

	public static void onUse(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		jsonObject.getString("item");
		jsonObject.getInt("count");
	}

	public static void onBegin(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		jsonObject.getString("stage");
	}

	public static void onCompleted(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		jsonObject.getString("stage");
	}

	public static void onFailed(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		jsonObject.getString("stage");
		jsonObject.getString("failInfo");
	}

	public static void onChargeRequest(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		jsonObject.getString("orderId");
		jsonObject.getString("iapId");
		// The two amounts are read as strings and parsed with Double.parseDouble, so 12.5 passes
		// but abc throws NumberFormatException rather than JSONException.
		Double.parseDouble(jsonObject.getString("currencyAmount"));
		jsonObject.getString("currencyType");
		Double.parseDouble(jsonObject.getString("virtualCurrencyAmount"));
		jsonObject.getString("paymentType");
		System.out.println("onChargeRequest====" + jsonObject);
	}

	public static void onChargeSuccess(final String param) throws JSONException {
		JSONObject jsonObject = new JSONObject(param);
		jsonObject.getString("orderId");
		System.out.println("onChargeSuccess====" + jsonObject);
	}
}
