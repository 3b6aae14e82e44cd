package app.main;

import com.google.gson.annotations.SerializedName;

/** The token text of a share: dialog title, tips, and the description that is copied. */
public class TokenShareInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("tips")
    private String tips;
    @SerializedName("description")
    private String description;

    public TokenShareInfo() {
    }

    public TokenShareInfo(String title, String tips, String description) {
        this.title = title;
        this.tips = tips;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public String getDescription() {
        return description;
    }
}
