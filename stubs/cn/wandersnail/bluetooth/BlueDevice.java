/*
 * Stand-in for the Bluetooth library's BlueDevice (no registry serves it): a device with its
 * battery level and connection state (1 connected, 0 bonded only).
 */
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BlueDevice {
    private BluetoothDevice bluetoothDevice;
    private int battery;
    private int state;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMac() {
        return bluetoothDevice == null ? null : bluetoothDevice.getAddress();
    }
}
