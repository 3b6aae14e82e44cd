package app.main;

import com.google.gson.annotations.SerializedName;

/** One image of a recognised token. */
public class TokenImageInfo {
    /**
     * Gson fills this from the "url" key; it stays null when the key is absent.
     */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
