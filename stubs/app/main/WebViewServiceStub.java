/** Stand-in for the host game SDK's web view: opens the URL with an ACTION_VIEW intent started from the activity. */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.module.webview.api.IWebViewService;

public class WebViewServiceStub implements IWebViewService {
    @Override
    public void showWebView(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
