/** Stand-in for the host game SDK's HTTP client: makes an implementation of an annotated API interface. */
package com.bytedance.ttgame.framework.module.network;

public interface IRetrofit {
    <T> T create(Class<T> service);
}
