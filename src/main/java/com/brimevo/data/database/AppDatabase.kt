package com.brimevo.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.brimevo.data.dao.WebAppDao
import com.brimevo.data.dao.WebAppDao_Impl

/**
 * The app's database: the web_apps table behind WebAppDao. A null name keeps it in memory.
 */
class AppDatabase(context: Context, name: String? = "brimevo.db") : RoomDatabase(context, name) {
    private val webAppDao by lazy { WebAppDao_Impl(this) }

    fun webAppDao(): WebAppDao = webAppDao

    // Column types follow WebAppDao_Impl's binds: text for strings and JSON, integers for
    // booleans, enums as names and times.
    override fun createAllTables(db: SQLiteDatabase) = db.execSQL(
        "CREATE TABLE IF NOT EXISTS `web_apps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`name` TEXT NOT NULL, `url` TEXT NOT NULL, `iconPath` TEXT, `packageName` TEXT, " +
            "`appType` TEXT NOT NULL, `mediaConfig` TEXT, `htmlConfig` TEXT, " +
            "`activationEnabled` INTEGER NOT NULL, `activationCodes` TEXT NOT NULL, " +
            "`activationCodeList` TEXT NOT NULL, `isActivated` INTEGER NOT NULL, " +
            "`adsEnabled` INTEGER NOT NULL, `adConfig` TEXT, `announcementEnabled` INTEGER NOT NULL, " +
            "`announcement` TEXT, `adBlockEnabled` INTEGER NOT NULL, `adBlockRules` TEXT NOT NULL, " +
            "`webViewConfig` TEXT NOT NULL, `splashEnabled` INTEGER NOT NULL, `splashConfig` TEXT, " +
            "`bgmEnabled` INTEGER NOT NULL, `bgmConfig` TEXT, `apkExportConfig` TEXT, " +
            "`themeType` TEXT NOT NULL, `translateEnabled` INTEGER NOT NULL, `translateConfig` TEXT, " +
            "`extensionModuleIds` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)"
    )
}
