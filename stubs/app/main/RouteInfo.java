/** Stand-in for the URL router's route info: the intent built for a route. */
package app.main;

import android.content.Intent;

public class RouteInfo {
    private final Intent mIntent;

    RouteInfo(Intent intent) {
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
