package app.main;

/** Result of a share session, reported when the app returns to the foreground. */
public interface RecognizeResultCallback {
    void onResult(boolean succeeded);
}
