/*
 * Receives an event name together with the host it concerns.
 */
package app.main;

public interface EventObserver {
    void onEvent(String host, String event);
}
