/** Stand-in for the URL router's route: opened with the target class name and intent that the router found. */
package app.main;

import android.content.Context;

public abstract class BaseRoute {
    private String mTargetClassName;
    private RouteInfo mRouteInfo;

    void init(String targetClassName, RouteInfo routeInfo) {
        mTargetClassName = targetClassName;
        mRouteInfo = routeInfo;
    }

    /**
     * By default starts the route's intent.
     */
    public void open(Context context) {
        context.startActivity(mRouteInfo.getIntent());
    }

    public String getTargetClassName() {
        return mTargetClassName;
    }

    public RouteInfo getRouteInfo() {
        return mRouteInfo;
    }
}
