/** Stand-in for React Native's JSExceptionHandler: receives the errors of scripts that cannot be read. */
package com.facebook.react.bridge;

public interface JSExceptionHandler {
    void handleException(Exception e);
}
