/** Stand-in for the package update client's listener: told of each channel's success or failure, maybe on the client's thread. */
package app.main;

public interface GeckoUpdateListener {
    void onUpdateSuccess(String channel, String dir);

    void onUpdateFailed(String channel, Exception e);
}
