package app.main;

import android.arch.persistence.room.Dao;

/** No caller reads or writes the fusion table yet. */
@Dao
public interface FusionUserInfoDao {
}
