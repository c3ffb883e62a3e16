/*
 * Static entry points for native services. The sdk*, share, phone-binding, back-key and launch
 * calls forward to the GameSDK singleton, and firebaseLogEvent forwards to FirebaseUtils. Package
 * name, version, build code, label and manifest meta-data are read through AppActivity.mInstance,
 * which must already be set. Most of these getters catch any exception and return an empty string
 * instead. mDeviceId is the only state this class holds, and only initDeviceId writes it.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.game.publish.BDGameSDK;

import java.util.UUID;

public class NativeUtils {
	private static String TAG = "NativeUtils";
    /**
     * Stays empty until initDeviceId fills it.
     */
    private static String mDeviceId = "";

    /**
     * The sdk methods add no checks of their own, so any required order between init, login and
     * pay is left to GameSDK.
     */
    public static void sdkInit() {
        GameSDK.getInstance().sdkInit();
    }

    public static void sdkLogin() {
        GameSDK.getInstance().sdkLogin();
    }

    public static void sdkLogout() {
        GameSDK.getInstance().sdkLogout();
    }

    public static void sdkSwitchAccount() {
        GameSDK.getInstance().sdkSwitchAccount();
    }

    /**
     * The json string is passed on unparsed, so validating its format is up to GameSDK.
     */
    public static void sdkReportPlayerInfo(String json) {
        GameSDK.getInstance().sdkReportPlayerInfo(json);
    }

    public static void sdkPay(String json) {
        GameSDK.getInstance().sdkPay(json);
    }

    public static void firebaseLogEvent(String event) {
        FirebaseUtils.analyticsLogEvent(event);
    }

    /**
     * Routes to GameSDK.logEvent, not to FirebaseUtils as firebaseLogEvent does.
     */
    public static void appsflyerLogEvent(String event) {
        GameSDK.getInstance().logEvent(event);
    }

    /**
     * 用户点击返回键
     */
    public static void onKeyBack() {
        GameSDK.getInstance().onKeyBack();
    }

    public static void onJsbLaunch() {
        GameSDK.getInstance().onJsbLaunch();
    }

    public static void share(String info) {
        GameSDK.getInstance().share(info);
    }

    public static void bindPhoneNum() {
        GameSDK.getInstance().bindPhoneNum();
    }
    
    /**
     * 获取用户绑定手机号状态
     */
    public static int getBindPhoneNumState() {
        return GameSDK.getInstance().getBindPhoneNumState();
    }

    /**
     * 是否支持相关功能.
     * @param key  功能标识.
     */
    public static boolean isSupport(String key) {
        return GameSDK.getInstance().isSupport(key);
    }

    /**
     * 获取APP名称.
     */
    public static String getAppName() {
        String result = "";
        try {
            // Flag 0 asks for no optional fields, but applicationInfo is still filled in, and that
            // is all this method needs.
            PackageInfo packageInfo = AppActivity.mInstance.getPackageManager()
                    .getPackageInfo(AppActivity.mInstance.getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource, so
            // getString throws and the method returns "".
            int labelRes = packageInfo.applicationInfo.labelRes;
            result = AppActivity.mInstance.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取包名.
     */
    public static String getPackageName() {
        return AppActivity.mInstance.getPackageName();
    }

    /**
     * 获取APP版本号.
     */
    public static String getVersion() {
        String result = "";
        try {
            PackageInfo info = AppActivity.mInstance.getPackageManager()
                    .getPackageInfo(AppActivity.mInstance.getPackageName(), 0);
            result = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取打包Id.
     */
    public static String getBuildId() {
        String result = "";
        try {
            PackageInfo info = AppActivity.mInstance.getPackageManager()
                    .getPackageInfo(AppActivity.mInstance.getPackageName(), 0);
            // The int code becomes text by concatenation, so versionCode 42 returns "42".
            result = info.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回AndroidManifest.xml <meta-data android:name="KEY" android:value="VALUE" />
     * 里的VALUE 若KEY没有VALUE 则返回空字符串.
     */
    public static String getInfoValue(String key) {
        String result = "";
        try {
            ApplicationInfo appInfo = AppActivity.mInstance.getPackageManager()
                    .getApplicationInfo(AppActivity.mInstance.getPackageName(),
                            PackageManager.GET_META_DATA);
            // If there is no meta-data bundle or the key is absent, the chained toString throws,
            // and the catch turns that into "".
            result = appInfo.metaData.get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 跳转链接.
     */
    public static void openUrl(String url) {
        final Intent intent = new Intent();
        // ACTION_VIEW plus a data URI lets the system choose a handler by scheme, so an https link
        // opens a browser.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        AppActivity.mInstance.startActivity(intent);
    }

    /**
     * 是否关闭日志.
     */
    public static boolean isCloseLog() {
        return false;
    }

    /**
     * 通过BDGameSDK获取设备ID, 获取失败时返回空字符串.
     */
    public static String getDeviceId() {
        String udid = "";
        try {
            // The id is fetched from BDGameSDK on every call and is not stored in mDeviceId. Any
            // exception leaves the result as "".
            udid = BDGameSDK.getDeviceId(AppActivity.mInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return udid;
    }

    /**
     * 初始化设备ID uuid
     */
    private static void initDeviceId() {
        Context ctx = AppActivity.getContext();
        // A private preferences file keeps the generated id under "uuid" across app launches.
        SharedPreferences pref = ctx.getSharedPreferences("ZKDeviceId", Context.MODE_PRIVATE);
        String deviceId = pref.getString("uuid", "");
        // A stored id is reused, so only the first run with empty preferences generates a new one.
        if (!TextUtils.isEmpty(deviceId)) {
            mDeviceId = deviceId;
            Log.d(TAG, "get device id from preferences: " + deviceId);
            return;
        }
        String randomUUID = UUID.randomUUID().toString();
        Log.d(TAG, "get device id from random: " + randomUUID);
        // apply writes in the background, but mDeviceId is set in memory right away, so this
        // process sees the id before the disk write finishes.
        pref.edit().putString("uuid", randomUUID).apply();
        mDeviceId = randomUUID;
    }

    /**
     * 获取包类型
     */
    public static String getPackageType() {
        return "";
    }
}
