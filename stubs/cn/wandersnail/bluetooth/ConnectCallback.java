/*
 * Stand-in for the Bluetooth library's ConnectCallback (no registry serves it).
 */
package cn.wandersnail.bluetooth;

public interface ConnectCallback {
    void onSuccess();

    void onFail(String errMsg, Throwable e);
}
