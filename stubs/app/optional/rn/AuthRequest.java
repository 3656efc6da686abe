/** Stand-in for the auth SDK's authorization request: the request builder and the result the auth app returns. */
package app.optional.rn;

public class AuthRequest {

    public static class AuthRequestBuilder {
        public String scope;
        public String state;
        public String entryActivity;
    }

    public static class AuthResult extends ResponseMessage {
        public String authCode;
        public String state;
        public int errorCode;
        public String errorMsg;

        public boolean isSuccess() {
            return errorCode == 0;
        }

        @Override
        public int getType() {
            return 2;
        }
    }
}
