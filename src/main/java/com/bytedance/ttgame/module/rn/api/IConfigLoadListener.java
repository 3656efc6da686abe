package com.bytedance.ttgame.module.rn.api;

/**
 * Answer of a config or notification query: the value on success, nothing on failure.
 */
public interface IConfigLoadListener {

    void onsuccess(String value);

    void onfailed();
}
