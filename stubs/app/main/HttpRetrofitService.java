/** Stand-in for the host game SDK's network service: API proxies that send real HTTP requests with HttpURLConnection. */
package app.main;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpRetrofitService implements IRetrofitService {
    private static final int TIMEOUT_MS = 15000;
    private static final Gson GSON = new Gson();

    @Override
    public IRetrofit createNewRetrofit(final String baseUrl) {
        return new IRetrofit() {
            @Override
            public <T> T create(Class<T> service) {
                Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new ApiHandler(baseUrl));
                return service.cast(proxy);
            }
        };
    }

    private static class ApiHandler implements InvocationHandler {
        private final String mBaseUrl;

        ApiHandler(String baseUrl) {
            mBaseUrl = baseUrl;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            GET get = method.getAnnotation(GET.class);
            POST post = method.getAnnotation(POST.class);
            String path = get != null ? get.value() : post.value();
            String url = null;
            String query = "";
            String form = null;
            List<HttpHeader> headers = new ArrayList<>();
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation a : annotations[i]) {
                    if (a instanceof Url) {
                        url = (String) args[i];
                    } else if (a instanceof Path) {
                        // URLEncoder writes a space as '+'. Retrofit encodes a @Path value as a
                        // path segment, so a space becomes %20 there.
                        path = path.replace("{" + ((Path) a).value() + "}", encode(String.valueOf(args[i])));
                    } else if (a instanceof QueryMap) {
                        query = encodeMap((Map<?, ?>) args[i]);
                    } else if (a instanceof FieldMap) {
                        form = encodeMap((Map<?, ?>) args[i]);
                    } else if (a instanceof HeaderList && args[i] != null) {
                        for (Object header : (List<?>) args[i]) {
                            headers.add((HttpHeader) header);
                        }
                    }
                }
            }
            String fullUrl = URI.create(mBaseUrl).resolve(url != null ? url : path).toString();
            if (query.length() > 0) {
                fullUrl += (fullUrl.contains("?") ? "&" : "?") + query;
            }
            if (!method.isAnnotationPresent(FormUrlEncoded.class)) {
                form = null;
            }
            Type bodyType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            return new HttpCall<Object>(get != null ? "GET" : "POST", fullUrl, headers, form, bodyType);
        }
    }

    private static class HttpCall<T> implements Call<T> {
        private final String mMethod;
        private final String mUrl;
        private final List<HttpHeader> mHeaders;
        private final String mForm;
        private final Type mBodyType;

        HttpCall(String method, String url, List<HttpHeader> headers, String form, Type bodyType) {
            mMethod = method;
            mUrl = url;
            mHeaders = headers;
            mForm = form;
            mBodyType = bodyType;
        }

        @Override
        public void enqueue(final RetrofitCallback<T> callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final RetrofitResponse<T> response = execute();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(HttpCall.this, response);
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(HttpCall.this, e);
                            }
                        });
                    }
                }
            }, "HttpCall").start();
        }

        @Override
        @SuppressWarnings("unchecked")
        public RetrofitResponse<T> execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod(mMethod);
                for (HttpHeader header : mHeaders) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
                if (mForm != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(mForm.getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                int code = connection.getResponseCode();
                // Any status outside 200 to 299 is thrown as an IOException here, so enqueue
                // reports it through onFailure. Retrofit instead returns a response carrying the
                // error body, and enqueue hands that to onResponse.
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + mMethod + " " + mUrl);
                }
                String body = readFully(connection.getInputStream());
                if (mBodyType == String.class) {
                    return new RetrofitResponse<T>((T) body);
                }
                return new RetrofitResponse<T>((T) GSON.fromJson(body, mBodyType));
            } finally {
                connection.disconnect();
            }
        }
    }

    private static String encodeMap(Map<?, ?> map) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        // A null map gives "" here, and entries with a null value are dropped. Retrofit rejects a
        // null @QueryMap or @FieldMap, or a null value in one, with an IllegalArgumentException.
        if (map == null) {
            return "";
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(String.valueOf(entry.getKey()))).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return builder.toString();
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
