/*
 * Callback told of success, or of failure with a message.
 */
package app.main;

public interface ResultListener {
    //失败或成功各自主动回调，也可以理解为一个异步回调
    void onSuccess();

    void onFailure(String message);
}
