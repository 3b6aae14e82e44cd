package com.bytedance.ttgame.framework.module.network;

import app.main.ApiResponse2;
import app.main.Header;

/**
 * What a LiveData API call delivers: the body on a 2xx answer, else an error message; logId is
 * the server's x-tt-logid header when present.
 */
public class ApiResponse<T> {
    public final int code;
    public final T body;
    public final String errorMessage;
    public final String logId;

    /**
     * A thrown error becomes code 500 with the throwable's message, which may be null.
     */
    public ApiResponse(Throwable error) {
        code = 500;
        body = null;
        errorMessage = error.getMessage();
        logId = null;
    }

    public ApiResponse(ApiResponse2<T> response) {
        code = response.code();
        String id = null;
        if (response.headers() != null) {
            for (Header h : response.headers()) {
                // Header names match ignoring case; if the header repeats, the last value wins.
                if ("x-tt-logid".equalsIgnoreCase(h.getName())) {
                    id = h.getValue();
                }
            }
        }
        logId = id;
        // On a non-2xx answer the body is dropped and the HTTP message kept instead.
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
        } else {
            body = null;
            errorMessage = response.message();
        }
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
