// Stand-in for the outside request library's request body type (see com.bytedance.retrofit2.mime.TypedByteArray).
package app.main;

public abstract class RequestBody {
    public abstract String mimeType();

    public abstract byte[] getBytes();
}
