/** Stand-in for the host game SDK's network service: makes an HTTP client for a base URL. */
package com.bytedance.ttgame.framework.module.network;

public interface IRetrofitService {
    IRetrofit createNewRetrofit(String baseUrl);
}
