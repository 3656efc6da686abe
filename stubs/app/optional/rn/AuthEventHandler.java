/** Stand-in for the auth SDK's event handler: told what AuthClient.handleIntent found in an intent. */
package app.optional.rn;

import android.content.Intent;

public interface AuthEventHandler {
    void onRequest(RequestMessage request);

    void onResponse(ResponseMessage response);

    void onIntentError(Intent intent);
}
