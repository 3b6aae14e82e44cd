/*
 * Carries one share request: texts and URLs, the target channel, the token content and dialog
 * types, an optional bitmap and image URIs, and the token text. It is filled through the Builder
 * or the plain setters. from, panelId and resourceId have setters but no Builder methods, while
 * the content type, dialog type, bitmap, image URIs, callback and progress view can only be set
 * through the Builder. ShareHandlerFactory reads the content type, dialog type, image URIs, bitmap
 * and token info to pick and drive a token dialog. logEvent sends the channel, panel, resource and
 * source fields to ShareEventReporter.
 */
package app.main;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

/** What is shared: texts and URLs, the target channel, how it is shared, and the token text. */
public class ShareContent {
    private ShareChannelType shareChannelType;
    private ShareContentType shareContentType;
    /**
     * Only the VIDEO token case reads this: TOKEN_GUIDE shows VideoShareDialog, and any other
     * value, including this default, shows VideoSaveDialog.
     */
    private DialogType dialogType = DialogType.TOKEN_NORMAL;
    private String title;
    private String text;
    private String targetUrl;
    private String imageUrl;
    private String hiddenImageUrl;
    private String qrcodeUrl;
    private String videoUrl;
    private String audioUrl;
    private String from;
    private String panelId;
    private String resourceId;
    /**
     * When non-null, ShareConfigManager.createSharePanel chooses LongImageShareDialog; the IMAGE
     * token flow saves it to the gallery.
     */
    private Bitmap bitmap;
    /**
     * Passed to the dialog in the TEXT_SYS_OPT token case.
     */
    private ArrayList<Uri> imageUris;
    /**
     * In the IMAGE token case its description, when not empty, is copied to the clipboard and
     * stored under "user_copy_content".
     */
    private TokenShareInfo tokenShareInfo;
    private ShareEventCallback eventCallback;
    private ProgressView progressView;

    public ShareChannelType getShareChannelType() { return shareChannelType; }
    public void setShareChannelType(ShareChannelType channel) { this.shareChannelType = channel; }
    /** How the share goes out on a platform channel (token dialogs); null = the platform's own share. */
    public ShareContentType getShareContentType() { return shareContentType; }
    /** TOKEN_GUIDE picks the video share guide over the "saved, go share" dialog. */
    public DialogType getDialogType() { return dialogType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getTargetUrl() { return targetUrl; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getHiddenImageUrl() { return hiddenImageUrl; }
    public String getQrcodeUrl() { return qrcodeUrl; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getAudioUrl() { return audioUrl; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getPanelId() { return panelId; }
    public void setPanelId(String panelId) { this.panelId = panelId; }
    public String getResourceId() { return resourceId; }
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
    public Bitmap getBitmap() { return bitmap; }
    public ArrayList<Uri> getImageUris() { return imageUris; }
    public TokenShareInfo getTokenShareInfo() { return tokenShareInfo; }
    public void setTokenShareInfo(TokenShareInfo info) { this.tokenShareInfo = info; }
    public ProgressView getProgressView() { return progressView; }

    /** The content's own callback, else the process-wide one set on ShareManager. */
    public ShareEventCallback getEventCallback() {
        // Resolved on each call, so a callback set on ShareManager later still reaches content
        // built without its own.
        return eventCallback != null ? eventCallback : ShareManager.getInstance().getShareCallback();
    }

    public void logEvent(String event) {
        // The reporter adds this content's channel name, panel_id, resource_id and from to the
        // event's params.
        ShareEventReporter.reportEvent(event, this);
    }

    /**
     * Copies every field; only imageUris gets a new list, while the Uri elements, bitmap, token
     * info, callback and progress view are the same objects in both.
     */
    public ShareContent copy() {
        ShareContent c = new ShareContent();
        c.shareChannelType = shareChannelType;
        c.shareContentType = shareContentType;
        c.dialogType = dialogType;
        c.title = title;
        c.text = text;
        c.targetUrl = targetUrl;
        c.imageUrl = imageUrl;
        c.hiddenImageUrl = hiddenImageUrl;
        c.qrcodeUrl = qrcodeUrl;
        c.videoUrl = videoUrl;
        c.audioUrl = audioUrl;
        c.from = from;
        c.panelId = panelId;
        c.resourceId = resourceId;
        c.bitmap = bitmap;
        // A null list stays null in the copy rather than becoming empty.
        c.imageUris = imageUris == null ? null : new ArrayList<>(imageUris);
        c.tokenShareInfo = tokenShareInfo;
        c.eventCallback = eventCallback;
        c.progressView = progressView;
        return c;
    }

    public static class Builder {
        /**
         * build returns this very instance, so setter calls on the Builder after build still
         * change the content already handed out.
         */
        private final ShareContent content = new ShareContent();

        public Builder() {
        }

        public Builder setShareChannelType(ShareChannelType channel) { content.shareChannelType = channel; return this; }
        public Builder setShareContentType(ShareContentType type) { content.shareContentType = type; return this; }
        public Builder setDialogType(DialogType type) { content.dialogType = type; return this; }
        public Builder setTitle(String title) { content.title = title; return this; }
        public Builder setText(String text) { content.text = text; return this; }
        public Builder setTargetUrl(String url) { content.targetUrl = url; return this; }
        public Builder setImageUrl(String url) { content.imageUrl = url; return this; }
        public Builder setHiddenImageUrl(String url) { content.hiddenImageUrl = url; return this; }
        public Builder setQrcodeUrl(String url) { content.qrcodeUrl = url; return this; }
        public Builder setVideoUrl(String url) { content.videoUrl = url; return this; }
        public Builder setAudioUrl(String url) { content.audioUrl = url; return this; }
        public Builder setBitmap(Bitmap bitmap) { content.bitmap = bitmap; return this; }
        public Builder setImageUris(ArrayList<Uri> uris) { content.imageUris = uris; return this; }
        public Builder setTokenShareInfo(TokenShareInfo info) { content.tokenShareInfo = info; return this; }
        public Builder setEventCallback(ShareEventCallback callback) { content.eventCallback = callback; return this; }
        public Builder setProgressView(ProgressView view) { content.progressView = view; return this; }

        public ShareContent build() {
            return content;
        }
    }
}
