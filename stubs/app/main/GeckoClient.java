/** Stand-in for the package update client: downloads each channel's zip from serverUrl and unzips it under rootDir. */
package app.main;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GeckoClient {
    private static final String TAG = "GeckoClient";

    /**
     * The update server; a channel's zip is at serverUrl + accessKey + "/" + channel + ".zip".
     */
    public static String serverUrl = System.getProperty("gecko.server.url", "http://127.0.0.1:8080/gecko/");

    private static volatile boolean sDebug;

    private final Builder mBuilder;

    private GeckoClient(Builder builder) {
        mBuilder = builder;
    }

    public static Builder builder(Context context, String accessKey, String version, String deviceId, String rootDir,
                                  String group, int appId) {
        return new Builder(context, accessKey, version, deviceId, rootDir, group, appId);
    }

    /**
     * Switches on verbose logging.
     */
    public static void debug() {
        sDebug = true;
    }

    /**
     * Downloads the packages one after another on one background thread.
     */
    public void sync() {
        final List<GeckoPackage> packages = new ArrayList<>(mBuilder.mPackages);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (GeckoPackage aPackage : packages) {
                    update(aPackage.getChannel());
                }
            }
        }, TAG).start();
    }

    private void update(String channel) {
        String url = serverUrl + mBuilder.mAccessKey + "/" + channel + ".zip";
        File folder = new File(new File(mBuilder.mRootDir, mBuilder.mAccessKey), channel);
        try {
            log("download " + url + " (version " + mBuilder.mVersion + ", device " + mBuilder.mDeviceId + ")");
            byte[] zip = download(url);
            deleteRecursively(folder);
            unzip(zip, folder);
            log("updated " + channel + " into " + folder);
        } catch (Exception e) {
            Log.w(TAG, "update failed: " + channel, e);
            if (mBuilder.mListener != null) {
                mBuilder.mListener.onUpdateFailed(channel, e);
            }
            return;
        }
        if (mBuilder.mListener != null) {
            mBuilder.mListener.onUpdateSuccess(channel, folder.getAbsolutePath());
        }
    }

    private byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout((int) mBuilder.mConnectTimeoutMs);
            connection.setReadTimeout((int) mBuilder.mReadTimeoutMs);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void unzip(byte[] zip, File folder) throws IOException {
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("cannot create " + folder);
        }
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
                log("unzipped " + file);
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static void log(String message) {
        if (sDebug) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {
        private final Context mContext;
        private final String mAccessKey;
        private final String mVersion;
        private final String mDeviceId;
        private final String mRootDir;
        private final String mGroup;
        private final int mAppId;
        private final List<GeckoPackage> mPackages = new ArrayList<>();
        private GeckoUpdateListener mListener;
        private String mHost;
        private long mConnectTimeoutMs = 15000;
        private long mReadTimeoutMs = 15000;

        private Builder(Context context, String accessKey, String version, String deviceId, String rootDir, String group,
                        int appId) {
            mContext = context;
            mAccessKey = accessKey;
            mVersion = version;
            mDeviceId = deviceId;
            mRootDir = rootDir;
            mGroup = group;
            mAppId = appId;
        }

        public Builder setListener(GeckoUpdateListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Recorded only: the packages come from serverUrl.
         */
        public Builder setHost(String host) {
            mHost = host;
            return this;
        }

        public Builder setConnectTimeout(long timeout, TimeUnit unit) {
            mConnectTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder setReadTimeout(long timeout, TimeUnit unit) {
            mReadTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder addPackage(GeckoPackage aPackage) {
            mPackages.add(aPackage);
            return this;
        }

        public GeckoClient build() {
            log("client for " + mAccessKey + " (group " + mGroup + ", app " + mAppId + ", host " + mHost + ")");
            return new GeckoClient(this);
        }
    }
}
