// Stand-in for the phone's WebView engine on a POST: Robolectric's ShadowWebView records loadUrl but
// drops postUrl, so this shadow also keeps the last URL and body posted (nothing is sent anywhere).
// Use it with @Config(shadows = ShadowPostingWebView.class).
package stubs;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    private String lastPostedUrl;
    private byte[] lastPostData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostedUrl = url;
        lastPostData = postData;
    }

    public String getLastPostedUrl() {
        return lastPostedUrl;
    }

    public byte[] getLastPostData() {
        return lastPostData;
    }
}
