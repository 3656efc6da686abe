package app.optional.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zentarex.BRNCustomActivity;

/**
 * Opens an RN window link, e.g. "snssdkrn1128://window?rctModule=home&rctModuleParams=...", in
 * BRNCustomActivity.
 */
public class RnPageLauncher {

    /**
     * The context of the last open; close lets go of it.
     */
    private static Context sContext;

    /**
     * rctModuleParams is handed on still URL-encoded, because BRNCustomActivity decodes it.
     */
    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        sContext = context;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(context, BRNCustomActivity.class);
        intent.putExtra(RnConstants.MODULE_NAME_KEY, uri.isHierarchical() ? uri.getQueryParameter(RnConstants.MODULE_KEY) : null);
        intent.putExtra(RnConstants.MODULE_PARAMS_KEY, getEncodedQueryParameter(uri, RnConstants.MODULE_PARAMS_KEY));
        // Starting from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        sContext.startActivity(intent);
    }

    public static void close() {
        sContext = null;
    }

    private static String getEncodedQueryParameter(Uri uri, String name) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            if (name.equals(key)) {
                return index < 0 ? "" : pair.substring(index + 1);
            }
        }
        return null;
    }
}
