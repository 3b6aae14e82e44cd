/*
 * Holds the goods-list reply. isSuccess tests only the code, so data may still be null on success.
 * toString prints all three fields, with data in its JSON form.
 */
package com.bytedance.ttgame.rocketapi.pay;

import com.google.gson.JsonObject;

/** The goods-list answer: code 0 is success, data holds the goods. */
public class RocketGoods {
    private int code;
    private String msg;
    private JsonObject data;

    public RocketGoods(int code, String msg, JsonObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RocketGoods{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
