package com.brimevo.data.dao

import com.brimevo.data.model.WebApp
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes of the web_apps table; WebAppDao_Impl implements it.
 */
interface WebAppDao {
    suspend fun insert(webApp: WebApp): Long

    suspend fun delete(webApp: WebApp)

    suspend fun update(webApp: WebApp)

    suspend fun deleteById(id: Long)

    suspend fun updateActivationStatus(id: Long, activated: Boolean)

    fun getAllWebApps(): Flow<List<WebApp>>

    suspend fun getWebAppById(id: Long): WebApp?

    fun getWebAppByIdFlow(id: Long): Flow<WebApp?>

    suspend fun getCount(): Int

    fun searchWebApps(query: String): Flow<List<WebApp>>
}
