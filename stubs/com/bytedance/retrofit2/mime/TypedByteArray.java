// Stand-in for the outside request library's TypedByteArray: a request body of given bytes and mime type.
package com.bytedance.retrofit2.mime;

import app.main.RequestBody;

public class TypedByteArray extends RequestBody {
    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this.mimeType = mimeType;
        this.bytes = bytes;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
