// Stands in for androidx.room.RoomDatabase: one android.database.sqlite database (a file, or in
// memory when name is null), real transactions, compiled statements and typed queries, and the
// invalidation that reruns flows after a committed write to one of their tables.
package androidx.room

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement
import android.os.CancellationSignal
import androidx.sqlite.db.SupportSQLiteStatement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

abstract class RoomDatabase(context: Context, name: String?) {
    private val helper = object : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) = createAllTables(db)
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private val database: SQLiteDatabase by lazy { helper.writableDatabase }

    /** Per thread: transaction depth, whether every level so far was marked successful, and the tables written. */
    private class Transaction(var depth: Int = 0, var levelSuccessful: Boolean = false, var failed: Boolean = false) {
        val tables = mutableSetOf<String>()
    }

    private val transaction = ThreadLocal.withInitial { Transaction() }

    /** How many committed writes each table has had; flows watch it. */
    private val versions = MutableStateFlow<Map<String, Long>>(emptyMap())

    internal val tableVersions: StateFlow<Map<String, Long>> get() = versions

    /** Creates the schema when the database is first opened. */
    protected abstract fun createAllTables(db: SQLiteDatabase)

    fun beginTransaction() {
        database.beginTransaction()
        transaction.get().depth++
    }

    fun setTransactionSuccessful() {
        database.setTransactionSuccessful()
        transaction.get().levelSuccessful = true
    }

    /** Ends one level; when the outermost level commits, the flows on the tables written run again. */
    fun endTransaction() {
        val tx = transaction.get()
        val committed = tx.levelSuccessful && !tx.failed
        if (!tx.levelSuccessful) tx.failed = true
        tx.levelSuccessful = false
        tx.depth--
        if (tx.depth > 0) {
            database.endTransaction()
            return
        }
        val written = tx.tables.toSet()
        tx.tables.clear()
        tx.failed = false
        database.endTransaction()
        if (committed) invalidate(written)
    }

    fun close() = helper.close()

    /**
     * Only statements compiled here and matched by WRITE mark a table written; real Room's
     * triggers catch any write to an observed table.
     */
    fun compileStatement(sql: String): SupportSQLiteStatement = Statement(database.compileStatement(sql), writtenTable(sql))

    /** Runs a query with its typed bind arguments (the cursor edits no table). */
    fun query(query: RoomSQLiteQuery, signal: CancellationSignal?): Cursor =
        database.rawQueryWithFactory({ _, driver, editTable, program ->
            query.bindTo(program)
            SQLiteCursor(driver, editTable, program)
        }, query.sql, null, "", signal)

    private fun tableWritten(table: String) {
        val tx = transaction.get()
        if (tx.depth > 0) tx.tables += table else invalidate(setOf(table))
    }

    private fun invalidate(tables: Set<String>) {
        if (tables.isEmpty()) return
        // Flows see the bump at once on the writing thread; real Room's tracker refreshes
        // asynchronously.
        versions.update { old -> old + tables.associateWith { (old[it] ?: 0L) + 1 } }
    }

    /** A framework statement that reports its table as written after each run. */
    private inner class Statement(private val statement: SQLiteStatement, private val table: String?) : SupportSQLiteStatement {
        override fun bindNull(index: Int) = statement.bindNull(index)
        override fun bindLong(index: Int, value: Long) = statement.bindLong(index, value)
        override fun bindString(index: Int, value: String) = statement.bindString(index, value)
        override fun executeInsert(): Long = statement.executeInsert().also { table?.let(::tableWritten) }
        override fun executeUpdateDelete(): Int = statement.executeUpdateDelete().also { table?.let(::tableWritten) }
    }

    private companion object {
        val WRITE = Regex("""^\s*(?:INSERT(?:\s+OR\s+\w+)?\s+INTO|UPDATE(?:\s+OR\s+\w+)?|DELETE\s+FROM)\s+[`"\[]?(\w+)""", RegexOption.IGNORE_CASE)

        /** The table an INSERT, UPDATE or DELETE writes, or null for other SQL. */
        fun writtenTable(sql: String): String? = WRITE.find(sql)?.groupValues?.get(1)
    }
}
