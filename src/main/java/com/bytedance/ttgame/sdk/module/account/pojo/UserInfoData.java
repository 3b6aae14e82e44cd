/*
 * Holds a logged-in account as both a Gson model and a Room row in table user_info, keyed by
 * user_id. It implements Serializable, so the whole object can also travel as Java-serialized
 * data. Fields with @SerializedName are read from those JSON keys. The other fields carry only a
 * column name, so Gson maps them, when present, by their Java field names. connect_infos is turned
 * into a single column by ConnectInfoListConverter.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import app.main.ConnectInfoListConverter;

import java.io.Serializable;
import java.util.List;

@Entity(tableName = "user_info")
@Keep
public class UserInfoData implements Serializable {

    /**
     * Primary key taken from the JSON user_id; as a primitive long it is 0 when the key is
     * missing, so such objects all share key 0.
     */
    @SerializedName("user_id")
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    @NonNull
    public long userId;

    @SerializedName("nickname")
    @ColumnInfo(name = "nickname")
    public String nickname;

    @SerializedName("avatar_url")
    @ColumnInfo(name = "avatar_url")
    public String avatarUrl;

    @SerializedName("token")
    @ColumnInfo(name = "token")
    public String token;

    @SerializedName("is_verified")
    @ColumnInfo(name = "is_verified")
    public boolean isVerified;

    @SerializedName("user_type")
    @ColumnInfo(name = "user_type")
    public int userType;

    @SerializedName("is_pay")
    @ColumnInfo(name = "is_pay")
    public boolean isPay;

    @SerializedName("is_bound")
    @ColumnInfo(name = "is_bound")
    public boolean isBound;

    @SerializedName("login_time")
    @ColumnInfo(name = "login_time")
    public long loginTime;

    @SerializedName("has_pwd")
    @ColumnInfo(name = "has_pwd")
    public boolean hasPwd;

    @SerializedName("mobile")
    @ColumnInfo(name = "mobile")
    public String mobile;


    @SerializedName("sdk_open_id")
    @ColumnInfo(name = "sdk_open_id")
    public String sdkOpenId;

    @ColumnInfo(name = "tt_user_id")
    public long ttUserId;

    @ColumnInfo(name = "email")
    public String email;

    @ColumnInfo(name = "aweme_name")
    public String awemeName;

    /**
     * Defaults to true, like isToutiaoNew and canBindVisitor, so these start true when the JSON
     * does not set them.
     */
    @ColumnInfo(name = "aweme_is_new")
    public boolean isAwemeNew = true;

    @ColumnInfo(name = "toutiao_name")
    public String toutiaoName;

    @ColumnInfo(name = "toutiao_is_new")
    public boolean isToutiaoNew = true;

    @ColumnInfo(name = "can_bind_visitor")
    public boolean canBindVisitor = true;

    @ColumnInfo(name = "login_way")
    public int loginWay;

    @SerializedName("connect_infos")
    @TypeConverters(ConnectInfoListConverter.class)
    @ColumnInfo(name = "connect_infos")
    public List<ConnectInfoData> connect_infos;

    @ColumnInfo(name = "aweme_sec_platform_uid")
    public String awemeSecPlatformUid;

    /**
     * Read from JSON key client_uuid but stored in column uuid.
     */
    @SerializedName("client_uuid")
    @ColumnInfo(name = "uuid")
    public String uuid;

    /**
     * Omits hasPwd and mobile, and prints sdkOpenId twice, the first time under the label
     * userUniqueId.
     */
    @Override
    public String toString() {

        return "UserInfoData{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", token='" + token + '\'' +
                ", isVerified=" + isVerified +
                ", userType=" + userType +
                ", isPay=" + isPay +
                ", isBound=" + isBound +
                ", loginTime=" + loginTime +
                ", userUniqueId='" + sdkOpenId + '\'' +
                ", ttUserId=" + ttUserId +
                ", sdkOpenId=" + sdkOpenId +
                ", email=" + email +
                ", awemeName=" + awemeName +
                ", toutiaoName=" + toutiaoName +
                ", isAwemeNew=" + isAwemeNew +
                ", isToutiaoNew=" + isToutiaoNew +
                ", canBindVisitor=" + canBindVisitor +
                ", login_way=" + loginWay +
                ", connect_infos=" + connect_infos +
                ", awemeSecPlatformUid=" + awemeSecPlatformUid +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
