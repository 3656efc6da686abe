package com.bytedance.ttgame.module.rn.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Answer of the common bundle request: the package channels to sync.
 */
@Keep
public class CommonResponse {
    public Data data;

    @Keep
    public static class Data {
        public List<String> channels;
    }
}
