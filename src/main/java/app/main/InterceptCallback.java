package app.main;

/** Hands an intercepted share back to the SDK. */
public interface InterceptCallback {
    void onResult(ShareContent content);
}
