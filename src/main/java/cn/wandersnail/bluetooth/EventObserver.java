package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;

import cn.wandersnail.commons.observer.Observer;

/**
 * 事件观察者
 *
 */
public interface EventObserver extends Observer {
    /**
     * 连接状态发生改变
     *
     * @param device 蓝牙设备
     * @param state 状态
     */
    default void onConnectionStateChanged(BluetoothDevice device, int state) {}

    /**
     * 蓝牙适配器状态发生变化
     * @param state 状态
     */
    default void onBluetoothAdapterStateChanged(int state) {}

    /**
     * 接收到数据
     *
     * @param device 蓝牙设备
     * @param value 返回的字节数组
     */
    default void onRead(BluetoothDevice device, byte[] value) {}

    /**
     * 进行了写操作
     *
     * @param device 蓝牙设备
     * @param tag 写入操作标签
     * @param value 要写入的字节数组
     * @param success 写入结果
     */
    default void onWrite(BluetoothDevice device, String tag, byte[] value,boolean success) {}

    /**
     * 注册观察者
     *
     * @param observer 观察者
     */
    void registerObserver(EventObserver observer);
}
