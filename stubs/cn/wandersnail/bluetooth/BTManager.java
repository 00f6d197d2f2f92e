/*
 * Stand-in for the Bluetooth library's BTManager (no registry serves it): the adapter, the SPP
 * connections it creates and the observers their events go to.
 */
package cn.wandersnail.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.wandersnail.commons.base.AppHolder;
import cn.wandersnail.commons.poster.ThreadMode;

public class BTManager {
    private static BTManager instance;
    private final List<EventObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ThreadMode threadMode = ThreadMode.POSTING;
    private Context context;

    public static Builder getBuilder() {
        return new Builder();
    }

    public static synchronized BTManager getInstance() {
        if (instance == null) instance = new BTManager();
        return instance;
    }

    public static class Builder {
        private ThreadMode threadMode = ThreadMode.POSTING;

        /** Observer methods need no annotation in this stand-in, so the flag changes nothing. */
        public Builder setObserveAnnotationRequired(boolean required) {
            return this;
        }

        public Builder setMethodDefaultThreadMode(ThreadMode mode) {
            threadMode = mode;
            return this;
        }

        public BTManager build() {
            BTManager manager = getInstance();
            manager.threadMode = threadMode;
            return manager;
        }
    }

    public void initialize(Application application) {
        context = application;
        AppHolder.initialize(application);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (context == null) return null;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public Connection createConnection(BluetoothDevice device, EventObserver observer) {
        return new Connection(this, device, observer);
    }

    public void registerObserver(EventObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void unregisterObserver(EventObserver observer) {
        observers.remove(observer);
    }

    public boolean isObserverRegistered(EventObserver observer) {
        return observers.contains(observer);
    }

    public boolean createBond(BluetoothDevice device) {
        return device.createBond();
    }

    /** The first bonded device the system reports connected, with its battery level. */
    public BlueDevice getBluetoothDeviceBattery() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) return null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            try {
                if ((Boolean) BluetoothDevice.class.getMethod("isConnected").invoke(device)) {
                    BlueDevice blueDevice = new BlueDevice();
                    blueDevice.setBluetoothDevice(device);
                    blueDevice.setBattery((Integer) BluetoothDevice.class.getMethod("getBatteryLevel").invoke(device));
                    blueDevice.setState(1);
                    return blueDevice;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    /** Runs an event for the connection's own observer and every registered one, once each. */
    void dispatch(EventObserver own, ObserverEvent event) {
        Runnable run = () -> {
            if (own != null && !observers.contains(own)) event.on(own);
            for (EventObserver observer : observers) event.on(observer);
        };
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (threadMode == ThreadMode.MAIN && !onMain) mainHandler.post(run);
        else if (threadMode == ThreadMode.BACKGROUND && onMain) new Thread(run).start();
        else run.run();
    }

    interface ObserverEvent {
        void on(EventObserver observer);
    }
}
