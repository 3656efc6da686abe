package com.bytedance.ttgame.module.rn.model;

import android.support.annotation.Keep;

/**
 * Posted once the React context has been initialized.
 */
@Keep
public class RNLoadEvent {
}
