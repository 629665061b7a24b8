// Stands in for androidx.room.EntityInsertionAdapter: binds an entity into the adapter's INSERT
// statement and runs it.
package androidx.room

import androidx.sqlite.db.SupportSQLiteStatement

abstract class EntityInsertionAdapter<T>(database: RoomDatabase) : SharedSQLiteStatement(database) {
    protected abstract fun bind(statement: SupportSQLiteStatement, entity: T)

    /** Inserts the entity and returns the rowid SQLite reports. */
    fun insertAndReturnId(entity: T): Long {
        val statement = acquire()
        try {
            bind(statement, entity)
            return statement.executeInsert()
        } finally {
            release(statement)
        }
    }
}
