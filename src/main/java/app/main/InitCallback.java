package app.main;

/** One-shot result of the share SDK's init request. */
public interface InitCallback {
    void onSuccess();

    void onFailed();
}
