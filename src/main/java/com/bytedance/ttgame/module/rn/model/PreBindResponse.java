package com.bytedance.ttgame.module.rn.model;

import android.support.annotation.Keep;

/**
 * Answer of the invitation pre-bind (v2): who invited this player.
 */
@Keep
public class PreBindResponse {
    public Data data;

    @Keep
    public static class Data {
        public String friendUid;
        public String friendRoleId;
    }
}
