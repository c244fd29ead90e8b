/*
 * Declares share actions for text, images, music, video and the app, and each reports completion
 * through ShareCallback. The int constants 1 to 9 name target platforms. Methods ending in To take
 * one of them as mySharePlatformType, while the others take no platform argument.
 */
package com.zalvefen.library.platform;

public interface UMShare {
    // ------------以下是分享平台-------------
    /** 微信好友 */
    int wechat_friend = 1;
    /** 微信朋友圈 */
    int wechat_timeline = 2;
    /** QQ */
    int qq_friend = 3;
    /** QQ空间 */
    int qq_qzone = 4;
    /** facebook */
    int facebook = 5;
    /** twitter */
    int twitter = 6;
    /** Instagram */
    int instagram = 7;
    /** whatsapp */
    int whatsapp = 8;
    /** Tumblr */
    int tumblr = 9;

    /**
     * ------------以下是分享事件-------------
     */
    interface ShareCallback {
        /**
         * Receives a platform constant and a result code whose values are defined by the
         * implementation.
         */
        void onShareCompleted(int mySharePlatformType, int code);

    }

    void shareOnlyImage(String shareText, String shareLabel, String imagePath, ShareCallback callback);

    /**
     * mySharePlatformType is one of the constants above, for example 1 for WeChat friends.
     */
    void shareOnlyImageTo(int mySharePlatformType, String shareText, String shareLabel, String imagePath, ShareCallback callback);

    void shareText(String shareText, String shareLabel, ShareCallback callback);

    void shareMusic(String shareText, String shareLabel, String url, String musicUrl, ShareCallback callback);

    void shareImage(String shareText, String shareLabel, String imagePath, ShareCallback callback);

    void shareImageTo(int mySharePlatformType, String title, String shareText, String imagePath, ShareCallback callback);

    void shareVideo(String shareText, String shareLabel, String url, ShareCallback callback);

    void shareApp(String shareText, String shareTitle, String gameIcon, ShareCallback callback);
}
