// Stands in for androidx.sqlite.db.SupportSQLiteStatement: a compiled write statement with its
// bind methods, run on android.database.sqlite (see androidx.room.RoomDatabase.compileStatement).
package androidx.sqlite.db

interface SupportSQLiteStatement {
    fun bindNull(index: Int)
    fun bindLong(index: Int, value: Long)
    fun bindString(index: Int, value: String)

    /** Runs an INSERT and returns the new row's rowid, or -1 if none was written. */
    fun executeInsert(): Long

    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    fun executeUpdateDelete(): Int
}
