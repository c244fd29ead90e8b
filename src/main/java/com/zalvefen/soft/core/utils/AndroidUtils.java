/*
 * Declares static native methods backed by the SGToolkit library, which the static block loads the
 * first time the class is initialized.
 */
package com.zalvefen.soft.core.utils;

public class AndroidUtils {

    public static native void checkSignandPackageName();

    public static native void checkSignandPackageName(Object context);

    public static native String getPassward();

    public static native String getSendMailPwd();

    public static native String getDataPassword();

    public static native String getRSAPrivateKeyString();

    public static native String getRSAPublicKeyString();

    static {
        System.loadLibrary("SGToolkit");
    }
}
