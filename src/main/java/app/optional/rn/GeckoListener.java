package app.optional.rn;

import com.bytedance.ttgame.module.rn.api.BundlePullApi;

import app.main.GeckoUpdateListener;

import timber.log.Timber;

/**
 * Records each updated channel's folder in BundlePullApi.geckoBundles. Callbacks may come on the
 * update client's background thread.
 */
public class GeckoListener implements GeckoUpdateListener {
    private static final String TAG = "gsdk_GeckoListener";

    @Override
    public void onUpdateSuccess(String channel, String dir) {
        // The map takes no nulls.
        if (channel == null || dir == null) {
            return;
        }
        BundlePullApi.geckoBundles.put(channel, dir);
        Timber.tag(TAG).i("update success: " + channel + " -> " + dir);
    }

    @Override
    public void onUpdateFailed(String channel, Exception e) {
        Timber.tag(TAG).e(e, "update failed: " + channel);
    }
}
