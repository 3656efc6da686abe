/** Stand-in for the package update client's package: one channel to download. */
package app.main;

public class GeckoPackage {
    private final String mChannel;

    public GeckoPackage(String channel) {
        mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }
}
