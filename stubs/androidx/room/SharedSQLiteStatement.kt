// Stands in for androidx.room.SharedSQLiteStatement: one compiled statement reused by whoever
// acquires it while it is free; a second caller meanwhile gets a fresh one.
package androidx.room

import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.atomic.AtomicBoolean

abstract class SharedSQLiteStatement(private val database: RoomDatabase) {
    private val inUse = AtomicBoolean(false)
    private val shared by lazy { database.compileStatement(createQuery()) }

    protected abstract fun createQuery(): String

    /**
     * No main-thread check here, unlike real Room.
     */
    fun acquire(): SupportSQLiteStatement =
        if (inUse.compareAndSet(false, true)) shared else database.compileStatement(createQuery())

    fun release(statement: SupportSQLiteStatement) {
        if (statement === shared) inUse.set(false)
    }
}
