/** Stand-in for the auth SDK's client: stands for the auth app, granting every request with a fresh code. */
package app.optional.rn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import java.util.UUID;

public class AuthClient {
    private static final String EXTRA_CODE = "auth_code";
    private static final String EXTRA_STATE = "auth_state";
    private static final String EXTRA_ERROR_CODE = "auth_error_code";
    private static final String EXTRA_ERROR_MSG = "auth_error_msg";

    private final Activity mActivity;

    AuthClient(Activity activity) {
        mActivity = activity;
    }

    public boolean authorize(AuthRequest.AuthRequestBuilder builder) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mActivity.getPackageName(), builder.entryActivity));
        intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(EXTRA_STATE, builder.state);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean handleIntent(Intent intent, AuthEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
            handler.onIntentError(intent);
            return false;
        }
        AuthRequest.AuthResult result = new AuthRequest.AuthResult();
        result.authCode = intent.getStringExtra(EXTRA_CODE);
        result.state = intent.getStringExtra(EXTRA_STATE);
        result.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        result.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        handler.onResponse(result);
        return true;
    }
}
