package app.main;

import com.google.gson.JsonObject;

/** The create-order answer: code 0 is success, data holds the order. */
public class OrderResult {
    public int code;
    public String msg;
    public JsonObject data;

    public boolean isSuccess() {
        // Any nonzero code is a failure, whatever msg or data hold.
        return code == 0;
    }
}
