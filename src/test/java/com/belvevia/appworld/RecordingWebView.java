package com.belvevia.appworld;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView records loadUrl but not postUrl; this shadow records the last post.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    public String postedUrl;
    public byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }
}
