/*
 * Holds account and login settings for several third-party platforms and phone-number services,
 * and is assembled through the nested Builder. Callers chain Builder setters, each of which stores
 * one value and returns the same Builder, and then call build(). The constructor copies every
 * Builder field into the matching private field. The outer class exposes only getters, so once
 * built its values cannot be changed through this class, except for the sort list, which is shared
 * by reference. No value is validated: unset strings stay null and unset flags stay false.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import java.util.List;

public class TTAccountConfig {
    /**
     * Platform identifiers and keys; each one is null unless its Builder setter was called before
     * build().
     */
    private String googleAppId;
    private String googleWebAppId;
    private String lineChannelId;
    private String facebookPlatFormId;
    private String linePlatFormId;
    private String googlePlatFormId;
    private String twitterPlatFormId;
    private String kakaoPlatFormId;
    private String vkPlatFormId;
    private String twitterKey;
    private String twitterSecret;
    /**
     * Copied from the Builder; false unless setMultiBindStatus(true) was called.
     */
    private boolean multiBindStatus;
    /**
     * The same list object the caller passed to setSort, not a copy, so changes made to that list
     * after build() show through getSort().
     */
    private List<String> sort;
    private String awemePlatfromId;
    private String toutiaoPlatformId;
    private String aoligamePlatformId;
    private String awemePlatfromKey;
    private String toutiaoPlatformKey;
    /**
     * Permission and behaviour flags; each one defaults to false when its Builder setter is never
     * called.
     */
    private boolean toutiao_friend_permission;
    private boolean aweme_friend_permission;
    private boolean aweme_video_list_data_permission;
    private boolean aweme_relation_follow;
    private boolean aweme_relation_follow_default_check;
    private boolean awemeDyRealNamePermission;
    private boolean awemeMobilePermission;
    private boolean facebook_friend_permission;
    /**
     * Kept as an opaque string; nothing in this class parses or checks it.
     */
    private String customUI;
    /**
     * Paired id and key values for three further services, each null unless set on the Builder.
     */
    private String cmAppId;
    private String cmAppKey;
    private String cuAppId;
    private String cuAppKey;
    private String ctAppId;
    private String ctAppKey;

    /**
     * Each getter returns the stored field directly, with no fallback or default, so callers must
     * handle null strings themselves.
     */
    public String getAwemePlatfromId() {
        return awemePlatfromId;
    }

    public String getToutiaoPlatformId() {
        return toutiaoPlatformId;
    }

    public String getAoligamePlatformId() {
        return aoligamePlatformId;
    }

    public boolean isToutiao_friend_permission() {
        return toutiao_friend_permission;
    }

    public boolean isAweme_friend_permission() {
        return aweme_friend_permission;
    }

    public boolean isAweme_video_list_data_permission() {
        return aweme_video_list_data_permission;
    }

    public boolean isAweme_relation_follow() {
        return aweme_relation_follow;
    }

    public boolean isAweme_relation_follow_default_check() {
        return aweme_relation_follow_default_check;
    }

    public boolean isFacebook_friend_permission() {
        return facebook_friend_permission;
    }

    public boolean isAwemeDyRealNamePermission() {
        return awemeDyRealNamePermission;
    }

    public boolean isAwemeMobilePermission() {
        return awemeMobilePermission;
    }

    public String getCustomUI() {
        return customUI;
    }

    public String getAwemePlatfromKey() {
        return awemePlatfromKey;
    }

    public String getToutiaoPlatformKey() {
        return toutiaoPlatformKey;
    }

    public String getCmAppId() {
        return cmAppId;
    }

    public String getCmAppKey() {
        return cmAppKey;
    }

    public String getCuAppId() {
        return cuAppId;
    }

    public String getCuAppKey() {
        return cuAppKey;
    }

    public String getCtAppId() {
        return ctAppId;
    }

    public String getCtAppKey() {
        return ctAppKey;
    }

    public String getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public String getLinePlatFormId() {
        return linePlatFormId;
    }

    public String getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public String getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public String getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public String getVkPlatFormId() {
        return vkPlatFormId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    /**
     * Uses the get prefix rather than is, unlike the other boolean accessors, so callers must use
     * this exact name.
     */
    public boolean getMultiBindStatus() {
        return multiBindStatus;
    }

    /**
     * Returns null when setSort was never called, and otherwise returns the live list rather than
     * a copy.
     */
    public List<String> getSort() {
        return sort;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    /**
     * Package-private, so outside this package the only way to obtain an instance is
     * Builder.build(). Each Builder field is read once here, so later Builder changes do not reach
     * this instance, except through the shared sort list.
     */
    TTAccountConfig(Builder  builder) {
        googleAppId = builder.googleAppId;
        googleWebAppId = builder.googleWebAppId;
        lineChannelId = builder.lineChannelId;
        facebookPlatFormId = builder.facebookPlatFormId;
        linePlatFormId = builder.linePlatFormId;
        googlePlatFormId = builder.googlePlatFormId;
        awemePlatfromId = builder.awemePlatfromId;
        toutiaoPlatformId = builder.toutiaoPlatformId;
        aoligamePlatformId = builder.aoligamePlatformId;
        // The Builder spells this field awemePlatformKey, while this class spells it
        // awemePlatfromKey; if either name is renamed, this assignment must be updated to match.
        awemePlatfromKey = builder.awemePlatformKey;
        toutiaoPlatformKey = builder.toutiaoPlatformKey;
        twitterPlatFormId = builder.twitterPlatFormId;
        kakaoPlatFormId = builder.kakaoPlatFormId;
        vkPlatFormId = builder.vkPlatFormId;
        twitterKey = builder.twitterKey;
        twitterSecret = builder.twitterSecret;
        multiBindStatus = builder.multiBindStatus;
        // Assigns the reference, so this config and the Builder hold one and the same list.
        sort = builder.sort;
        customUI = builder.customUI;
        cmAppId = builder.cmAppId;
        cmAppKey = builder.cmAppKey;
        cuAppId = builder.cuAppId;
        cuAppKey = builder.cuAppKey;
        ctAppId = builder.ctAppId;
        ctAppKey = builder.ctAppKey;
        toutiao_friend_permission = builder.toutiao_friend_permission;
        aweme_friend_permission = builder.aweme_friend_permission;
        aweme_video_list_data_permission = builder.aweme_video_list_data_permission;
        aweme_relation_follow = builder.aweme_relation_follow;
        aweme_relation_follow_default_check = builder.aweme_relation_follow_default_check;
        facebook_friend_permission = builder.facebook_friend_permission;
        awemeDyRealNamePermission = builder.awemeDyRealNamePermission;
        awemeMobilePermission = builder.awemeMobilePermission;
    }

    /**
     * Mutable collector for the settings. It has no synchronization, so one Builder shared across
     * threads needs outside locking.
     */
    public static class Builder {
        /**
         * Package-private so the outer constructor can read these fields directly; they start as
         * null, or as false for the booleans.
         */
        String googleAppId;
        String googleWebAppId;
        String lineChannelId;
        String facebookPlatFormId;
        String linePlatFormId;
        String googlePlatFormId;
        String twitterPlatFormId;
        String kakaoPlatFormId;
        String vkPlatFormId;
        String twitterKey;
        String twitterSecret;
        String awemePlatfromId;
        String aoligamePlatformId;
        String awemePlatformKey;
        String toutiaoPlatformKey;
        boolean toutiao_friend_permission;
        boolean aweme_friend_permission;
        boolean aweme_video_list_data_permission;
        boolean aweme_relation_follow;
        boolean aweme_relation_follow_default_check;
        boolean awemeDyRealNamePermission;
        boolean awemeMobilePermission;
        boolean facebook_friend_permission;
        boolean multiBindStatus;
        List<String> sort;
        String customUI;
        String cmAppId;
        String cmAppKey;
        String cuAppId;
        String cuAppKey;
        String ctAppId;
        String ctAppKey;
        String toutiaoPlatformId;

        /**
         * Every setter has this shape: store the value and return this, so calls chain, for
         * example new Builder().setGoogleAppId(a).setMultiBindStatus(true).build(). Calling a
         * setter twice keeps only the last value.
         */
        public Builder setAwemePlatformKey(String awemePlatformKey) {
            this.awemePlatformKey = awemePlatformKey;
            return this;
        }

        public Builder setToutiaoPlatformKey(String toutiaoPlatformKey) {
            this.toutiaoPlatformKey = toutiaoPlatformKey;
            return this;
        }

        public Builder setAwemePlatfromId(String awemePlatfromId) {
            this.awemePlatfromId = awemePlatfromId;
            return this;
        }

        public Builder setToutiaoPlatformId(String toutiaoPlatformId) {
            this.toutiaoPlatformId = toutiaoPlatformId;
            return this;
        }

        public Builder setAoligamePlatformId(String aoligamePlatformId) {
            this.aoligamePlatformId = aoligamePlatformId;
            return this;
        }

        /**
         * Writes aweme_friend_permission, which is read back through isAweme_friend_permission();
         * the setter and getter names place underscores differently.
         */
        public Builder setAwemefriend_permission(boolean aweme_friend_permission) {
            this.aweme_friend_permission = aweme_friend_permission;
            return this;
        }

        public Builder setAwemeVideo_list_data_permission(boolean aweme_video_list_data_permission) {
            this.aweme_video_list_data_permission = aweme_video_list_data_permission;
            return this;
        }

        public Builder setAwemeRelationFollow(boolean aweme_relation_follow) {
            this.aweme_relation_follow = aweme_relation_follow;
            return this;
        }

        public Builder setAwemeRelationFollowDefaultCheck(boolean aweme_relation_follow_default_check) {
            this.aweme_relation_follow_default_check = aweme_relation_follow_default_check;
            return this;
        }

        public Builder setAwemeDyRealNamePermission(boolean awemeDyRealNamePermission) {
            this.awemeDyRealNamePermission = awemeDyRealNamePermission;
            return this;
        }

        public Builder setAwemeMobilePermission(boolean awemeMobilePermission) {
            this.awemeMobilePermission = awemeMobilePermission;
            return this;
        }

        /**
         * Feeds isToutiao_friend_permission(), again under a differently spelled name.
         */
        public Builder setToutiaofriend_permission(boolean toutiao_friend_permission) {
            this.toutiao_friend_permission = toutiao_friend_permission;
            return this;
        }

        public Builder setFacebook_friend_permission(boolean facebook_friend_permission) {
            this.facebook_friend_permission = facebook_friend_permission;
            return this;
        }

        public Builder setFacebookPlatFormId(String facebookPlatFormId) {
            this.facebookPlatFormId = facebookPlatFormId;
            return this;
        }

        public Builder setKakaoPlatFormId(String kakaoPlatFormId) {
            this.kakaoPlatFormId = kakaoPlatFormId;
            return this;
        }

        public Builder setVkPlatFormId(String vkPlatFormId) {
            this.vkPlatFormId = vkPlatFormId;
            return this;
        }

        public Builder setLinePlatFormId(String linePlatFormId) {
            this.linePlatFormId = linePlatFormId;
            return this;
        }

        public Builder setGooglePlatFormId(String googlePlatFormId) {
            this.googlePlatFormId = googlePlatFormId;
            return this;
        }

        public Builder setTwitterPlatFormId(String twitterPlatFormId) {
            this.twitterPlatFormId = twitterPlatFormId;
            return this;
        }

        public Builder setTwitterKey(String twitterKey) {
            this.twitterKey = twitterKey;
            return this;
        }

        public Builder setTwitterSecret(String twitterSecret) {
            this.twitterSecret = twitterSecret;
            return this;
        }

        public Builder setMultiBindStatus(boolean multiBindStatus) {
            this.multiBindStatus = multiBindStatus;
            return this;
        }

        /**
         * Stores the caller's list as it is; passing null makes getSort() return null.
         */
        public Builder setSort(List<String> sort) {
            this.sort = sort;
            return this;
        }

        public Builder setGoogleAppId(String googleAppId) {
            this.googleAppId = googleAppId;
            return this;
        }

        public Builder setGoogleWebAppId(String googleWebAppId) {
            this.googleWebAppId = googleWebAppId;
            return this;
        }

        public Builder setLineChannelId(String lineChannelId) {
            this.lineChannelId = lineChannelId;
            return this;
        }

        public Builder setCustomUI(String customUI) {
            this.customUI = customUI;
            return this;
        }

        public Builder setCmAppId(String cmAppId) {
            this.cmAppId = cmAppId;
            return this;
        }

        public Builder setCmAppKey(String cmAppKey) {
            this.cmAppKey = cmAppKey;
            return this;
        }

        public Builder setCuAppId(String cuAppId) {
            this.cuAppId = cuAppId;
            return this;
        }

        public Builder setCuAppKey(String cuAppKey) {
            this.cuAppKey = cuAppKey;
            return this;
        }

        public Builder setCtAppId(String ctAppId) {
            this.ctAppId = ctAppId;
            return this;
        }

        public Builder setCtAppKey(String ctAppKey) {
            this.ctAppKey = ctAppKey;
            return this;
        }

        /**
         * Each call creates a new TTAccountConfig from the Builder's current state, so one Builder
         * can yield several configs. For example, build once, change one setter, then build again:
         * the two configs differ only in that field and still share the same sort list.
         */
        public TTAccountConfig build(){
            return new TTAccountConfig(this);
        }
    }
}
