/** Stand-in for the HTTP client's header: one name and value, sent with a request. */
package app.main;

public class HttpHeader {
    private final String mName;
    private final String mValue;

    public HttpHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
