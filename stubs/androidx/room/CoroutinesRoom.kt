// Stands in for androidx.room.CoroutinesRoom: runs DAO work off the caller's thread as a suspend
// call, and builds flows that run their query again after a committed write to their tables.
package androidx.room

import android.os.CancellationSignal
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable

object CoroutinesRoom {
    /** Runs the callable on the IO dispatcher; the callable opens its own transaction when it writes. */
    @JvmStatic
    suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R =
        withContext(Dispatchers.IO) { callable.call() }

    /** As above; cancelling the caller also cancels the signal. */
    @JvmStatic
    suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, cancellationSignal: CancellationSignal?, callable: Callable<R>): R =
        try {
            execute(db, inTransaction, callable)
        } catch (e: CancellationException) {
            cancellationSignal?.cancel()
            throw e
        }

    /** Emits the query's result now and again after each committed write to one of the tables. */
    @JvmStatic
    fun <R> createFlow(db: RoomDatabase, inTransaction: Boolean, tableNames: Array<String>, callable: Callable<R>): Flow<R> =
        db.tableVersions
            .map { versions -> tableNames.map { versions[it] ?: 0L } }
            .distinctUntilChanged()
            .map { callable.call() }
            .flowOn(Dispatchers.IO)
}
