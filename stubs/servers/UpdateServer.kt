// Stand-in for the app's update server, which is not rebuilt: answers GET /version.json on
// 127.0.0.1 and a free port with the version file it is given (by default the one shipped beside it).
package servers

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class UpdateServer(private val versionFile: File = SHIPPED) : Closeable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/version.json") { exchange ->
            val body = versionFile.readBytes()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /** The update source URL the app's setting points at. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/version.json"

    override fun close() = server.stop(0)

    companion object {
        /** The version file that ships with the stand-in (relative to the project, where Maven runs). */
        val SHIPPED = File("stubs/servers/update-version.json")
    }
}
