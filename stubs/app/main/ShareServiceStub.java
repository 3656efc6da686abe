/** Stand-in for the host game SDK's share service: logs each activity result it is handed. */
package app.main;

import android.content.Intent;
import android.util.Log;

import com.bytedance.ttgame.module.share.api.IShareService;

public class ShareServiceStub implements IShareService {
    private static final String TAG = "ShareServiceStub";

    @Override
    public void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "share result requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
    }
}
