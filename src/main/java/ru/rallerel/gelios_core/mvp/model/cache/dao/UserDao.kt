/*
 * Caches one user row per cacheKey in cached_users. upsertUser replaces the row on a key clash,
 * getUser reads it once or returns null, and observeUser emits it again after each change to the
 * table.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ru.rallerel.gelios_core.mvp.model.cache.entity.CachedUserEntity

@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertUser(entity: CachedUserEntity)

    @Query("SELECT * FROM cached_users WHERE cacheKey = :cacheKey LIMIT 1")
    fun getUser(cacheKey: String): CachedUserEntity?

    @Query("SELECT * FROM cached_users WHERE cacheKey = :cacheKey LIMIT 1")
    fun observeUser(cacheKey: String): Flow<CachedUserEntity?>
}
