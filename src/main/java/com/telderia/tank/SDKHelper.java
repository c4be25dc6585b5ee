/*
 * Bridges calls from the game's Lua scripts to the GameSDK account and payment library, and sends
 * results back into Lua. setContext must run first, because every other method posts work through
 * the stored activity; it also loads the game id, keys and channel type from the app's manifest
 * meta-data. Login takes two steps. initSDK shows the privacy policy, and only its callback
 * registers gameSDKLoginListener and sets isSDKInited, so login() before then just runs initSDK
 * again. The listener and switchAccount report back through Lua globals, and setUserInfo or
 * userLevelUp must store userObj before pay can read the zone and role names from it.
 */
package com.telderia.tank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.buoy.FloatManager;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.CallbackListener;
import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.listener.GameSDKLoginListener;

public class SDKHelper {
	/**
	 * Channel type handed to Lua by getType; setContext overwrites it with the SDKHelper_type
	 * meta-data value, which is null when that key is absent.
	 */
	static String type = "zty_client";
	private static Cocos2dxActivity context;
	public static boolean isSDKInited = false;
	/**
	 * Set by a successful switchAccount and cleared by the next login(), which then calls
	 * ChangeLogin instead of Login.
	 */
	private static boolean isSwitchAccount = false;
	/**
	 * Latest role JSON from setUserInfo or userLevelUp; pay reads zoneName and roleName from it,
	 * so one of them must run before any payment.
	 */
	private static JSONObject userObj;
	/**
	 * Game id as text; setContext replaces it with the ZTY_GAME_ID meta-data integer, which
	 * Bundle.getInt reads as 0 when the key is absent.
	 */
	private static String gmeId = "337";
	private static String mAES;
	private static String mAPIKEY;
	private static String orderId;
	public static String gameName = "";
	public static Integer luaFunctionId_pay;
	public static Integer luaFunctionId_login;

	private static FloatManager floatManager;

	/**
	 * The context is stored before the try, so later calls have an activity even if reading the
	 * meta-data fails; any exception is swallowed, and fields not yet assigned keep their previous
	 * values.
	 */
	public static void setContext(Cocos2dxActivity context) {
		SDKHelper.context = context;
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			int gameId = appInfo.metaData.getInt("ZTY_GAME_ID");
			mAES = appInfo.metaData.getString("AES");
			mAPIKEY = appInfo.metaData.getString("APIKEY");
			String my_type = appInfo.metaData.getString("SDKHelper_type");
			System.out.println("=====1111SDKHelper_type:" + my_type);

			type = my_type;
			gmeId = String.valueOf(gameId);
			gameName = appInfo.metaData.getString("labelName");

			System.out.println("=====SDKHelper_type  gmeId:" + gmeId);
		} catch (Exception e) {
		}

	}

	/**
	 * Passes type to the Lua handler once and then releases it, so that handler id cannot be
	 * called again.
	 */
	public static void getType(final int handler) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, type);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
	}

	public static void initSDK() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSDK.showPrivacyPolicy(context, new CallbackListener() {

					@Override
					public void callback(Object obj) {
						// Init and the isSDKInited flag happen only inside the privacy-policy
						// callback, so until this callback fires, login() keeps calling initSDK.
						GameSDK.initSDK(context,
								SDKHelper.gameSDKLoginListener, false);
						isSDKInited = true;
					}
				});
			}
		});
	}

	/**
	 * The launcher intent is started with FLAG_ACTIVITY_CLEAR_TOP before the app exits and the
	 * process is killed, so the new launch is already requested when this process ends.
	 */
	public static void restartGame(Activity activity) {
		Intent intent = activity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		MyApplication.getInstance().AppExit();
		Cocos2dxHelper.terminateProcess();
	}

	/**
	 * Before init completes this only starts initSDK; afterwards it opens either the
	 * account-change login or the normal login on the UI thread, depending on isSwitchAccount.
	 */
	public static void login(final int luaFunctionId) {
		if (isSDKInited) {
			if (isSwitchAccount) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameSDK.ChangeLogin(context);
					}
				});
				System.out.println("Tank login 222222222222");
				// The flag is cleared on the calling thread right after the work is posted, so one
				// switch affects only the next login call.
				isSwitchAccount = false;
			} else {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameSDK.Login();
					}
				});

				System.out.println("Tank login 333333333333333333333");
			}
		} else {
			initSDK();
		}

	}

	/**
	 * Registered with GameSDK by initSDK; receives the login, logout and payment results.
	 */
	static GameSDKLoginListener gameSDKLoginListener = new GameSDKLoginListener() {
		@Override
		public void onLoginSucess(String timestamp, String username, int uid,
				String token) {
			if (token == null) {
				// A null token is treated as a failed login, and the login flow starts again.
				login(0);
			} else {
				SDK_UID = String.valueOf(uid);
				// Joins the fields with underscores, e.g. uid 42, username bob, token t9 and
				// timestamp 1700 give 42_bob_t9_1700, which Lua's doSdkLoginCallback receives as
				// one string.
				final String sid = uid + "_" + username + "_" + token + "_"
						+ timestamp;

				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"doSdkLoginCallback", sid);
					}
				});
			}
		}

		// 登陆取消
		@Override
		public void onLoginCancelled() {
			Toast.makeText(context, "登录" + "失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLogoutSucess() {

			// Lua is told to go back to login on the GL thread first; the account-change dialog
			// follows on the UI thread after a 1000 ms delay.
			context.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"returnLogin", "");
				}
			});

			// new Handler() binds to the looper of the thread that delivers this callback, so the
			// delay runs there before the work moves to the UI thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							GameSDK.ChangeLogin(context);
						}
					});

				}
			}, 1000);

		}

		// 支付成功
		@Override
		public void onPaySucess(String orderId, int state) {

		}

	};

	/**
	 * Opens the SDK's account-change flow; only on success does it set isSwitchAccount and call
	 * Lua's returnLogin on the GL thread, leaving the ChangeLogin call to the next login().
	 */
	public static void switchAccount() {
		System.out.println("Tank switchAccount 111111111111111111");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSDK.ChangeUsn(context, new ChangeUsnListener() {
					@Override
					public void changeUsnSucc(boolean arg0) {
						if (arg0) {
							isSwitchAccount = true;
							context.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge
											.callLuaGlobalFunctionWithString(
													"returnLogin", "");
								}
							});

						}
					}
				}, true);
			}
		});
	}

	/**
	 * Uid from the latest successful login, as text.
	 */
	private static String SDK_UID;

	public static void pay(final String paramJson, final int luaFunctionId) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stored before parsing, so it is updated even when the JSON below is invalid and
				// no payment starts.
				luaFunctionId_pay = luaFunctionId;

				JSONObject jsonObject;
				try {
					// Each getString needs its key; a missing key throws JSONException, which is
					// caught below, and startPay is never reached.
					jsonObject = new JSONObject(paramJson);
					// 必要参数
					String uid = jsonObject.getString("uid");
					String nickName = jsonObject.getString("nickName");
					// ulevel and amount arrive as strings and are parsed with Integer.valueOf;
					// non-numeric text throws NumberFormatException, which the JSONException catch
					// does not handle.
					int ulevel = Integer
							.valueOf(jsonObject.getString("ulevel"));
					String serverid = jsonObject.getString("serverid");
					String rechargeId = jsonObject.getString("rechargeId");
					String notifyUrl = jsonObject.getString("notifyUrl");
					String amountStr = jsonObject.getString("amount");
					String coin = jsonObject.getString("coin");
					String iapId = jsonObject.getString("iapId");

					String currencyType = jsonObject
							.getString("currencyType");
					String paymentType = jsonObject.getString("paymentType");

					String productName = jsonObject.getString("productName");
					String goodsCount = jsonObject.getString("goodsCount");
					String productId = jsonObject.getString("productId");

					// If neither setUserInfo nor userLevelUp has run, userObj is null and this
					// line throws NullPointerException.
					String zoneName = userObj.getString("zoneName");
					String roleName = userObj.getString("roleName");

					// Order id is serverid, uid and the current milliseconds joined by
					// underscores, e.g. 3, 88 and 123456 give 3_88_123456.
					orderId = serverid + "_" + uid + "_"
							+ Long.toString(new Date().getTime());
					int amount = Integer.valueOf(amountStr);
					GameSDK.startPay(context, serverid, uid, ulevel, zoneName,
							roleName, orderId, amount, 10, productName,
							notifyUrl);

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		});// end runOnUiThread
	}

	public static void setUserInfo(final String userJson) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// userObj is replaced before any key is read, so it holds the new JSON even if
					// a later read fails.
					userObj = new JSONObject(userJson);

					String roleId = userObj.getString("roleId");
					String roleName = userObj.getString("roleName");
					String roleLevel = userObj.getString("roleLevel");
					String zoneId = userObj.getString("zoneId");
					String zoneName = userObj.getString("zoneName");
					String vip = userObj.getString("vip");
					// coin must read as an int; if it or any other key is missing, the exception
					// is swallowed and subRoleInfo is not called.
					int coin = userObj.getInt("coin");
					GameSDK.subRoleInfo(mAES, mAPIKEY, zoneId, zoneName,
							roleId, roleName, roleLevel, vip);

				} catch (Exception e) {
				}
			}// end run
		});// end runOnUiThread
	}

	/**
	 * Same steps as setUserInfo: replaces userObj and sends the role info again with the new
	 * level.
	 */
	public static void userLevelUp(final String userJson) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJson);

					String roleId = userObj.getString("roleId");
					String roleName = userObj.getString("roleName");
					String roleLevel = userObj.getString("roleLevel");
					String zoneId = userObj.getString("zoneId");
					String zoneName = userObj.getString("zoneName");
					String vip = userObj.getString("vip");
					int coin = userObj.getInt("coin");
					GameSDK.subRoleInfo(mAES, mAPIKEY, zoneId, zoneName,
							roleId, roleName, roleLevel, vip);

				} catch (Exception e) {
				}

			}
		});// end runOnUiThread
	}

	public static void userCenter() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSDK.startUserCenter(context);
			}
		});
	}

	public static void customerService(final String userJson) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(userJson);
					String roleName = jsonObject.getString("roleName");
					String zoneName = jsonObject.getString("zoneName");
					// gameName comes from the labelName meta-data read in setContext and is empty
					// until then.
					GameSDK.startCsc(context, gameName, zoneName, roleName);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Calls the Lua handler once with param on the GL thread, then releases it.
	 */
	public static void callbackOnGL(final int nID, final String param) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nID, param);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(nID);
			}
		});
	}

	public static void callbackOnGL_login(final int nID, final String param) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nID, param);

				// The retain before the release leaves the handler's reference count as it was, so
				// unlike with callbackOnGL the same handler can be called again.
				Cocos2dxLuaJavaBridge.retainLuaFunction(nID);

				Cocos2dxLuaJavaBridge.releaseLuaFunction(nID);
			}
		});
	}

}
