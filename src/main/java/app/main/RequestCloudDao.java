/*
 * Room access to the request_cloud table. It saves a RequestCloudData row and loads one by id.
 */
package app.main;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

@Dao
public interface RequestCloudDao {
    /**
     * With REPLACE, saving a row whose key already exists overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(RequestCloudData data);

    /**
     * This returns null when no row has the given id.
     */
    @Query("SELECT * FROM request_cloud WHERE id = :id")
    RequestCloudData load(int id);
}
