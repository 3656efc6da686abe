/*
 * A LinearLayout that takes every touch sequence for itself, leaving it to its own touch handling.
 * The four constructors match LinearLayout's, and the last one needs API 21 or later.
 */
package com.zentarex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class CustomLinerLayout extends LinearLayout {
    public CustomLinerLayout(Context context) {
        super(context);
    }

    public CustomLinerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomLinerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Intercepts every touch event so children never receive them
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Delegates to the default handling, which consumes the event only if the layout itself is
     * clickable or otherwise touch-enabled; otherwise the event returns to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
