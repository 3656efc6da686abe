/** Stand-in for the HTTP client's response: the body read as the call's type. */
package app.main;

public class RetrofitResponse<T> {
    private final T mBody;

    public RetrofitResponse(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }
}
