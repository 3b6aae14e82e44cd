/*
 * Declares the account module's Room database, holding three entity tables at schema version 11
 * with schema export turned off, and exposes three abstract DAO accessors whose implementations
 * Room supplies.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import app.main.FusionUserInfoDao;
import app.main.RequestCloudDao;
import app.main.UserInfoDao;

@Database(entities = {RequestCloudData.class, UserInfoData.class, FusionUserInfoData.class}, version = 11, exportSchema = false)
public abstract class SdkDatabase extends RoomDatabase {
    public abstract RequestCloudDao requestCloudDao();
    public abstract UserInfoDao userInfoDao();
    public abstract FusionUserInfoDao fusionUserInfoDao();
}
