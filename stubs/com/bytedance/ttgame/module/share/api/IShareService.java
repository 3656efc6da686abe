/** Stand-in for the host game SDK's share service interface. */
package com.bytedance.ttgame.module.share.api;

import android.content.Intent;

public interface IShareService {
    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);
}
