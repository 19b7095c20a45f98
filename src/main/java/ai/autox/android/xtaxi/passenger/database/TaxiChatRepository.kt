/*
 * Wraps ChatHistoryDao and passes each call through unchanged, so results, ordering and conflict
 * handling are those of the DAO queries. Only insert adds handling, printing the stack trace
 * before the exception reaches the caller.
 */
package ai.autox.android.xtaxi.passenger.database

class TaxiChatRepository(private val chatHistoryDao: ChatHistoryDao) {
    suspend fun getData(): List<ChatHistoryTable> {
        return chatHistoryDao.getAllHistoryData()
    }

    suspend fun getData(oldTimestamp: Long): List<ChatHistoryTable> {
        return chatHistoryDao.getHistoryData(oldTimestamp)
    }

    suspend fun getData(oldTimestamp: Long, start: Long, end: Long): List<ChatHistoryTable> {
        return chatHistoryDao.getHistoryData(oldTimestamp, start, end)
    }

    suspend fun getTotalNum(): Long {
        return chatHistoryDao.getTotalNum()
    }

    /**
     * Insert failures are printed and then passed on to the caller, like the other writes, which
     * let exceptions through.
     */
    suspend fun insert(chatHistoryTable: ChatHistoryTable) {
        try {
            chatHistoryDao.insert(chatHistoryTable)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    suspend fun insertList(data: List<ChatHistoryTable>) {
        chatHistoryDao.insertList(data)
    }

    suspend fun update(chatHistoryTable: ChatHistoryTable) {
        chatHistoryDao.update(chatHistoryTable)
    }

    /**
     * Not a suspend function, so it runs on the caller's thread; the database builder here does
     * not allow main-thread queries, which Room rejects.
     */
    fun deleteAll() {
        chatHistoryDao.deleteAll()
    }


}
