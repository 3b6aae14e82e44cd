/*
 * Writes a user record and a cloud config through SdkDatabase's DAOs, closes the database, then
 * reopens it under the same name to check that lists, booleans and nested objects read back as
 * written. After that it checks that PlatformDebug shows its toasts once the SDK has been started.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.arch.persistence.room.Room;
import android.content.Context;

import app.main.CoreStartTest;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkDatabaseTest {

    @Test
    public void storesAndReadsBackUserInfoAndCloudConfigAcrossReopen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SdkDatabase db = Room.databaseBuilder(ctx, SdkDatabase.class, "sdk.db")
                .fallbackToDestructiveMigration().allowMainThreadQueries().build();
        UserInfoData user = new UserInfoData();
        user.userId = 42;
        user.nickname = "n";
        user.isAwemeNew = false;
        // A list of nested objects has to survive storage, as the size check after reopening
        // shows.
        user.connect_infos = Collections.singletonList(new ConnectInfoData());
        db.userInfoDao().save(user);
        RequestCloudData cloud = new RequestCloudData();
        cloud.id = 1;
        cloud.protocolUrl = "https://localhost/p";
        cloud.hide_login_way = Arrays.asList(3, 4);
        cloud.to_resolve_domains = Arrays.asList("a.example", "b.example");
        db.requestCloudDao().save(cloud);
        db.close();

        // The database is reopened under the same file name, so the reads below see only what was
        // written before the close.
        db = Room.databaseBuilder(ctx, SdkDatabase.class, "sdk.db").allowMainThreadQueries().build();
        UserInfoData u = db.userInfoDao().load(42);
        assertEquals("n", u.nickname);
        assertFalse(u.isAwemeNew);
        assertEquals(1, u.connect_infos.size());
        RequestCloudData c = db.requestCloudDao().load(1);
        assertEquals("https://localhost/p", c.protocolUrl);
        assertEquals(Arrays.asList(3, 4), c.hide_login_way);
        assertEquals(Arrays.asList("a.example", "b.example"), c.to_resolve_domains);
        // loginList was never set, so it reads back as null.
        assertNull(c.loginList);
        // Loading an id that was never saved returns null.
        assertNull(db.userInfoDao().load(7));
        db.close();

        // PlatformDebug's toasts go out once the SDK start gave it a context.
        CoreStartTest.start(new SdkConfig("1234", "gp", 0));
        PlatformDebug.onError("bad");
        // The message "bad" is shown with an "error " prefix.
        assertEquals("error bad", ShadowToast.getTextOfLatestToast());
    }
}
