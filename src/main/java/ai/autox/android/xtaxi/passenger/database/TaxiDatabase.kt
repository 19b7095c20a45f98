/*
 * Room database holding the chat history table, with one open instance per rider kept in the
 * companion. Each rider gets a separate file named after the rider id, and the reply list column
 * is stored through ReplyTypeConverter.
 */
package ai.autox.android.xtaxi.passenger.database

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [ChatHistoryTable::class],
    version = 11, exportSchema = false,
)
@TypeConverters(ReplyTypeConverter::class)
abstract class TaxiDatabase : RoomDatabase() {
    abstract fun chatHistoryDao(): ChatHistoryDao

    companion object {
        @Volatile
        private var taxiDatabase: TaxiDatabase? = null

        @Volatile
        private var oldRiderId: String? = null

        // One database per rider; a different rider closes the old one and opens a new one
        fun getInstance(riderId: String? = null): TaxiDatabase {
            // With no argument the id comes from the logged-in user; if that is also null, the
            // file name ends in the text null.
            val curRiderId = riderId ?: ServiceManager.getInstance().getService(LoginService::class.java).getCurrentUserInfo()?.riderId
            // Lock-free fast path; the check repeats inside synchronized because another thread
            // may have switched riders between the two checks.
            if (null != taxiDatabase && curRiderId == oldRiderId) {
                return taxiDatabase!!
            }
            return synchronized(this) {
                if (null != taxiDatabase && curRiderId == oldRiderId) {
                    return taxiDatabase!!
                }
                // The previous rider's database is closed before the new one opens, so DAOs taken
                // from the old instance stop working.
                closeDatabase()
                val instance =
                    Room
                        .databaseBuilder(ResContext.appContext, TaxiDatabase::class.java, "TaxiDatabase_$curRiderId")
                        .fallbackToDestructiveMigration()
                        .build()
                oldRiderId = curRiderId
                taxiDatabase = instance
                instance
            }
        }

        fun closeDatabase() {
            taxiDatabase?.close()
            taxiDatabase = null
        }
    }
}
