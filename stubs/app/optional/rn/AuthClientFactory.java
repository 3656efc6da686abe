/** Stand-in for the auth SDK's client factory: makes an AuthClient for an activity. */
package app.optional.rn;

import android.app.Activity;

public class AuthClientFactory {
    public static AuthClient create(Activity activity) {
        return new AuthClient(activity);
    }
}
