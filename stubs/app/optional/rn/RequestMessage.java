/** Stand-in for the auth SDK's request message: a request the auth app hands to the entry activity. */
package app.optional.rn;

public abstract class RequestMessage {
}
