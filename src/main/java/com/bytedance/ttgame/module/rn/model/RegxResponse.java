package com.bytedance.ttgame.module.rn.model;

import android.support.annotation.Keep;

/**
 * Answer of the invitation code pattern request.
 */
@Keep
public class RegxResponse {
    public Data data;

    @Keep
    public static class Data {
        public String regexp;
    }
}
