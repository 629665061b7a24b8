/*
 * Checks that OnlineMusicApi reports failures as OnlineMusicResult.Error with a readable message
 * instead of throwing. The test switches the API's shared baseUrl between a local MusicServer, a
 * path that does not exist, a closed port and an empty string.
 */
package com.brimevo.core.bgm

import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servers.MusicServer

@RunWith(RobolectricTestRunner::class)
class OnlineMusicApiTest {
    @Test
    fun failuresComeBackAsErrorsWithTheServersMessage() = runBlocking {
        MusicServer().use { server ->
            OnlineMusicApi.baseUrl = server.url
            assertEquals(OnlineMusicResult.Error("未找到与“无此歌”相关的歌曲"), OnlineMusicApi.searchMusic("无此歌"))
            // A blank keyword also comes back as an Error rather than a search.
            assertEquals(OnlineMusicResult.Error("缺少关键词"), OnlineMusicApi.searchMusic(" "))
            OnlineMusicApi.baseUrl = server.url + "/nowhere"
            assertEquals(OnlineMusicResult.Error("请求失败: HTTP 404"), OnlineMusicApi.getRandomMusic())
        }
        // Binding port 0 and closing the socket at once leaves a local port with no listener, so
        // the request fails to connect and the message starts with the network-error prefix.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        OnlineMusicApi.baseUrl = "http://127.0.0.1:$closedPort"
        assertTrue((OnlineMusicApi.getRandomMusic() as OnlineMusicResult.Error).message.startsWith("网络错误"))
        // An empty base URL is reported as invalid without attempting a request.
        OnlineMusicApi.baseUrl = ""
        assertEquals(OnlineMusicResult.Error("音乐接口地址无效: "), OnlineMusicApi.searchMusic("夜空"))
    }
}
