/*
 * Checks the wire format between app and earbuds: CRC and command framing, how the XOR key is
 * updated and replies are parsed by their header, how support bytes decode, how replies are
 * dispatched to receivers, how the earbuds are picked among paired devices, and how
 * CommandSendChain orders and skips commands. reply() builds frames the way the earbuds send them
 * and codes them with the shared XORCrypto key. Tests that change keyBytes[0] must therefore do so
 * before building or parsing any frame.
 */
package iot.everlong.tws.tool

import android.bluetooth.BluetoothAdapter
import android.os.ParcelUuid
import iot.everlong.testing.AppTestBase
import iot.everlong.testing.StandIn
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.ble.CommandSendChain
import iot.everlong.tws.main.model.SupportFuncBo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

class ProtocolTest : AppTestBase() {

    /**
     * Each Int is cut to its low byte, so values like 0xA5 fit in a signed Byte.
     */
    private fun bytes(vararg values: Int) = values.map { it.toByte() }.toByteArray()

    /** A frame as the earbuds send it, XOR-coded with the app's key. */
    private fun reply(cmd: Int, data: ByteArray, withStatus: Boolean = true): ByteArray {
        // Some replies carry a status byte before the length pair and some don't; withStatus picks
        // the layout the parser expects for that command.
        val tail = (if (withStatus) bytes(0) else bytes()) + bytes(0, data.size) + data
        // The length byte counts every byte after it, including the CRC. For example, reply(0x07,
        // [1], false) has tail 00 01 01, so the length is 3 + 3 + 1 = 7.
        val plain = bytes(0xA5, 0, 3 + tail.size + 1, cmd, 2, 0) + tail
        // The CRC covers the plain frame, and only then is the whole frame XOR-coded.
        return XORCrypto.getXORCrypto().encodingByte(plain + CRC8.calcCrc8(plain))
    }

    @Test
    fun crc8AndCommandFraming() {
        assertEquals(0xA5.toByte(), CRC8.hexToByte("A5"))
        // A single digit and lower case are both accepted.
        assertEquals(0x0A.toByte(), CRC8.hexToByte("a"))
        // The usual nine-digit check string is used to pin the CRC variant.
        assertEquals(0xF4.toByte(), CRC8.calcCrc8("123456789".toByteArray()))
        val frame = Command(CRC8.hexToByte("11")).apply { data = "ab".toByteArray() }.toBytes()
        // Command 0x11 with "ab" gives length 8: the seven bytes from the command to the data,
        // plus the CRC.
        assertArrayEquals(bytes(0xA5, 0x00, 0x08, 0x11, 0x01, 0x00, 0x00, 0x02, 'a'.code, 'b'.code), frame.copyOf(10))
        assertEquals(CRC8.calcCrc8(frame.copyOf(10)), frame[10])
    }

    @Test
    fun shortKeyFrameKeepsTheHighNibbleAndTakesTheLowOne() {
        XORCrypto.keyBytes[0] = 0x03
        // A two-byte frame is not a message. It updates key byte 0 by keeping its high nibble (0
        // from 0x03) and taking the second byte's low nibble (C from 0x5C), which gives 0x0C.
        assertNull(OkhttpTool.byteArray2Data(bytes(0x48, 0x5C)))
        assertEquals(0x0C.toByte(), XORCrypto.keyBytes[0])
    }

    @Test
    fun repliesAreParsedByTheirHeader() {
        XORCrypto.keyBytes[0] = 0x07
        // The box level arrives with its top bit set (0x80 or 100) and is reported as plain 100.
        val battery = OkhttpTool.byteArray2Data(reply(0x21, bytes(80, 75, 0x80 or 100), withStatus = false))!!
        assertEquals("80#75#100", battery.info)
        // A one-byte value is shown as a two-digit hex string.
        assertEquals("01", OkhttpTool.byteArray2Data(reply(0x07, bytes(1), withStatus = false))!!.info)
        assertEquals("V0005", OkhttpTool.byteArray2Data(reply(0x01, "V0005".toByteArray()))!!.info)
        val support = OkhttpTool.byteArray2Data(reply(0x05, bytes(1, 2, 3)))!!
        assertArrayEquals(bytes(1, 2, 3), support.byteData)
        assertEquals(1, OkhttpTool.byteArray2Data(reply(0x04, bytes(1, 3)))!!.getItem(9))
    }

    @Test
    fun supportBytesDecodeLowBitFirstAndPressureIsOptional() {
        // The first byte is read low bit first: 0x05 sets bits 0 and 2, so noise and wear
        // detection are on and bit 1, space video, is off. The next bytes give battery levels in
        // the order left, right, then 60, and then noise status 2.
        val bo = SupportFuncBo.createFromByteArray(bytes(0x05, 80, 70, 60, 2, 1, 1, 0, 1))
        assertTrue(bo.funcBo.isOpenNoise)
        assertFalse(bo.funcBo.isOpenSpaceVideo)
        assertTrue(bo.funcBo.isOpenWearDetection)
        assertFalse(bo.funcBo.isOpenPressure)
        assertEquals(70, bo.electricity.right)
        assertEquals(2, bo.noiseStatue)
        // Pressure support comes from a tenth byte; with only nine bytes it is off.
        assertTrue(SupportFuncBo.createFromByteArray(bytes(0, 0, 0, 0, 0, 0, 0, 0, 0, 1)).funcBo.isOpenPressure)
    }

    @Test
    fun disposableReceiversGetOneMatchingMessage() {
        XORCrypto.keyBytes[0] = 0x01
        val got = mutableListOf<String>()
        val once = DisposableReceiverWrapper(object : DisposableMessageReceiver {
            override fun onReceived(oMessage: ByteArray, message: RestBean?) { got += "once:" + message?.cmd }
        }).apply { addCmd("06") }
        val always = object : MessageReceiver {
            // Listing "none" lets this receiver also get the two-byte frame, which parses to no
            // message, as "always:null" shows.
            override fun getCmdList() = arrayListOf("06", "none")
            override fun onReceived(oMessage: ByteArray, message: RestBean?) { got += "always:" + message?.cmd }
        }
        // a receiver may unregister itself while it handles a message
        val leaving = object : MessageReceiver {
            override fun getCmdList() = arrayListOf("02")
            override fun onReceived(oMessage: ByteArray, message: RestBean?) { MessageReceiverUtils.unregisterReceiver(this); got += "leaving" }
        }
        MessageReceiverUtils.registerReceiver(once)
        MessageReceiverUtils.registerReceiver(always)
        MessageReceiverUtils.registerReceiver(leaving)
        // Dispatch runs off the main thread, and the test waits up to 10 s for it to finish.
        thread {
            MessageReceiverUtils.dispatchMessage(reply(0x02, "x".toByteArray()))
            MessageReceiverUtils.dispatchMessage(reply(0x02, "x".toByteArray()))
            MessageReceiverUtils.dispatchMessage(reply(0x06, "x".toByteArray()))
            MessageReceiverUtils.dispatchMessage(reply(0x06, "x".toByteArray()))
            MessageReceiverUtils.dispatchMessage(bytes(0x48, 0x01))
        }.join(10_000)
        // The receiver that removed itself saw only the first of the two 02 frames.
        assertEquals(listOf("leaving", "once:06", "always:06", "always:06", "always:null"), got)
    }

    @Test
    fun onlyAPairedDeviceAdvertisingTheAppsUuidIsTakenForTheEarbuds() {
        StandIn.earbuds()
        val other = StandIn.device("00:11:22:33:44:55")
        shadowOf(other).setUuids(arrayOf(ParcelUuid.fromString("74ec2172-0bad-4d01-8f77-997b2be0722a")))
        // a device whose UUIDs are not known yet
        val unknown = StandIn.device("00:11:22:33:44:66")
        // Three paired devices: one with no known UUIDs, one with a different UUID, and the
        // earbuds.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(linkedSetOf(unknown, other, StandIn.device()))
        ConnectedDeviceUtils.device = null
        // With no connected device set, the search skips the other two and returns the earbuds'
        // address.
        assertEquals(StandIn.ADDRESS, BleAdapterUtils.getBleDeviceBattery()?.address)
        assertFalse(BleManager.isTargetDevice(other))
    }

    @Test
    fun sendChainRunsInOrderSkipsAndTimesOut() {
        val earbuds = StandIn.earbuds()
        ConnectedDeviceUtils.device = StandIn.device()
        var connected = false
        BleManager.bleConnect(object : iot.everlong.tws.ble.ConnectStateListener {
            override fun onSuccess(device: android.bluetooth.BluetoothDevice) { connected = true }
        })
        waitFor { connected }
        val log = mutableListOf<String>()
        var finished = false
        CommandSendChain.builder(BleManager.getXor())
            .add("06") { ok, msg -> log += "06:$ok:${msg?.info}" }
            .add("14", "x".toByteArray(), object : CommandSendChain.Callback {
                // 14 runs only when the previous reply's info is empty; 06 returned the factory
                // name, so 14 is skipped and reported as false.
                override fun isRunSelf(prevResponse: CommandSendChain.Response?) = prevResponse?.content?.info.isNullOrEmpty()
                override fun onResponse(isSuccess: Boolean, message: RestBean?) { log += "14:$isSuccess" }
            })
            .add("02") { ok, _ -> log += "02:$ok"; earbuds.answering = false }
            .add("01") { ok, _ -> log += "01:$ok" }
            .send { finished = true }
        waitFor(15000) { finished } // 01's reply timeout runs on the test clock
        assertEquals(listOf("06:true:${earbuds.factoryName}", "14:false", "02:true", "01:false"), log)
        // The skipped 14 never reached the earbuds, so their delivery time stays empty.
        assertEquals("", earbuds.deliveryTime)
    }
}
