// Stands in for androidx.room.RoomSQLiteQuery: a read query's SQL and its typed bind arguments,
// bound onto the framework program when RoomDatabase.query runs it.
package androidx.room

import android.database.sqlite.SQLiteProgram

class RoomSQLiteQuery private constructor(val sql: String, argumentCount: Int) {
    private val args = arrayOfNulls<Any>(argumentCount)

    fun bindLong(index: Int, value: Long) { args[index - 1] = value }

    fun bindString(index: Int, value: String) { args[index - 1] = value }

    /** Drops the bound arguments; the query is not run again after this. */
    fun release() = args.fill(null)

    internal fun bindTo(program: SQLiteProgram) = args.forEachIndexed { i, arg ->
        when (arg) {
            null -> program.bindNull(i + 1)
            is Long -> program.bindLong(i + 1, arg)
            else -> program.bindString(i + 1, arg as String)
        }
    }

    companion object {
        @JvmStatic
        fun acquire(query: String, argumentCount: Int) = RoomSQLiteQuery(query, argumentCount)
    }
}
