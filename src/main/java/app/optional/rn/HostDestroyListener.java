package app.optional.rn;

/**
 * Callback of BundlePullApi.getKVConfigWithCallback: needUpdate is true when the KV config pull
 * succeeded.
 */
public interface HostDestroyListener {
    void onDestroyStateChanged(boolean needUpdate);
}
