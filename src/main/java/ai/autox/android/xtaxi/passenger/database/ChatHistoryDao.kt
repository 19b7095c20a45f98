/*
 * Room data-access contract for chat_history_table; Room generates the implementation, and the
 * suspend queries run as coroutine calls. Reads return whole lists, ordered by id or by timestamp
 * or filtered on it, and both inserts replace any row whose primary key already exists.
 */
package ai.autox.android.xtaxi.passenger.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ChatHistoryDao {

    @Query("SELECT * FROM chat_history_table ORDER BY id DESC")
    suspend fun getAllHistoryData(): List<ChatHistoryTable>

    // timestamp < oldTime
    @Query("SELECT * FROM chat_history_table WHERE timestamp < :oldTime")
    suspend fun getHistoryData(oldTime: Long): List<ChatHistoryTable>

    /**
     * Keeps rows whose timestamp lies outside the closed range start..end, newest id first, capped
     * at oldTime rows; with start=100 and end=200, timestamps 99 and 201 pass while 100 and 200
     * are dropped.
     */
    @Query("SELECT * FROM chat_history_table WHERE timestamp < :start OR timestamp > :end ORDER BY id DESC LIMIT :oldTime")
    suspend fun getHistoryData(oldTime: Long, start: Long, end: Long): List<ChatHistoryTable>

    @Query("SELECT COUNT(*) FROM chat_history_table")
    suspend fun getTotalNum(): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(chatHistoryTable: ChatHistoryTable)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertList(data: List<ChatHistoryTable>)

    @Update
    suspend fun update(chatHistoryTable: ChatHistoryTable)

    @Query("DELETE FROM chat_history_table WHERE title = :title")
    suspend fun deleteOneByTitle(title: String)

    @Query("DELETE FROM chat_history_table")
    fun deleteAll()

    @Query("SELECT * FROM chat_history_table ORDER BY timestamp DESC LIMIT :count")
    suspend fun getHistoryLimit(count: Int): List<ChatHistoryTable>
}
