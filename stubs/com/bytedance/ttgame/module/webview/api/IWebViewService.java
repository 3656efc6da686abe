/** Stand-in for the host game SDK's web view service interface. */
package com.bytedance.ttgame.module.webview.api;

import android.app.Activity;

public interface IWebViewService {
    void showWebView(Activity activity, String title, String url);
}
