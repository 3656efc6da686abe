package com.bytedance.ttgame.module.rn.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Answer of both activity list requests: the scenes with their activities.
 */
@Keep
public class ActivityListResponse {
    public List<Scene> data;
}
