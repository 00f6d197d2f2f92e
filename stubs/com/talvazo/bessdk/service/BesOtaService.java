/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it). It does the SDK's work against
 * the earbuds over SPP: it opens the link to the device named in the config (666 when it is up,
 * 444 when it fails), then on startDataTransfer sends the image at RemoteOTAConfig.localPath in
 * segments, reports progress, and reports success only after the earbuds confirm the whole image.
 *
 * Link frames (app -> earbuds; integers little-endian):
 *   "BOTA"                        opens the OTA session
 *   'B' int32 size, ack flag      starts an image of that many bytes; flag 1: acknowledge segments
 *   'S' int16 n, n bytes          one segment; answered 'A' unless without-response is set
 *   'E' int32 crc32               the image is complete; answered 'E', 1 (match) or 0, int32 crc32
 *                                 of what the earbuds received
 */
package com.talvazo.bessdk.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvazo.bessdk.service.base.BesServiceConfig;
import com.talvazo.bessdk.service.base.BesServiceListener;
import com.talvazo.sdk.ota.OTADfuInfo;
import com.talvazo.sdk.ota.OTATask;
import com.talvazo.sdk.ota.RemoteOTAConfig;
import com.talvazo.sdk.utils.OTAStatus;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class BesOtaService implements OTATask {
    public static final int BES_CONNECT_SUCCESS = 666;
    public static final int BES_CONNECT_ERROR = 444;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int SEGMENT_SIZE = 512;

    private final BesServiceConfig config;
    private final BesServiceListener listener;
    private final Context context;
    private volatile BluetoothSocket socket;
    private volatile StatusListener statusListener;
    private volatile OTAStatus status = OTAStatus.STATUS_UNKNOWN;
    private volatile boolean stopped;
    private RemoteOTAConfig otaConfig;
    /** One thread does all the link's writes: a pipe-backed socket breaks when its writer ends. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public BesOtaService(BesServiceConfig config, BesServiceListener listener, Context context) {
        this.config = config;
        this.listener = listener;
        this.context = context;
        // The link is opened once the caller's current main-thread step is over (a Bluetooth
        // connect never completes within it), so the caller holds this task before 666 arrives.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!worker.isShutdown()) worker.execute(this::connect);
        });
    }

    private void connect() {
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(config.getDevice().getDeviceMAC());
            BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            s.getOutputStream().write(new byte[]{'B', 'O', 'T', 'A'});
            s.getOutputStream().flush();
            socket = s;
            listener.onTotaConnectState(true);
            listener.onStateChangedMessage(BES_CONNECT_SUCCESS, "");
        } catch (IOException | RuntimeException e) {
            listener.onTotaConnectState(false);
            listener.onStateChangedMessage(BES_CONNECT_ERROR, e.getMessage());
        }
    }

    @Override
    public void setOtaConfig(RemoteOTAConfig config) {
        otaConfig = config;
    }

    @Override
    public boolean startDataTransfer(OTADfuInfo dfuInfo, StatusListener statusListener) {
        this.statusListener = statusListener;
        stopped = false;
        worker.execute(this::transfer);
        return true;
    }

    private void setStatus(OTAStatus newStatus) {
        status = newStatus;
        StatusListener l = statusListener;
        if (l != null) l.onOTAStatusChanged(newStatus);
    }

    private void fail(int msgType) {
        setStatus(OTAStatus.STATUS_FAILED);
        listener.onErrorMessage(msgType);
    }

    private void transfer() {
        BluetoothSocket s = socket;
        String path = otaConfig == null ? null : otaConfig.getLocalPath();
        if (s == null) {
            fail(BesOTAConstants.OTA_START_OTA_ERROR);
            return;
        }
        byte[] image;
        try {
            image = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            fail(BesOTAConstants.OTA_START_OTA_ERROR);
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            DataInputStream in = new DataInputStream(s.getInputStream());
            setStatus(OTAStatus.STATUS_STARTED);
            listener.onStateChangedMessage(BesOTAConstants.OTA_CMD_SEND_CONFIGURE_OK, null);
            out.write(frame('B', le(5).putInt(image.length).put((byte) (config.isWithoutResponse() ? 0 : 1)).array()));
            setStatus(OTAStatus.STATUS_UPDATING);
            for (int sent = 0; sent < image.length && !stopped; ) {
                int n = Math.min(SEGMENT_SIZE, image.length - sent);
                ByteBuffer segment = le(2 + n).putShort((short) n).put(image, sent, n);
                out.write(frame('S', segment.array()));
                out.flush();
                if (!config.isWithoutResponse() && in.readByte() != 'A') throw new IOException("no ack");
                sent += n;
                StatusListener l = statusListener;
                if (l != null) l.onOTAProgressChanged(sent * 100 / image.length);
            }
            if (stopped) {
                setStatus(OTAStatus.STATUS_CANCELED);
                return;
            }
            CRC32 crc = new CRC32();
            crc.update(image);
            out.write(frame('E', le(4).putInt((int) crc.getValue()).array()));
            out.flush();
            byte[] reply = new byte[6];
            in.readFully(reply);
            int theirs = ByteBuffer.wrap(reply, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (reply[0] == 'E' && reply[1] == 1 && theirs == (int) crc.getValue()) {
                setStatus(OTAStatus.STATUS_SUCCEED);
                listener.onSuccessMessage(BesOTAConstants.OTA_CMD_WHOLE_CRC_CHECK_OK);
            } else {
                fail(BesOTAConstants.OTA_CMD_WHOLE_CRC_CHECK_ERROR);
            }
        } catch (IOException e) {
            fail(BesOTAConstants.OTA_CMD_WHOLE_CRC_CHECK_ERROR);
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] frame(char type, byte[] body) {
        byte[] f = new byte[body.length + 1];
        f[0] = (byte) type;
        System.arraycopy(body, 0, f, 1, body.length);
        return f;
    }

    @Override
    public boolean stopDataTransfer() {
        stopped = true;
        worker.shutdown();
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    @Override
    public OTAStatus getOTAStatus() {
        return status;
    }

    @Override
    public void unregisterOTAStatusListener(StatusListener listener) {
        if (statusListener == listener) statusListener = null;
    }
}
