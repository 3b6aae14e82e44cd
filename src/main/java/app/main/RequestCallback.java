package app.main;

/** Progress hook a caller may pass to HttpRequester; HttpClientImpl answers synchronously. */
public interface RequestCallback {
}
