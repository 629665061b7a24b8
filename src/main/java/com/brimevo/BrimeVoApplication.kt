package com.brimevo

import android.app.Application
import com.brimevo.core.activation.ActivationManager
import com.brimevo.data.database.AppDatabase
import com.brimevo.util.IconLibraryManager

/**
 * The application: holds the database and the app-wide managers, reached as
 * `BrimeVoApplication.instance`.
 */
class BrimeVoApplication : Application() {
    val database: AppDatabase by lazy { AppDatabase(this) }
    val activationManager by lazy { ActivationManager() }
    val iconLibraryManager by lazy { IconLibraryManager(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: BrimeVoApplication
            private set
    }
}
