/*
 * Declares what the shared game code needs from the host platform: device and version info,
 * network state, screen brightness, orientation and full-screen control, email, toasts and
 * dialogs, web views, sharing, keyboard state, battery level and stored key strings. The constants
 * are the accepted values for network type results, the orientation argument and the keyboard type
 * argument, and a nested listener reports keyboard changes.
 */
package com.zalvefen.library.platform;

import com.badlogic.gdx.Input;

import java.util.ArrayList;

public interface PlatformInterface {

    /** 判断网络连接方式 wifi */
    String network_type_wifi = "wifi";
    /** 判断网络连接方式 none */
    String network_type_none = "none";
    /** 判断网络连接方式 wwan */
    String network_type_wlan = "wwan";

    /** 竖屏 */
    int screen_orientation_portrait = 2;
    /** 横屏 */
    int screen_orientation_landscape = 1;
    /** 反横屏 */
    int screen_orientation_reverseLandscape = 3;

    /**
     * Values for setKeyboardType; 0 selects the default layout.
     */
    int keyboard_type_default = 0;
    int keyboard_type_number = 1;
    int keyboard_type_email = 2;
    int keyboard_type_phone = 3;
    int keyboard_type_number_decimal = 4;

    /**
     * Registered through setOnKeyboardChangeListener; getOnKeyboardChangeListener returns
     * whichever listener is currently set.
     */
    interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean isKeyboardShow, float height);
    }

    /**
     * 获取设备型号
     */
    String getDeviceType();

    /**
     * 获取系统版本号
     */
    String getSystemVersion();


    /**
     * 获取版本名
     */
    String getVersionName();

    /**
     * 获取版本号
     */
    int getVersionCode();

    /**
     * isChinese and getSystemLanguge both report on the device language; the form of the returned
     * string is left to the implementation.
     */
    boolean isChinese();

    String getSystemLanguge();

    int getStatusBarHeight();

    /**
     * 获取网关地址
     */
    String getGateway();

    /**
     * 获取网络连接类型
     */
    String getNetworkType();


    /**
     * 打开wifi设置界面
     */
    void goToWifiSetting();

    /**
     * 是否连上蜂窝数据了
     */
    boolean isWWANConnect();

    /**
     * 恢复屏幕亮度
     */
    void resetScreenBrightness();

    /**
     * 修改亮度,0~1左右,0为全黑　,1为全白
     */
    void setScreenBrightness(float brightness);

    /**
     * 设置屏幕常亮
     */
    void setScreenAlwaysOn(boolean alwaysOn);

    boolean isWifiConnect();

    /**
     * 设置状态栏颜色
     */
    void setStatusBarColor(int color);

    /**
     * 请求屏幕转动
     *
     * @param type 1，横屏
     *             2,竖屏
     *             3,反横屏
     */
    void requestScreenOrientation(int type);

    /**
     * Takes a flag rather than an orientation constant, so it can be called regardless of the
     * orientation set with requestScreenOrientation.
     */
    void setSystemFullScreen(boolean isFullScreen);


    /**
     * 检测更新
     */
    void checkUpdate();

    /**
     * All three email methods declare Exception, so callers must catch or pass on a failed send.
     */
    void sendSimpleEmail(String subject, String messageBody) throws Exception;

    void sendHtmlEmail(String subject, String htmlBody) throws Exception;

    void sendMultiPartEmail(String subject, String messageBody, ArrayList<String> filePaths)
            throws Exception;

    /**
     * 弹出吐司
     */
    void showToast(String text);

    /**
     * 显示对话框
     *
     * @param positiveButtonText 确定按钮的文字
     * @param message            对话框的内容
     * @param runnable           点击确定按钮的回调
     */
    void showDialg(String positiveButtonText, String message, Runnable runnable);

    void openWebView(String url);

    void openWebView(String url, String title);

    String getMetaData(String key);

    byte[] takeScreenshot();

    /**
     * type should be one of the keyboard_type_ constants above.
     */
    void setKeyboardType(int type);

    /** 打开反馈界面 runnable为反馈任务完成回调 */
    void openUserFeedback(Runnable runnable);

    void openSystemShare(String shareText, String shareTitle, String imagePath);

    void setOnKeyboardChangeListener(OnKeyboardChangeListener listener);

    OnKeyboardChangeListener getOnKeyboardChangeListener();

    String getWritablePath();

    String getRSAPublicKeyString();

    String getRSAPrivateKeyString();

    String getDataPassword();

    String getEncryptTextureString();

    String getSendMailPwd();

    float getBatteryLevel();

    float getKeyboardHeight();

    boolean isKeyboardShow();

    String getCollectUserData();

    /**
     * The entered text or a cancel comes back through the libGDX Input.TextInputListener
     * callbacks, not as a return value.
     */
    void showInputDialog(String title, String hint, Input.TextInputListener listener);

    void showOkDialog(String message, String title, String buttonText, Runnable okClick);

    void showEvaluateDialog();
}
