package com.bytedance.ttgame.module.rn.model;

import android.support.annotation.Keep;

/**
 * Answer of the host and guest relationship request; no field of it is read.
 */
@Keep
public class ActivityProcessResponse {
}
