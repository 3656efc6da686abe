/** Stand-in for the auth SDK's response message: a result the auth app hands back, told apart by its type. */
package app.optional.rn;

public abstract class ResponseMessage {
    public abstract int getType();
}
