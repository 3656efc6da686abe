/*
 * Generic response envelope with a status code, a message and an untyped data payload.
 */
package com.bytedance.ttgame.module.rn.model;

import android.support.annotation.Keep;

@Keep
public class RNResponse {
    public int code;
    public String msg;
    public Object data;
}
