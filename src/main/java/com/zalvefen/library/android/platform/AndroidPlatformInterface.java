/*
 * Bridges a libGDX game to Android. It answers device queries such as version, network, battery,
 * locale and device id, opens native UI such as toasts, dialogs, web views, the share chooser and
 * a feedback view, and sends feedback mail through Apache Commons Email. UI work is posted to the
 * activity's UI thread with runOnUiThread, while the queries shown run on the caller's thread.
 * Battery level and keyboard state are not read on demand: a broadcast receiver registered in
 * onResume and a layout listener added in the constructor write them into fields, and the getters
 * return those fields. The constructor also loads the static SMTP password, so it must run before
 * any mail method is called.
 */
package com.zalvefen.library.android.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.zalvefen.library.android.WifiHelper;
import com.zalvefen.library.android.ui.AndroidUIFactory;
import com.zalvefen.library.android.ui.SGWebView;
import com.zalvefen.library.android.ui.UserFeedbackView;
import com.zalvefen.library.android.update.UpdateService;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.soft.core.utils.AndroidUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import javax.mail.internet.MimeUtility;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;

public class AndroidPlatformInterface implements PlatformInterface{

    /**
     * The SMTP connection and envelope settings are static, so every instance shares them. The
     * password is assigned in each constructor call, so the most recently built instance sets the
     * value all mail uses.
     */
    private static String hostName = "smtp.mxhichina.com";
    private static String userName = "sender@mail.example";
    private static String fromAddress = "sender@mail.example";
    private static String fromName = "sender@mail.example";
    private static String toAddress = "receiver@mail.example";
    private static String toName = "receiver@mail.example";
    private static String password;

    private Activity context;
    private FrameLayout layout;
    /**
     * Runs on the main thread for each battery broadcast and stores the charge as a fraction in
     * batteryPercent, which getBatteryLevel returns.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Missing extras default to a level of 0 and a scale of 100, which gives 0. A
                // level of 45 on a scale of 100 gives 0.45.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                batteryPercent = 1.0f*level/scale;
            }
        }
    };
    /**
     * Holds 0 until the first broadcast arrives, and keeps its last value while the receiver is
     * unregistered between onPause and onResume.
     */
    private float batteryPercent;
    private boolean isKeyboardShow;
    /**
     * Keyboard height in screen pixels, derived from the screen height minus the visible frame
     * height.
     */
    private float screenKeyboardHeight;
    /**
     * The same height scaled to a 1136-unit screen height, and truncated to a whole number before
     * it is stored.
     */
    private float gameKeyboardHeight;
    private OnKeyboardChangeListener onKeyboardChangeListener;
    /**
     * Brightness saved as a fraction from 0 to 1, so resetScreenBrightness can restore it.
     */
    private float originalScreenBrightness;            //原始屏幕亮度
    private int screenMode;
    /**
     * True between the first setScreenBrightness call and the next reset. While true, screenMode
     * and originalScreenBrightness are not overwritten.
     */
    private boolean screenBrightnessSaved;
    /**
     * Created on the first setKeyboardType call and reused by later calls.
     */
    private EditText hiddenEditText;
    /**
     * Last visible window frame size. The layout listener compares against it and reports only
     * real size changes.
     */
    private int visibleWidth;
    private int visibleHeight;

    public AndroidPlatformInterface(Activity context, FrameLayout layout) {
        AndroidUIFactory.initContext(context);
        this.context = context;
        this.layout = layout;
        password = getSendMailPwd();

        // The visible frame is measured once here, so the first layout pass does not count as a
        // keyboard change unless the size differs.
        View decorView = this.context.getWindow().getDecorView();
        final View rootView = decorView.getRootView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        visibleWidth = r.width();
        visibleHeight = r.height();

// 添加布局改变监听器
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {

                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // Layout callbacks fire for many reasons. Only a change in the visible frame size
                // recomputes the keyboard state and notifies the listener.
                if(visibleWidth!=r.width() || visibleHeight!=r.height()) {
                    visibleWidth = r.width();
                    visibleHeight = r.height();
                    // Example: on a screen 2272 pixels tall, g is 2. A visible height of 1672
                    // gives screenKeyboardHeight 600 and gameKeyboardHeight 300.
                    float g = Gdx.graphics.getHeight() / 1136f;
                    screenKeyboardHeight = Gdx.graphics.getHeight() - visibleHeight;

                    gameKeyboardHeight = (int) (screenKeyboardHeight / g);

                    // Any height of 2 units or less counts as a closed keyboard, so tiny leftover
                    // differences do not report an open one.
                    isKeyboardShow = gameKeyboardHeight > 2;

                    if (onKeyboardChangeListener != null) {
                        onKeyboardChangeListener.onKeyboardChange(isKeyboardShow, gameKeyboardHeight);
                    }
                }
            }
        });
    }

    public void onResume(){
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once, and batteryPercent is filled right after resume.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void onPause(){
        // Must be paired with a prior onResume. Android throws IllegalArgumentException when it is
        // asked to unregister a receiver that is not registered.
        context.unregisterReceiver(batteryReceiver);
    }

    @Override
    public void showToast(final String text) {
        // Toast must be shown from the UI thread, and this method may be called from the libGDX
        // render thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showDialg(String title, String msg, Runnable runnable) {
        AndroidUIFactory.showDialg(title,msg,runnable);
    }

    @Override
    public String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    @Override
    public int getVersionCode() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionCode;
    }

    @Override
    public String getSystemVersion() {
        // Joins the release name and the SDK level with "&&". For example, release 9 with SDK 28
        // gives "9&&28".
        return android.os.Build.VERSION.RELEASE + "&&"+ Build.VERSION.SDK_INT;
    }

    @Override
    public String getDeviceType() {
        return android.os.Build.MODEL;
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @Override
    public void openSystemShare(String subject, String text, String imgPath) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // A path that does not name an existing file is shared as plain text with no
        // stream attached.
        if (imgPath != null && !imgPath.equals("")) {
            File file = new File(imgPath);
            if (file.exists() && file.isFile()) {
                shareIntent.setType("image/png");
                Uri uri = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent.setType("text/plain");
            }
        } else {
            shareIntent.setType("text/plain");
        }

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        // The chooser is started with NEW_TASK so the share target opens in its own task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, subject));
    }

    @Override
    public String getWritablePath() {
        // With external storage mounted, a folder named after the package is created under its
        // root and returned with a trailing slash. Otherwise the internal files directory is
        // returned, also with a trailing slash.
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            dir += "/"+context.getPackageName()+"/";
            File f = new File(dir);
            if(!f.exists()) {
                f.mkdirs();
            }
            return dir;
        }
        return context.getFilesDir().getAbsolutePath()+"/";
    }

    @Override
    public boolean isWifiConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Checks only the Wi-Fi network's own state, not which network is active, so this can be
        // true while mobile data carries traffic.
        if(networkInfo != null){
            if (!networkInfo.isConnected() || !networkInfo.isAvailable())    // WiFi网络
            {
                return  false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isWWANConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  //GPRS

        return (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable());
    }

    @Override
    public String getCollectUserData() {
        // Builds one line of device details. For example: "system : android  systemVersion : Pixel
        // 9  28  mobileNumber : null  uniqueIdentifier : <id>". A missing number is printed as
        // null.
        String mobileNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        String systemVersion=android.os.Build.MODEL+"  "+android.os.Build.VERSION.RELEASE +"  " + Build.VERSION.SDK_INT;
        String uniqueIdentifier = getDeviceUUID();
        String reportContent = "system : android"+"  " + "systemVersion : " +systemVersion+"  " + "mobileNumber : " + mobileNumber + "  "+"uniqueIdentifier : " + uniqueIdentifier;
        return reportContent;
    }

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * The id comes from the first source that gives a non-empty value: the stored preference, then
     * ANDROID_ID, then the telephony device id, and finally a random UUID. The chosen value is
     * then stored, so later calls return it from preferences. It is synchronized so that two
     * concurrent first calls cannot each store a different value.
     */
    public synchronized String getDeviceUUID() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE,0);
        String deviceId = sharedPreferences.getString(PREFS_DEVICE_ID, null);
        if(!isEmpty(deviceId)) {
            return deviceId;
        }
        // Try the Android ID first
        try {
            // Exceptions from either system source are swallowed, so a failure just moves on to
            // the next source.
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch(Exception e) {
        }

        // Empty or known-invalid Android ID: fall back to the telephony device ID
        if(isEmpty(deviceId) || "9774d56d682e549c".equals(deviceId)) {
            deviceId = null;
            try{
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();

            } catch (Exception e){
            }

        }

        if(isEmpty(deviceId)) {
            // Get random device ID
            deviceId = UUID.randomUUID().toString();

        }
        // Persist the device ID
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFS_DEVICE_ID, deviceId);
        // commit writes synchronously, so the id is on disk before this method returns.
        editor.commit();

        return deviceId;
    }

    private boolean isEmpty(String str) {
        return (str == null || str.equals(""));
    }

    @Override
    public void openWebView(final String url) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new web view and adds it on top of the layout. Earlier views
                // are not reused or removed here.
                SGWebView sgWebView = new SGWebView(context);
                sgWebView.setLayout(layout);
                sgWebView.setUrl(url);
                layout.addView(sgWebView);
            }
        });
    }

    @Override
    public void openWebView(final String url, final String params) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SGWebView sgWebView = new SGWebView(context);
                sgWebView.setLayout(layout);
                // Same as openWebView(url), except the page is loaded with the given POST
                // parameters.
                sgWebView.setUrlWithPost(url, params);
                layout.addView(sgWebView);
            }
        });
    }

    @Override
    public void checkUpdate() {
        UpdateService.checkUpdate(context);
        isWWANConnect();
    }

    @Override
    public void showInputDialog(String hint, String msg, Input.TextInputListener listener) {
        // Following libGDX's getTextInput(listener, title, text, hint), the hint argument becomes
        // the dialog title, the starting text is empty, and msg becomes the placeholder.
        Gdx.input.getTextInput(listener,hint,"",msg);
    }

    @Override
    public void showOkDialog(String icon, String title, String msg, final Runnable runnable) {
        AndroidUIFactory.showOkDialog(icon,title,msg,runnable);
    }

    @Override
    public String getSendMailPwd() {
        return AndroidUtils.getSendMailPwd();
    }

    @Override
    public void openUserFeedback(final Runnable runnable) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserFeedbackView userFeedbackView = new UserFeedbackView(context);
                userFeedbackView.setLayout(layout);
                userFeedbackView.setCallback(runnable);
                layout.addView(userFeedbackView);
            }
        });
    }

    @Override
    public String getGateway() {
        // WifiHelper is given the context on every call before it is asked for the gateway.
        WifiHelper.initContext(context);
        return WifiHelper.getGateWay();
    }

    @Override
    public String getEncryptTextureString() {
        return AndroidUtils.getPassward();
    }

    @Override
    public String getDataPassword() {
        return AndroidUtils.getDataPassword();
    }

    @Override
    public void goToWifiSetting() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    @Override
    public int getStatusBarHeight() {
        return 40;
    }

    @Override
    public String getRSAPrivateKeyString() {
        return AndroidUtils.getRSAPrivateKeyString();
    }

    @Override
    public String getRSAPublicKeyString() {
        return AndroidUtils.getRSAPublicKeyString();
    }

    @Override
    public void setScreenAlwaysOn(final boolean on) {
        // Window flags may only be changed on the UI thread. The keep-on flag lasts only while
        // this window is visible.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (on){
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }else{
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }


    /**
     * 设置屏幕亮度
     * @param screenBrightness    亮度值 0-1
     */
    @Override
    public void setScreenBrightness(final float screenBrightness) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The current mode and level are saved before switching to manual, so that
                    // resetScreenBrightness can put them back. Only the first call after a reset
                    // saves them, so a reset restores the state from before the first call.
                    if (!screenBrightnessSaved) {
                        // Reading the two settings throws SettingNotFoundException if they are
                        // absent. In that case the catch below logs it and no brightness is
                        // written.
                        screenMode = Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE);
                        // The stored level ranges from 0 to 255 and is turned into a fraction. For
                        // example, 204 becomes 0.8.
                        originalScreenBrightness = Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS)/255f;
                        screenBrightnessSaved = true;
                    }
                    // Brightness is switched to manual first, because a level written while
                    // automatic mode is on would be overridden.
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    // Truncates the fraction back to the 0–255 range. For example, 0.5 becomes 127
                    // and 1 becomes 255.
                    int defVal = (int)(screenBrightness*255);
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,defVal);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void resetScreenBrightness() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Writes back the mode and level saved by the first setScreenBrightness call.
                // Clearing the flag lets the next set call take a new snapshot.
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, screenMode);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,(int)(originalScreenBrightness*255));
                screenBrightnessSaved = false;
            }
        });

    }

    @Override
    public boolean isChinese() {
        // Checks the default locale's country, not its language. So a "zh_TW" locale returns false
        // and an "en_CN" locale returns true.
        Locale loc = Locale.getDefault();
        String cn = loc.getCountry();
        return cn.equals("CN");
    }

    @Override
    public String getMetaData(String key) {
        String value = null;
        // Returns null for a null context or an empty key, when the manifest has no meta-data, or
        // when the key is absent. A missing package is logged and also gives null.
        if(context != null && !TextUtils.isEmpty(key)){
            try {
                PackageManager pm = context.getPackageManager();
                if(pm != null){
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if(ai != null && ai.metaData != null){
                        value = ai.metaData.getString(key);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override
    public void requestScreenOrientation(int screenOrientation) {

    }

    @Override
    public void showEvaluateDialog() {

    }

    @Override
    public byte[] takeScreenshot() {
        return null;
    }

    /**
     * 获得网络连接方式
     * @return 返回网络连接方式.
     * none 无网络 wifi wifi网络 wwan 运行商网络
     */
    @Override
    public String getNetworkType() {
        // Only the active network is considered. A connected network that is neither Wi-Fi nor
        // mobile, such as Ethernet, is reported as "none".
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        String type = "none";
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            }else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = "wwan";
            }
        }
        return type;
    }

    @Override
    public float getBatteryLevel() {
        return batteryPercent;
    }

    @Override
    public boolean isKeyboardShow() {
        return isKeyboardShow;
    }

    @Override
    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        onKeyboardChangeListener = listener;
    }

    @Override
    public OnKeyboardChangeListener getOnKeyboardChangeListener() {
        return onKeyboardChangeListener;
    }

    @Override
    public float getKeyboardHeight(){
        return gameKeyboardHeight;
    }

    @Override
    public void setSystemFullScreen(final boolean b) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int newUiOptions;
                if(b){
                    try {
                        // Hides both the status bar and the navigation bar. With IMMERSIVE_STICKY,
                        // a swipe shows them only for a moment, and LAYOUT_STABLE keeps the
                        // content layout from jumping when they appear.
                        newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        context.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else{
                    newUiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
                    // The window's FLAG_FULLSCREEN is cleared as well as the view flags, so the
                    // status bar comes back even if that flag was set elsewhere.
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    try {
                        context.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });


    }

    @Override
    public void setStatusBarColor(final int color) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.getWindow().setStatusBarColor(color);
            }
        });
    }

    @Override
    public void setKeyboardType(final int keyboardType) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Off-screen EditText that carries the requested input type
                    if(hiddenEditText == null){
                        hiddenEditText = new EditText(context);
                        hiddenEditText.setWidth(100);
                        hiddenEditText.setHeight(40);
                        hiddenEditText.setFocusable(true);
                        hiddenEditText.setSingleLine();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 40);
                        params.leftMargin = -2000;
                        hiddenEditText.setLayoutParams(params);
                        layout.addView(hiddenEditText,params);

                    }
                    hiddenEditText.requestFocus();

                    // The codes map as follows: 1 is number, 2 is email text, 3 is phone, 4 is
                    // decimal number, and any other value gives plain text.
                    int inputType = EditorInfo.TYPE_CLASS_TEXT;
                    if (keyboardType == 2){
                        inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    }
                    else if (keyboardType == 1){
                        inputType = EditorInfo.TYPE_CLASS_NUMBER;
                    }
                    else if (keyboardType == 4){
                        inputType = EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL;
                    }
                    else if (keyboardType == 3){
                        inputType = EditorInfo.TYPE_CLASS_PHONE;
                    }
                    hiddenEditText.setInputType(inputType);

                    // After the type is set, focus goes back to the libGDX rendering view. This
                    // cast requires the activity to be an AndroidApplication; any failure is
                    // caught and logged.
                    GLSurfaceView reference = (GLSurfaceView)((AndroidGraphics)((AndroidApplication)context).getGraphics()).getView();
                    reference.requestFocus();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 发送简单邮件
     * 1.subject:邮件主题，2.content：邮件内容
     */
    @Override
    public void sendSimpleEmail(String subject, String content) throws Exception {
        SimpleEmail simple = new SimpleEmail();
        // The host and port can be overridden with the system properties feedback.smtp.host and
        // feedback.smtp.port. The port defaults to 25.
        simple.setHostName(System.getProperty("feedback.smtp.host", hostName));
        simple.setSmtpPort(Integer.getInteger("feedback.smtp.port", 25));
        simple.setStartTLSEnabled(true);
        // STARTTLS is required and the server certificate's host name is checked, so sending fails
        // rather than falling back to an unencrypted connection.
        simple.setStartTLSRequired(true);
        simple.setSSLCheckServerIdentity(true);
        //邮箱的用户名和密码
        simple.setAuthentication(userName, password);
        simple.setCharset("utf-8");
        simple.setFrom(fromAddress, fromName, "utf-8");  //设置发送者
        simple.addTo(toAddress,toName,"utf-8");
        simple.setSubject(subject); //邮件标题
        simple.setMsg(content);              //邮件内容
        simple.send();//发送邮件
    }

    /**
     * 发送富文本邮件
     * 1.subject:邮件主题，2.content：邮件内容
     */
    @Override
    public void sendHtmlEmail(String subject,String content) throws Exception {
        HtmlEmail email = new HtmlEmail();
        // Unlike sendSimpleEmail, the host comes only from the static field and the port is left
        // at the library default.
        email.setHostName(hostName);//此邮箱对应的SMTP服务器
        email.setStartTLSEnabled(true);
        email.setStartTLSRequired(true);
        email.setSSLCheckServerIdentity(true);
        email.setAuthentication(userName, password);
        email.setCharset("utf-8");
        email.addTo(toAddress, toName, "utf-8");
        email.setFrom(fromAddress, fromName, "utf-8");

        email.setSubject(subject);
        email.setHtmlMsg(content);
        email.send();
    }

    /**
     * 发送复杂文件附件件
     * 1.subject:邮件主题，2.content：邮件内容，3.attachmentlist：多个附件
     */
    @Override
    public void sendMultiPartEmail(String subject,String content,ArrayList<String> attachmentlist) throws Exception {
        MultiPartEmail multi = new MultiPartEmail();
        multi.setHostName(hostName);
        multi.setStartTLSEnabled(true);
        multi.setStartTLSRequired(true);
        multi.setSSLCheckServerIdentity(true);
        multi.setAuthentication(userName, password);
        multi.setCharset("utf-8");
        multi.addTo(toAddress, toName, "utf-8");
        multi.setFrom(fromAddress, fromName, "utf-8");
        multi.setSubject(subject);
        multi.setMsg(content);

        // 添加附件
        if(attachmentlist!=null && attachmentlist.size()>0) {
            for(int index=0; index<attachmentlist.size(); index++) {

                String attachment=attachmentlist.get(index);
                if(!(attachment==null || attachment.equals(""))) {
                    // 创建附件：网络地址或本地路径
                    EmailAttachment attachments = new EmailAttachment();

                    // Any entry that starts with "http" is fetched as a URL when the mail is
                    // built. Every other entry is treated as a local file path.
                    if(attachment.startsWith("http")) {
                        attachments.setURL(new URL(attachment));
                    }else {
                        attachments.setPath(attachment);
                    }
                    attachments.setDisposition(EmailAttachment.ATTACHMENT);
                    attachments.setDescription("描述信息");
                    attachments.setName(MimeUtility.encodeText("附件"));//这个地方加上MimeUtility.encodeText设置否则，乱码

                    multi.attach(attachments);
                }

            }
        }
        multi.send();
    }


    @Override
    public String getSystemLanguge() {
        Locale locale;
        // From API 24 (N) on, the first entry of the locale list is used, and older versions read
        // the single configuration locale. The result joins language and country, for example
        // "zh_CN", or "en_" when the country is empty.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N) {
            LocaleList localeList = context.getResources().getConfiguration().getLocales();
            locale = localeList.get(0);
        }else{
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
