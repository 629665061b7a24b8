// Stands in for androidx.room.util.DBUtil: the query and cancellation helpers the DAO calls.
package androidx.room.util

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

object DBUtil {
    @JvmStatic
    fun createCancellationSignal() = CancellationSignal()

    /** Runs the query on the database; maybeCopy is accepted but the cursor is returned as is. */
    @JvmStatic
    fun query(db: RoomDatabase, sqLiteQuery: RoomSQLiteQuery, maybeCopy: Boolean, signal: CancellationSignal?): Cursor =
        db.query(sqLiteQuery, signal)
}
