/*
 * Stand-in for the vendor's cloud (a server that can't be had): a small HTTP server on loopback
 * that answers the app's calls from a folder of firmware files, <folder>/<app name>/<file>, named
 * as the app reads them: <five hardware segments, the fourth "p<product id>">_..._<version>.bin,
 * for example bes_2500_tws_p3_h01_20241201_V0006.bin. An optional <file>.txt holds its notes.
 *   POST /cs-cloud/app/get/update               newest firmware above the body's version for its
 *                                               product and hardware, else code 1
 *   GET  /ota/config/usable_firmware_config.json every app's firmware list
 *   GET  /ota/files/<app name>/<file>           the firmware file
 * The app reaches it through the setting ApiServiceManager.CLOUD_URL_SETTING.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class CloudServer(private val firmwareDir: File) {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    private class Firmware(val app: String, val file: File) {
        val segments = file.name.split("_")
        val hardware = segments.take(5).joinToString("_")
        val productId = segments.getOrNull(3)?.drop(1) ?: ""
        val version = segments.last().substringBefore(".")
        val versionInt = version.trimStart('V', 'v').toIntOrNull() ?: 0
        val notes: String get() = File(file.path + ".txt").takeIf { it.exists() }?.readText()?.trim() ?: "Firmware $version"
    }

    private fun firmware(): List<Firmware> = firmwareDir.listFiles { f -> f.isDirectory }.orEmpty().flatMap { app ->
        app.listFiles { f -> f.isFile && f.name.split("_").size >= 6 && !f.name.endsWith(".txt") }.orEmpty()
            .map { Firmware(app.name, it) }
    }.sortedBy { it.file.name }

    private fun Firmware.toJson(urlKey: String) = JsonObject().apply {
        addProperty("name", file.name)
        addProperty("version", version)
        addProperty("hardware", hardware)
        addProperty("productId", productId)
        addProperty("productName", "TWS p$productId $version")
        addProperty(urlKey, "${url}ota/files/$app/${file.name}")
        addProperty("describe", notes)
    }

    init {
        server.createContext("/cs-cloud/app/get/update") { exchange ->
            val body = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
            val version = body.get("version")?.asString?.toIntOrNull() ?: Int.MAX_VALUE
            val newest = firmware().filter {
                it.productId == body.get("productId")?.asString && it.hardware == body.get("hardware")?.asString &&
                    it.versionInt > version
            }.maxByOrNull { it.versionInt }
            reply(exchange, JsonObject().apply {
                addProperty("code", if (newest == null) 1 else 0)
                addProperty("message", if (newest == null) "already the newest" else "ok")
                newest?.let { add("data", it.toJson("url").apply { addProperty("type", 1); addProperty("chipmodel", body.get("chipmodel")?.asString) }) }
            })
        }
        server.createContext("/ota/config/usable_firmware_config.json") { exchange ->
            reply(exchange, JsonObject().apply {
                add("app_list", JsonObject().also { apps ->
                    firmware().groupBy { it.app }.forEach { (app, list) -> apps.add(app, gson.toJsonTree(list.map { it.toJson("downloadUrl") })) }
                })
            })
        }
        server.createContext("/ota/files/") { exchange ->
            val relative = exchange.requestURI.path.removePrefix("/ota/files/")
            val file = File(firmwareDir, relative)
            if (relative.contains("..") || !file.isFile) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
            }
            exchange.close()
        }
    }

    private fun reply(exchange: HttpExchange, json: JsonObject) {
        val bytes = gson.toJson(json).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun start() = apply { server.start() }
}
