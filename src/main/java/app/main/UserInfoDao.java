/*
 * Room data access for the user_info table. A save that conflicts with an existing row replaces
 * that row, and a load by user id returns the matching record, or null if none matches.
 */
package app.main;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

@Dao
public interface UserInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(UserInfoData data);

    @Query("SELECT * FROM user_info WHERE user_id = :userId")
    UserInfoData load(long userId);
}
