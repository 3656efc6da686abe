package com.bytedance.ttgame.module.rn.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A place in the game (e.g. "icon_click", "home_show") and the activities shown there.
 */
@Keep
public class Scene {
    public String scene;
    public List<ActivityInfo> activities;

    @Keep
    public static class ActivityInfo {
        public String name;
        public String activityUrl;
        public Badge badge;
    }

    @Keep
    public static class Badge {
        public String type;
        public String count;
    }

    @Keep
    public static class Item {
    }
}
