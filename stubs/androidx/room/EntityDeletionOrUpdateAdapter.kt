// Stands in for androidx.room.EntityDeletionOrUpdateAdapter: binds an entity into the adapter's
// DELETE or UPDATE statement and runs it.
package androidx.room

import androidx.sqlite.db.SupportSQLiteStatement

abstract class EntityDeletionOrUpdateAdapter<T>(database: RoomDatabase) : SharedSQLiteStatement(database) {
    protected abstract fun bind(statement: SupportSQLiteStatement, entity: T)

    /** Deletes or updates the entity's row and returns the number of rows changed. */
    fun handle(entity: T): Int {
        val statement = acquire()
        try {
            bind(statement, entity)
            return statement.executeUpdateDelete()
        } finally {
            release(statement)
        }
    }
}
