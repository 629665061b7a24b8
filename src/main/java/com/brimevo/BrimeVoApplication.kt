package com.brimevo

import android.app.Application
import com.brimevo.core.ai.AiApiClient
import com.brimevo.core.ai.AiConfigManager
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.data.database.AppDatabase

/**
 * The application: holds the database and the app-wide managers, reached as
 * `BrimeVoApplication.instance`.
 */
class BrimeVoApplication : Application() {
    val database: AppDatabase by lazy { AppDatabase(this) }
    val aiConfigManager: AiConfigManager by lazy { AiConfigManager(this) }
    val aiApiClient: AiApiClient by lazy { AiApiClient() }
    val htmlCodingStorage: HtmlCodingStorage by lazy { HtmlCodingStorage(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: BrimeVoApplication
            private set
    }
}
