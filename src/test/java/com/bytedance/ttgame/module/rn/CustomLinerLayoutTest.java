/*
 * Checks that CustomLinerLayout keeps touches for itself: a tap inside a child that has its own
 * click listener reaches only the layout's listener.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zentarex.view.CustomLinerLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;

public class CustomLinerLayoutTest extends RnTestCase {

    @Test
    public void layoutTakesTapsChildrenGetNone() {
        Activity activity = game();
        CustomLinerLayout layout = new CustomLinerLayout(activity);
        View child = new View(activity);
        List<String> clicks = new ArrayList<>();
        child.setOnClickListener(v -> clicks.add("child"));
        layout.setOnClickListener(v -> clicks.add("layout"));
        layout.addView(child, MATCH_PARENT, MATCH_PARENT);
        activity.setContentView(layout);
        // Waits for layout so that the child covers the point (5, 5) when the events arrive.
        runUntil(() -> child.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, both sent to the layout, make one tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        runUntil(() -> !clicks.isEmpty());
        // Exactly one click is recorded, from the layout; the child's listener never ran.
        assertEquals(Collections.singletonList("layout"), clicks);
    }
}
