// Stand-in for the outside captcha SDK's dialog listener.
package com.ss.sys.ck;

public interface SCCheckListener {
    void dialogOnClose(int closeType);

    void dialogOnError(String msg);

    void dialogOnReady();

    void dialogOnResult(boolean result, String token);
}
