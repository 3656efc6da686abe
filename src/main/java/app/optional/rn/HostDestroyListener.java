package app.optional.rn;

/**
 * Callback of BundlePullApi.getKVConfigWithCallback: success tells whether the KV config pull
 * succeeded.
 */
public interface HostDestroyListener {
    void onDestroyStateChanged(boolean success);
}
