/*
 * A checked exception that wraps a lower-level failure as its cause.
 */
package app.main;

public class NetworkException extends Exception {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
