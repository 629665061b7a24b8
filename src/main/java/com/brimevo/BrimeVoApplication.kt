package com.brimevo

import android.app.Application
import com.brimevo.core.update.UpdateChecker
import com.brimevo.data.database.AppDatabase
import com.brimevo.ui.theme.ThemeManager

/**
 * The application: holds the database and the app-wide managers, reached as
 * `BrimeVoApplication.instance`.
 */
class BrimeVoApplication : Application() {
    val database: AppDatabase by lazy { AppDatabase(this) }
    val themeManager: ThemeManager by lazy { ThemeManager(this) }
    val updateChecker: UpdateChecker by lazy { UpdateChecker(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: BrimeVoApplication
            private set
    }
}
