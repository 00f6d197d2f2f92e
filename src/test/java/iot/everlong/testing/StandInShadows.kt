package iot.everlong.testing

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import iot.everlong.tws.api.ApiServiceManager
import iot.everlong.tws.ble.BleManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import standin.CloudServer
import standin.Earbuds
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Puts the stand-in earbuds within the app's reach on Robolectric's Bluetooth: each RFCOMM socket
 * the app opens to them is joined to their link, sockets to other devices fail to connect, and
 * discovery finds them. Registered for every test in robolectric.properties.
 */
object StandIn {
    /**
     * All earbuds get this one address, so earbuds() replaces any earlier ones.
     */
    const val ADDRESS = "12:34:56:78:9A:BC"
    /**
     * Maps an address to earbuds in range. A socket to an address not in this map fails to
     * connect, and discovery reports only these addresses.
     */
    val reachable = mutableMapOf<String, Earbuds>()
    /** the sockets the app opened in this test */
    val sockets = java.util.concurrent.CopyOnWriteArrayList<BluetoothSocket>()

    /** The stand-in cloud on loopback, serving stubs/firmware; the app is pointed at it. */
    val cloud: CloudServer by lazy {
        // The path is relative to the working directory of the test run.
        CloudServer(File("stubs/firmware")).start()
            .also { System.setProperty(ApiServiceManager.CLOUD_URL_SETTING, it.url) }
    }

    /**
     * Looked up on every use, because each test's Application has its own adapter.
     */
    private val adapter: BluetoothAdapter
        get() = (RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /** New earbuds, bonded, named and advertising the app's UUID; [reachable] false leaves them out of range. */
    fun earbuds(reachable: Boolean = true): Earbuds {
        val earbuds = Earbuds()
        // Only one set of earbuds is in range at a time.
        this.reachable.clear()
        if (reachable) this.reachable[ADDRESS] = earbuds
        val device = device()
        shadowOf(device).setName(earbuds.name)
        shadowOf(device).setAlias(earbuds.name)
        shadowOf(device).setUuids(arrayOf(ParcelUuid.fromString(BleManager.TARGET_UUID)))
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        // Replaces the bonded set, so these earbuds are the only bonded device.
        shadowOf(adapter).setBondedDevices(setOf(device))
        return earbuds
    }

    fun device(address: String = ADDRESS): BluetoothDevice = adapter.getRemoteDevice(address)

    /** Ends every link the app opened, as switched-off earbuds do. */
    fun endLinks() {
        // Closing goes through StandInSocketShadow, which also ends the earbuds' side of the link.
        sockets.forEach { it.close() }
        sockets.clear()
    }
}

@Implements(BluetoothDevice::class)
class StandInDeviceShadow : ShadowBluetoothDevice() {
    @RealObject
    private lateinit var device: BluetoothDevice

    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID?): BluetoothSocket {
        // a socket of its own for every link (Robolectric's own shadow hands out one shared socket)
        val socket = Shadow.newInstanceOf(BluetoothSocket::class.java)
        // Looked up when the socket is created, so earbuds that come in range later need a new
        // socket.
        val earbuds = StandIn.reachable[device.address]
        val shadow = shadowOf(socket)
        // Kept even for an unreachable device, so endLinks closes every socket.
        StandIn.sockets.add(socket)
        if (earbuds == null) {
            // Robolectric's socket throws this from connect() once it is closed
            shadow.setConnectException(IOException("device out of range"))
            // Closed at once, so connect() throws the exception set above.
            socket.close()
        } else earbuds.attach(shadow.outputStreamSink, shadow.inputStreamFeeder) { socket.inputStream.available() }
        return socket
    }
}

/** Closing a socket ends its link both ways, as on a device (Robolectric's own leaves its pipes open). */
@Implements(BluetoothSocket::class)
class StandInSocketShadow : ShadowBluetoothSocket() {
    @Implementation
    override fun close() {
        // Taken before super.close() and closed last, which ends what the earbuds read.
        val toEarbuds = outputStream
        super.close()
        inputStreamFeeder.close()
        toEarbuds.close()
    }
}

@Implements(BluetoothAdapter::class)
class StandInAdapterShadow : ShadowBluetoothAdapter() {
    @Implementation
    override fun startDiscovery(): Boolean {
        // Robolectric's own start is kept, so the adapter reports that discovery is running.
        val started = super.startDiscovery()
        val app = RuntimeEnvironment.getApplication()
        // Posted, so the results arrive only after startDiscovery returns and the test runs the
        // main looper.
        Handler(Looper.getMainLooper()).post {
            StandIn.reachable.keys.forEach { address ->
                app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, StandIn.device(address))
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (-52).toShort()))
            }
            // Sent after every found device.
            app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        }
        return started
    }
}
