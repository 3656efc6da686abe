package com.bytedance.ttgame.module.rn.api;

/**
 * Receives an activity URL; "" when there is none.
 */
public interface IMarketListener {

    void onMarketListGet(String url);
}
