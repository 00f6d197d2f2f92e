/*
 * Stand-in for the earbuds (a device, not rebuilt): it sits on the far end of the app's SPP links
 * and answers like the earbuds, from state it keeps, so that what the app sets is what it reads
 * back. Used by the start and by the tests; they hand it each link the app opens.
 *
 * Command link: the app sends "XIONG" + its XOR key (raw); the earbuds answer a short 0x48 frame
 * whose low nibble replaces the key's low nibble, then push their reports (21 battery, 22 noise,
 * 23 spatial audio, 24 ear detection, 25 game mode). Every later frame both ways is XOR-coded
 * with the key. App frames: A5, length(2), cmd, sig, index, data length(2), data, CRC8; one whose
 * head does not decode to A5 is dropped, as the earbuds drop a frame they cannot read.
 * Replies: A5, length(2), cmd, sig, index, status, data length(2), data, CRC8; reports (21-26)
 * and 07 carry no status byte.
 * OTA link: opened with "BOTA", then the frames BesOtaService describes; the image is kept,
 * confirmed with a CRC32 of what arrived, and run: the version its text names is reported after.
 */
package standin

import iot.everlong.tws.tool.CRC8
import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.CRC32

class Earbuds {
    @Volatile var version = "V0005"
    var chipType = "BES2500"
    var hardware = "bes_2500_tws_p3_h01"
    var factoryName = "ACME"
    var alias = ""
    var name = "TWS Buds"
    var password = "888888"
    var deliveryTime = ""
    /** 04: both buds connected, product generation */
    var bothConnected = true
    var productCode = 3
    /** 05 function bits: noise, spatial audio, ear detection, game, popup, balance, custom noise, call balance */
    var functions = 0xFF
    var pressureSupported = true
    var noise = 0
    var spatialAudio = 0
    var earDetection = 1
    var gameMode = 0
    var popup = 1
    val serials = mutableMapOf(0x08 to "MAIN00000001", 0x09 to "LEFT00000001", 0x10 to "RIGHT0000001")
    val factoryInfo = mutableMapOf(0x0a to "Factory A", 0x0b to "Channel B", 0x0c to "One year")
    var musicEq = musicDefault()
    var callEq = callDefault()
    /** 41: fade min, max, default, current; noise gain min, max, default, left, right; thorough the same */
    val fade = intArrayOf(100, 1000, 300, 300)
    val noiseGains = intArrayOf(-6, 6, 512, 512, 512)
    val thoroughGains = intArrayOf(-6, 6, 512, 512, 512)
    /** 51: min, max, default, left, right */
    val pressure = intArrayOf(1, 10, 5, 5, 5)
    /** left, right, case battery levels; case charging sets the top bit */
    var battery = intArrayOf(80, 75, 100)
    var caseCharging = false
    /** the last firmware image the OTA link delivered */
    @Volatile var firmwareImage: ByteArray? = null
    /** the XOR key the app sent in its newest key frame */
    @Volatile var appKey: Int? = null
    /** when true the earbuds refuse every firmware image they are sent (their check fails) */
    @Volatile var rejectImages = false
    /** when false the earbuds take frames and answer nothing */
    @Volatile var answering = true

    private val links = CopyOnWriteArrayList<Link>()

    /** Serves one link the app opened: [pending] tells how many bytes the app has not read yet. */
    fun attach(fromApp: InputStream, toApp: OutputStream, pending: () -> Int) {
        Thread({ Link(DataInputStream(fromApp), toApp, pending).run() }, "earbuds-link").apply {
            isDaemon = true
            start()
        }
    }

    fun setBatteryLevels(left: Int, right: Int, case: Int) {
        battery = intArrayOf(left, right, case)
        links.forEach { it.report(0x21) }
    }

    private inner class Link(val input: DataInputStream, val out: OutputStream, val pending: () -> Int) {
        var key = 0

        fun run() {
            try {
                while (true) {
                    val first = input.readUnsignedByte()
                    when {
                        first == 'X'.code -> keyFrame()
                        first == 'B'.code -> { input.readFully(ByteArray(3)); ota() }
                        else -> command(first)
                    }
                }
            } catch (e: Exception) {
                links.remove(this)
            }
        }

        private fun keyFrame() {
            val rest = ByteArray(5)
            input.readFully(rest)
            key = rest[4].toInt() and 0xFF
            appKey = key
            val nibble = (1..15).random()
            key = (key and 0xF0) or nibble
            if (!answering) return
            write(byteArrayOf(0x48, nibble.toByte()))
            links.add(this)
            for (cmd in 0x21..0x25) report(cmd)
        }

        private fun readCoded(n: Int) = ByteArray(n).also { input.readFully(it) }.map { (it.toInt() xor key).toByte() }.toByteArray()

        private fun command(first: Int) {
            val head = ((first xor key) and 0xFF)
            // not coded with this link's key (it changed under the frame): drop what came of it
            if (head != 0xA5) { input.skip(input.available().toLong()); return }
            val lengthBytes = readCoded(2)
            val length = ((lengthBytes[0].toInt() and 0xFF) shl 8) or (lengthBytes[1].toInt() and 0xFF)
            val body = readCoded(length)
            val frame = byteArrayOf(head.toByte()) + lengthBytes + body
            if (CRC8.calcCrc8(frame.copyOf(frame.size - 1)) != frame.last()) return
            val cmd = body[0].toInt() and 0xFF
            val index = body[2]
            val data = body.copyOfRange(5, body.size - 1)
            if (answering) synchronized(this@Earbuds) { handle(cmd, index, data) }
        }

        private fun text(bytes: ByteArray) = String(bytes, Charsets.UTF_8)

        private fun handle(cmd: Int, index: Byte, data: ByteArray) {
            fun reply(payload: ByteArray = ByteArray(0), status: Int = 0) = write(frame(cmd, index, status, payload))
            fun replyText(value: String) = reply(value.toByteArray(Charsets.UTF_8))
            when (cmd) {
                0x01 -> replyText(version)
                0x02 -> replyText(chipType)
                0x03 -> replyText(deliveryTime)
                0x14 -> { deliveryTime = text(data); reply() }
                0x04 -> reply(byteArrayOf(if (bothConnected) 1 else 0, productCode.toByte()))
                0x05 -> reply(byteArrayOf(functions.toByte(), battery[0].toByte(), battery[1].toByte(), battery[2].toByte(),
                    noise.toByte(), spatialAudio.toByte(), earDetection.toByte(), gameMode.toByte(), popup.toByte(),
                    if (pressureSupported) 1 else 0))
                0x06 -> replyText(factoryName)
                0x0e -> replyText(hardware)
                0x07 -> write(frame(0x07, index, null, byteArrayOf(0, popup.toByte())))
                0x17 -> { popup = data[0].toInt(); reply() }
                0x08, 0x09, 0x10 -> replyText(serials[cmd] ?: "")
                0x18, 0x19, 0x20 -> { serials[cmd - 0x10] = text(data); reply() }
                0x0a, 0x0b, 0x0c -> replyText(factoryInfo[cmd] ?: "")
                0x1a, 0x1b, 0x1c -> { factoryInfo[cmd - 0x10] = text(data); reply() }
                0x0d -> replyText(alias)
                0x1d -> { alias = text(data); reply() }
                0x27 -> replyText(password)
                0x11 -> { name = text(data); reply() }
                0x12 -> { noise = data[0].toInt(); reply(); report(0x22) }
                0x13 -> { spatialAudio = data[0].toInt(); reply(); report(0x23) }
                0x15 -> { earDetection = data[0].toInt(); reply(); report(0x24) }
                0x16 -> { gameMode = data[0].toInt(); reply(); report(0x25) }
                0x31 -> { musicEq = musicDefault(); reply(musicEq) }
                0x32 -> reply(musicEq)
                0x33 -> { musicEq = data; reply() }
                0x34 -> { callEq = callDefault(); reply(callEq) }
                0x35 -> reply(callEq)
                0x36 -> { callEq = data; reply() }
                0x41 -> reply(le(48).apply {
                    fade.forEach { putShort(it.toShort()) }
                    noiseGains.forEach { putInt(it) }
                    thoroughGains.forEach { putInt(it) }
                }.array())
                0x42 -> ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).run {
                    fade[3] = short.toInt()
                    noiseGains[3] = int; noiseGains[4] = int
                    thoroughGains[3] = int; thoroughGains[4] = int
                    reply()
                }
                0x51 -> reply(le(10).apply { pressure.forEach { putShort(it.toShort()) } }.array())
                0x52 -> ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).run {
                    pressure[3] = short.toInt(); pressure[4] = short.toInt()
                    reply()
                }
                else -> reply(status = 1)
            }
        }

        fun report(cmd: Int) {
            val payload = when (cmd) {
                0x21 -> byteArrayOf(battery[0].toByte(), battery[1].toByte(),
                    (battery[2] or if (caseCharging) 0x80 else 0).toByte())
                0x22 -> byteArrayOf(noise.toByte())
                0x23 -> byteArrayOf(spatialAudio.toByte())
                0x24 -> byteArrayOf(earDetection.toByte())
                else -> byteArrayOf(gameMode.toByte())
            }
            write(frame(cmd, 0, null, payload))
        }

        /** A reply (with [status]) or a report (status null), XOR-coded. */
        private fun frame(cmd: Int, index: Byte, status: Int?, data: ByteArray): ByteArray {
            val tail = (if (status == null) byteArrayOf() else byteArrayOf(status.toByte())) +
                byteArrayOf((data.size shr 8).toByte(), data.size.toByte()) + data
            val length = 3 + tail.size + 1
            val plain = byteArrayOf(0xA5.toByte(), (length shr 8).toByte(), length.toByte(), cmd.toByte(), 0x02, index) + tail
            return (plain + CRC8.calcCrc8(plain)).map { (it.toInt() xor key).toByte() }.toByteArray()
        }

        /** One frame at a time: waits until the app has read the one before. */
        @Synchronized
        fun write(bytes: ByteArray) {
            val end = System.currentTimeMillis() + 1000
            while (pending() > 0 && System.currentTimeMillis() < end) Thread.sleep(2)
            out.write(bytes)
            out.flush()
        }

        private fun ota() {
            var image = ByteArray(0)
            var ackEach = false
            while (true) {
                when (input.readUnsignedByte()) {
                    'B'.code -> {
                        input.readFully(ByteArray(4))
                        ackEach = input.readUnsignedByte() == 1
                        image = ByteArray(0)
                    }
                    'S'.code -> {
                        val n = java.lang.Short.reverseBytes(input.readShort()).toInt() and 0xFFFF
                        image += ByteArray(n).also { input.readFully(it) }
                        if (ackEach) write(byteArrayOf('A'.code.toByte()))
                    }
                    'E'.code -> {
                        val expected = Integer.reverseBytes(input.readInt())
                        val crc = CRC32().apply { update(image) }.value.toInt()
                        val accepted = crc == expected && !rejectImages
                        if (accepted) {
                            // the earbuds run the image now: they report the version it carries
                            firmwareImage = image
                            Regex("V\\d{4}").find(String(image, Charsets.US_ASCII))?.let { version = it.value }
                        }
                        write(byteArrayOf('E'.code.toByte(), if (accepted) 1 else 0) + le(4).putInt(crc).array())
                    }
                }
            }
        }
    }

    private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    private fun musicDefault(): ByteArray {
        val bands = floatArrayOf(31f, 62f, 125f, 250f, 500f, 1000f, 2000f, 4000f, 8000f, 16000f)
        return le(12 + 16 * bands.size).apply {
            putFloat(0f); putFloat(0f); putInt(bands.size)
            bands.forEach { putInt(0x08); putFloat(0f); putFloat(it); putFloat(0.7f) }
        }.array()
    }

    private fun callDefault(): ByteArray {
        val bands = floatArrayOf(100f, 300f, 800f, 1500f, 3000f, 6000f)
        return le(12 + 24 * (bands.size + 1)).apply {
            putInt(0); putFloat(0f); putInt(bands.size + 1)
            putInt(0x01); putFloat(80f); putFloat(0f); putFloat(0.7f); putFloat(0f); putFloat(0f)
            bands.forEach { putInt(0x08); putFloat(it); putFloat(0f); putFloat(1f); putFloat(0f); putFloat(0f) }
        }.array()
    }
}
