/*
 * The one field maps to user_id both in JSON through Gson and in the table through Room, so the
 * same name serves parsing and storage. Two rows with the same id clash on the primary key.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Room entity for table "fusion_user_info", keyed by user id.
 */
@Keep
@Entity(tableName = "fusion_user_info")
public class FusionUserInfoData {
    @SerializedName("user_id")
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    public long userId;
}
