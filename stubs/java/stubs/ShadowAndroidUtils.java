/*
 * Stand-in for the native library libSGToolkit behind com.zalvefen.soft.core.utils.AndroidUtils,
 * which is not part of the sources. This Robolectric shadow replaces the class's static
 * initializer, so System.loadLibrary("SGToolkit") is never run, and every native method: the
 * void ones do nothing and the String ones return null. It returns no text in place of the
 * library's strings. Use it with @Config(shadows = ShadowAndroidUtils.class,
 * instrumentedPackages = "com.zalvefen.soft.core.utils").
 */
package stubs;

import com.zalvefen.soft.core.utils.AndroidUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidUtils.class)
public class ShadowAndroidUtils {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void checkSignandPackageName() {
    }

    @Implementation
    protected static void checkSignandPackageName(Object context) {
    }

    @Implementation
    protected static String getPassward() {
        return null;
    }

    @Implementation
    protected static String getSendMailPwd() {
        return null;
    }

    @Implementation
    protected static String getDataPassword() {
        return null;
    }

    @Implementation
    protected static String getRSAPrivateKeyString() {
        return null;
    }

    @Implementation
    protected static String getRSAPublicKeyString() {
        return null;
    }
}
