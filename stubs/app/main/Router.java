/** Stand-in for the URL router: URIs of the configured schemes go, by host, to targets in the rn_routes.properties resource. */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Router {
    private static final String TAG = "Router";
    private static final String ROUTE_TABLE = "rn_routes.properties";

    private static final Set<String> sSchemes = ConcurrentHashMap.newKeySet();
    private static final Map<String, Class<? extends BaseRoute>> sRoutes = new ConcurrentHashMap<>();
    private static Properties sTable;

    public static RouterConfig configRouter(String scheme) {
        sSchemes.add(scheme);
        return new RouterConfig();
    }

    public static RouteRequest buildRoute(Context context, String uri) {
        return new RouteRequest(context, uri);
    }

    private static synchronized Properties table() {
        if (sTable == null) {
            sTable = new Properties();
            InputStream in = Router.class.getClassLoader().getResourceAsStream(ROUTE_TABLE);
            if (in == null) {
                Log.w(TAG, "no route table " + ROUTE_TABLE);
            } else {
                try {
                    sTable.load(in);
                    in.close();
                } catch (IOException e) {
                    Log.w(TAG, "cannot read " + ROUTE_TABLE, e);
                }
            }
        }
        return sTable;
    }

    public static class RouterConfig {
        RouterConfig() {
        }

        public RouterConfig withOtherSchemes(String[] schemes) {
            for (String scheme : schemes) {
                sSchemes.add(scheme);
            }
            return this;
        }

        public RouterConfig addRoute(String host, Class<? extends BaseRoute> routeClass) {
            sRoutes.put(host, routeClass);
            return this;
        }
    }

    public static class RouteRequest {
        private final Context mContext;
        private final String mUri;

        RouteRequest(Context context, String uri) {
            mContext = context;
            mUri = uri;
        }

        /**
         * Unknown scheme or host: logs and does nothing.
         */
        public void open() {
            Uri uri = Uri.parse(mUri);
            String host = uri.getHost();
            if (uri.getScheme() == null || !sSchemes.contains(uri.getScheme()) || host == null) {
                Log.w(TAG, "unknown scheme: " + mUri);
                return;
            }
            String target = table().getProperty(host);
            if (target == null) {
                Log.w(TAG, "unknown host: " + mUri);
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), target);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            Class<? extends BaseRoute> routeClass = sRoutes.get(host);
            if (routeClass == null) {
                mContext.startActivity(intent);
                return;
            }
            try {
                BaseRoute route = routeClass.getDeclaredConstructor().newInstance();
                route.init(target, new RouteInfo(intent));
                route.open(mContext);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "cannot open route " + routeClass.getName(), e);
            }
        }
    }
}
