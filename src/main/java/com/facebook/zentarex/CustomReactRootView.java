/*
 * A React root view that times how long a started application takes to show, when statistics are
 * enabled. startReactApplication records a start time, and the first draw pass with children logs
 * the elapsed time, resets the timer and notifies the display callback. A start time of zero means
 * no measurement is pending.
 */
package com.facebook.zentarex;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import javax.annotation.Nullable;

public class CustomReactRootView extends ReactRootView {
    public CustomReactRootView(Context context) {
        this(context, null);
    }

    public CustomReactRootView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public CustomReactRootView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Zero when idle; set by startReactApplication and cleared after the first report, so each
     * start is reported at most once.
     */
    private long mStartTime = 0;
    private boolean mAllowStatistic = false;
    private OnReactRootViewDisplayCallback mDisplayCallback;

    /**
     * Returns this so the display callback can be set in the same chained call.
     */
    public CustomReactRootView setAllowStatistic(boolean allowStatistic) {
        mAllowStatistic = allowStatistic;
        return this;
    }

    public void setReactRootViewDisplayCallback(OnReactRootViewDisplayCallback callback) {
        mDisplayCallback = callback;
    }

    public interface OnReactRootViewDisplayCallback {
        void reactRootViewPageDisplay();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Exceptions thrown while drawing go to ReactRootView's handleException instead of
        // propagating out of the draw pass.
        try {
            super.dispatchDraw(canvas);
            // Runs on the first draw pass with children after startReactApplication, so the display
            // callback fires once per start.
            if (this.getChildCount() > 0 && mAllowStatistic && mStartTime > 0) {
                long endTime = System.currentTimeMillis();
                // Example: a start at 1000 ms and a first draw at 1350 ms logs a load time of 350
                // ms.
                long loadTime = endTime - mStartTime;
                mStartTime = 0;
                Log.d("BundleLoading", "load complete---" + endTime + ", load time " + loadTime + "\n");
                if (mDisplayCallback != null) {
                    mDisplayCallback.reactRootViewPageDisplay();
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties, @Nullable String initialUITemplate) {
        // Taken before super so the measured time covers the application's own startup.
        mStartTime = System.currentTimeMillis();
        super.startReactApplication(reactInstanceManager, moduleName, initialProperties, initialUITemplate);
    }

}
