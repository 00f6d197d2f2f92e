/*
 * Stand-in for the Bluetooth library's Connection (no registry serves it): an SPP (RFCOMM) link
 * to one device. A reader thread hands what arrives to the observers' onRead; the state goes to
 * onConnectionStateChanged as 4 (connected) and 0 (disconnected).
 */
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class Connection {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 4;
    private static UUID uuidDef;

    private final BTManager manager;
    private final BluetoothDevice device;
    private final EventObserver observer;
    private volatile BluetoothSocket socket;
    private volatile OutputStream out;
    private volatile boolean connected;
    private volatile boolean released;

    public interface WriteCallback {
        void onWrite(BluetoothDevice device, String tag, byte[] value, boolean result);
    }

    Connection(BTManager manager, BluetoothDevice device, EventObserver observer) {
        this.manager = manager;
        this.device = device;
        this.observer = observer;
    }

    public static void setUUIDDEF(String uuid) {
        uuidDef = UUID.fromString(uuid);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isReleased() {
        return released;
    }

    /** Opens the link off the calling thread; the callback tells how it went. */
    public void connect(UUID uuid, ConnectCallback callback) {
        new Thread(() -> {
            try {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(uuid != null ? uuid : uuidDef);
                s.connect();
                socket = s;
                out = s.getOutputStream();
                connected = true;
                released = false;
                startReading(s.getInputStream());
                manager.dispatch(observer, o -> o.onConnectionStateChanged(device, STATE_CONNECTED));
                if (callback != null) callback.onSuccess();
            } catch (IOException | RuntimeException e) {
                connected = false;
                if (callback != null) callback.onFail("connect failed", e);
            }
        }, "spp-connect").start();
    }

    private void startReading(InputStream in) {
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    byte[] value = Arrays.copyOf(buffer, n);
                    manager.dispatch(observer, o -> o.onRead(device, value));
                }
            } catch (IOException ignored) {
            }
            if (connected) disconnect();
        }, "spp-read");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void write(String tag, byte[] value, WriteCallback callback) {
        boolean result = false;
        if (connected && out != null) {
            try {
                out.write(value);
                out.flush();
                result = true;
            } catch (IOException ignored) {
            }
        }
        boolean success = result;
        manager.dispatch(observer, o -> o.onWrite(device, tag, value, success));
        if (callback != null) callback.onWrite(device, tag, value, success);
    }

    public void disconnect() {
        boolean wasConnected = connected;
        connected = false;
        released = true;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        if (wasConnected) {
            manager.dispatch(observer, o -> o.onConnectionStateChanged(device, STATE_DISCONNECTED));
        }
    }
}
