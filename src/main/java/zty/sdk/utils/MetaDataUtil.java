/*
 * Resolves a set of string identifiers once and keeps them in static fields that the getters
 * return afterwards. init must run before any getter, because until then every getter returns
 * null. The game id and the A id try Helper.getCofigValue on "/mzyw.xml" first and fall back to
 * the manifest meta-data. The packet id walks a longer chain that starts with two channel readers.
 * Every other value comes only from the meta-data.
 */
package zty.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class MetaDataUtil {
    private static final String TAG = "MetaDataUtil";
    private static String ZTY_GAME_ID;
    private static String ZTY_PACKET_ID;
    private static String ZTY_GDT_AID;
    private static String ZTY_ALHC_ID;
    private static String ZTY_APP_NAME;
    private static String ZTY_A_ID;
    private static String ZTY_GDT_KEY;
    private static String ZTY_BAIDU_ID;
    private static String ZTY_BAIDU_KEY;
    private static String ZTY_KS_ID;

    public static String getZtyGameId() {
        return ZTY_GAME_ID;
    }

    public static String getZtyPacketId() {
        return ZTY_PACKET_ID;
    }

    public static String getZtyGdtAid() {
        return ZTY_GDT_AID;
    }

    public static String getZtyGdtKey() {
        return ZTY_GDT_KEY;
    }

    public static String getZtyAId() {
        return ZTY_A_ID;
    }
    public static String getZtyAlhcId() {
        return ZTY_ALHC_ID;
    }


    public static String getZtyAppName() {
        return ZTY_APP_NAME;
    }

    public static String getZtyBaiduId() {
        return ZTY_BAIDU_ID;
    }

    public static String getZtyBaiduKey() {
        return ZTY_BAIDU_KEY;
    }

    public static String getZtyKsId() {
        return ZTY_KS_ID;
    }

    /**
     * Fills the static fields in a fixed order and logs each result, showing only whether the two
     * keys are present. A repeated call overwrites the fields. The exception is a key read through
     * get() that comes back null, such as ZTY_ALHC_ID, ZTY_BAIDU_ID or ZTY_KS_ID, which keeps
     * whatever an earlier call stored.
     */
    public static void init(Context context) {
        Log.d(TAG, "MZSDKver:4.3.3");

        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            System.exit(0);
            return;
        }

        ZTY_GAME_ID = Helper.getCofigValue(context,"/mzyw.xml", "ZTY_GAME_ID");
        // The meta-data is only a fallback: a non-empty value from the config file wins. Reading
        // with get() and toString() also accepts numeric manifest values, so an integer 1001
        // becomes "1001".
        if (TextUtils.isEmpty(ZTY_GAME_ID)) {
            Object ZTY_GAME_ID_obj = info.metaData.get("ZTY_GAME_ID");
            if (ZTY_GAME_ID_obj != null) {
                ZTY_GAME_ID = ZTY_GAME_ID_obj.toString();
            }
        }
        Log.d(TAG, "ZTY_GAME_ID: " + ZTY_GAME_ID);

        // Sources are tried in order until one gives a non-empty string: the first channel reader,
        // the second, the config file, then the meta-data. Each step checks isEmpty, so an empty
        // string from an earlier source also falls through.
        ZTY_PACKET_ID = HumeSDK.getChannel(context);
        if(TextUtils.isEmpty(ZTY_PACKET_ID)) {
            ZTY_PACKET_ID = ChannelReaderUtil.getChannel(context);
        }
        if(TextUtils.isEmpty(ZTY_PACKET_ID)) {
            ZTY_PACKET_ID = Helper.getCofigValue(context,"/mzyw.xml", "ZTY_PACKET_ID");
        }
        if(TextUtils.isEmpty(ZTY_PACKET_ID)) {
            Object ZTY_PACKET_ID_obj = info.metaData.get("ZTY_PACKET_ID");
            if (ZTY_PACKET_ID_obj != null) {
                // Underscores are stripped only from this meta-data value, so "_123" becomes
                // "123". Values from the earlier sources are kept exactly as returned.
                ZTY_PACKET_ID = ZTY_PACKET_ID_obj.toString().replace("_", "");
            }
        }
        Log.d(TAG, "ZTY_PACKET_ID: " + ZTY_PACKET_ID);

        // getString returns null when the key is missing or its value is not a string. So a
        // numeric manifest value is not picked up here, unlike the keys read with get().
        ZTY_GDT_AID = info.metaData.getString("ZTY_GDT_AID");
        if (!TextUtils.isEmpty(ZTY_GDT_AID)) {
            ZTY_GDT_AID = ZTY_GDT_AID.replace("_", "");
        }
        Log.d(TAG, "ZTY_GDT_AID: " + ZTY_GDT_AID);
        ZTY_GDT_KEY = info.metaData.getString("ZTY_GDT_KEY");
        // only report presence, the key itself stays out of the log
        Log.d(TAG, "ZTY_GDT_KEY set: " + !TextUtils.isEmpty(ZTY_GDT_KEY));

        Object ZTY_ALHC_ID_obj = info.metaData.get("ZTY_ALHC_ID");
        if (ZTY_ALHC_ID_obj != null) {
            ZTY_ALHC_ID = ZTY_ALHC_ID_obj.toString();
        }
        Log.d(TAG, "ZTY_ALHC_ID: " + ZTY_ALHC_ID);
        ZTY_APP_NAME = info.metaData.getString("ZTY_APP_NAME");
        Log.d(TAG, "ZTY_APP_NAME: " + ZTY_APP_NAME);


        // Same config-first order as the game id.
        ZTY_A_ID = Helper.getCofigValue(context,"/mzyw.xml", "ZTY_A_ID");
        if (TextUtils.isEmpty(ZTY_A_ID)) {
            Object ZTY_A_ID_obj = info.metaData.get("ZTY_A_ID");
            if (ZTY_A_ID_obj != null) {
                ZTY_A_ID = ZTY_A_ID_obj.toString();
            }
        }
        Log.d(TAG, "ZTY_A_ID: " + ZTY_A_ID);

        Object ZTY_BAIDU_ID_obj = info.metaData.get("ZTY_BAIDU_ID");
        if (ZTY_BAIDU_ID_obj != null) {
            ZTY_BAIDU_ID = ZTY_BAIDU_ID_obj.toString();
        }
        Log.d(TAG, "ZTY_BAIDU_ID: " + ZTY_BAIDU_ID);
        ZTY_BAIDU_KEY = info.metaData.getString("ZTY_BAIDU_KEY");
        // only report presence, the key itself stays out of the log
        Log.d(TAG, "ZTY_BAIDU_KEY set: " + !TextUtils.isEmpty(ZTY_BAIDU_KEY));

        Object ZTY_KS_ID_obj = info.metaData.get("ZTY_KS_ID");
        if (ZTY_KS_ID_obj != null) {
            ZTY_KS_ID = ZTY_KS_ID_obj.toString();
        }
        Log.d(TAG, "ZTY_KS_ID: " + ZTY_KS_ID);
    }
}
