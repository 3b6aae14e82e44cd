/*
 * Gson maps the backend's reply for a recognised clipboard token onto private fields, which are
 * read only through getters. Each SerializedName ties a snake_case JSON key to its field. A key
 * missing from the JSON leaves an int field at 0 and a reference field null.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** What the backend tells about a recognised token (/ug_token/info/v1/). */
public class RecognizeTokenInfo {
    /**
     * This holds the backend's numeric share type, and it is 0 when the key is absent.
     */
    @SerializedName("share_type")
    private int shareType;
    @SerializedName("pic_count")
    private int picCount;
    /**
     * This is null when the reply has no images key. The picCount value comes from its own key and
     * is not taken from this list's size.
     */
    @SerializedName("images")
    private List<TokenImageInfo> images;
    @SerializedName("title")
    private String title;
    @SerializedName("button_text")
    private String buttonText;
    @SerializedName("open_url")
    private String openUrl;
    /**
     * Gson builds this nested object from the user_info JSON object. The field stays null when
     * that key is missing.
     */
    @SerializedName("user_info")
    private UserInfo userInfo;

    /** The sharer; null when the token carries none. */
    public static class UserInfo {
        @SerializedName("name")
        private String name;
        @SerializedName("homepage_url")
        private String homepageUrl;

        public String getName() {
            return name;
        }

        public String getHomepageUrl() {
            return homepageUrl;
        }
    }

    public int getShareType() {
        return shareType;
    }

    public int getPicCount() {
        return picCount;
    }

    public List<TokenImageInfo> getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
