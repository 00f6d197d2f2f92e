/*
 * Application-wide hub for a Bluetooth earphone link: on start it prepares the XOR key, storage,
 * default UUID, AppHolder and BTManager, and registers a receiver for adapter, ACL, headset and
 * A2DP broadcasts. After startBluetoothinit, BTManager events arrive here: incoming bytes go to
 * MainActivity when that screen is live, or are parsed and stored here, and connection states set
 * the isDISCONNECTED flag that gates sendCode and the reconnect loop. Outgoing commands are framed
 * by Command, XOR-encoded in XOR mode, and written to the public connection field; while that
 * field is null or released, initconnect and sendCode do nothing.
 */
package cn.wandersnail.tws;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;
import cn.wandersnail.bluetooth.Connection;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.commons.base.AppHolder;
import cn.wandersnail.commons.poster.ThreadMode;
import cn.wandersnail.tws.activity.MainActivity;
import cn.wandersnail.tws.bean.RestBean;
import cn.wandersnail.tws.tool.AppData;
import iot.everlong.tws.tool.CRC8;
import cn.wandersnail.tws.tool.Command;
import cn.wandersnail.tws.tool.HeadsetPlugReceiver;
import cn.wandersnail.tws.tool.OkhttpTool;
import cn.wandersnail.tws.tool.RonyLog;
import cn.wandersnail.tws.tool.XORCrypto;

import java.util.Arrays;
import java.util.UUID;

public class MyApplication extends Application implements EventObserver {
    private AppData appData=null;
    /**
     * Address of the last successfully connected device, used as a key prefix; after connecting to
     * "AA:BB", a reply for command "X" is stored under "AA:BB_cmd_X".
     */
    public static String MAC="";
    private static MyApplication instance;
    private MainActivity mainActivity;
    private Thread thread;
    /**
     * Starts false and is changed only by onConnectionStateChanged; while true, sendCode returns
     * at once and the startThread loop keeps retrying.
     */
    public boolean isDISCONNECTED= false;
    private HeadsetPlugReceiver headsetPlugReceiver;
    public static final String PrivacyURL="https://docs.example/web/privacy-policy.html";
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance returns this object from here on; it is null before
        // onCreate runs.
        instance=this;
        // The random key is created at startup, before any command can be sent in XOR mode.
        XORCrypto.makeRadomKey();
        appData=new AppData(this);
        Connection.setUUIDDEF(OkhttpTool.UUIDLIST[0]);
        AppHolder.initialize(this);
        // Observers need no annotation and their methods default to a background thread, so onRead
        // and onConnectionStateChanged here can run off the main thread.
        BTManager.getBuilder().setObserveAnnotationRequired(false).setMethodDefaultThreadMode(ThreadMode.BACKGROUND).build().initialize(this);
        intregisterReceiver();
    }

    public void startBluetoothinit(MainActivity mainActivity){
        // Registering this object starts delivery of reads and state changes to it; the Activity
        // reference is kept for routing reads and showing connection results.
        BTManager.getInstance().registerObserver(this);
        BTManager.getInstance().isObserverRegistered(this);
        this.mainActivity = mainActivity;
    }

    private void intregisterReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intent.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        intent.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intent.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intent.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intent.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        headsetPlugReceiver = new HeadsetPlugReceiver();
        registerReceiver(headsetPlugReceiver, intent);
    }

    public static  MyApplication getInstance(){
        return instance;
    }

    @Override
    public void onRead(BluetoothDevice device, byte[] value) {

        // Data goes to MainActivity only while it exists, is not destroyed and has not started
        // another activity; otherwise this class parses and stores it itself.
        if(mainActivity !=null && !mainActivity.isDestroyed() && !mainActivity.isstartActivityed){
            mainActivity.onReadcheck(value);
        }else {
            onReadcheck(value);
        }
    }

    /**
     * Parses a reply into a RestBean and saves its info under MAC + "_cmd_" + command name; parse
     * failures and other exceptions are printed and dropped.
     */
    public void onReadcheck(byte[] value){
        try {
            RestBean restBean=OkhttpTool.byteArray2Data(value);
            RonyLog.printObj(restBean);
            // Checked before this reply is stored, so it sees what was stored earlier.
            if(restBean !=null && TextUtils.isEmpty(restBean.getInfo()) && !TextUtils.isEmpty(restBean.getCmdstr())){
                // For a factory-time reply with empty info and nothing yet stored for this device,
                // the getTodayStr string is sent with command "14".
                if(restBean.getCmdstr().equals("出厂时间") && TextUtils.isEmpty((String )appData.getObject(MAC +"_cmd_"+restBean.getCmdstr(),String.class) )){
                    String today=OkhttpTool.getTodayStr();
                    sendCode("14",today.getBytes());
                }
            }
            // Saved even when info is empty, so an empty reply overwrites an earlier value for the
            // same command and device.
            if(restBean !=null && !TextUtils.isEmpty(restBean.getCmdstr())){
                appData.putObject(MAC +"_cmd_"+restBean.getCmdstr(), restBean.getInfo());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Connection connection;

    public void initconnect() {
        initconnect(true);
    }
    public void initconnect(boolean showToast) {
        // With no connection, or a released one, nothing is attempted and neither callback runs.
        if(connection == null || connection.isReleased()) {
            return;
        }
        // Uses the first UUIDLIST entry, the same one set as the default in onCreate.
        connection.connect(UUID.fromString(OkhttpTool.UUIDLIST[0].toString()), new ConnectCallback() {
            @Override
            public void onSuccess() {
                BluetoothDevice device = getInstance().connection.getDevice();
                // On API 30 (R) and above the device alias is shown; older versions show the
                // device name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (mainActivity != null && !mainActivity.isstartActivityed)
                        mainActivity.devnametv.setText(device.getAlias());
                } else {
                    if (mainActivity != null && !mainActivity.isstartActivityed) {
                        mainActivity.devnametv.setText(device.getName());
                    }

                }
                String uuids = Arrays.toString(device.getUuids());
                RonyLog.print("getAddress " + device.getAddress() + " getName " + device.getName() + " uuids " + uuids);
                // Updated here so keys for later replies use this device's address.
                MAC = device.getAddress();
                if (mainActivity != null && !mainActivity.isstartActivityed) {
                    mainActivity.getAddress = device.getAddress();
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mainActivity != null) {
                                mainActivity.mactv.setText(getResources().getString(R.string.Bluetooth_address) + mainActivity.getAddress);
                            }
                            String nameStr = device.getName();
                        }
                    });
                }

                // Bonding and saving the address under "getAddress" happen only when the UUID list
                // text passes isCheckedUuid; a null UUID array becomes the text "null", which is
                // not empty, so isCheckedUuid decides that case too.
                if (!TextUtils.isEmpty(uuids) && OkhttpTool.isCheckedUuid(uuids)) {
                    BTManager.getInstance().createBond(device);
                    appData.putObject("getAddress", device.getAddress());
                }
            }

            @Override
            public void onFail(String errMsg, Throwable e) {
                // The toast appears only when MainActivity is on screen, no disconnect is
                // recorded, and showToast is true; the reconnect loop passes false so repeated
                // attempts stay silent.
                if(mainActivity != null && !mainActivity.isstartActivityed && !isDISCONNECTED){
                    if(showToast) {
                        mainActivity.runOnUiThread(()->Toast.makeText(mainActivity, getResources().getString(R.string.Ididnt_find_the_earphone_of_the_God_of_wealth), Toast.LENGTH_SHORT).show());
                    }
                }

            }
        });
    }

    // 直接发送原始字节，不再加密
    private void sendXORCode(byte[] crypto){
        // Writes the bytes exactly as given, without framing or encoding, and only over a
        // connected link; the write result is ignored.
        Connection connection = MyApplication.getInstance().connection;
        if(connection != null&& MyApplication.getInstance().connection.isConnected()) {
            RonyLog.print( "isConnected  sendXORCode ");
            connection.write(null, crypto, (device, tag, value, success) -> {

            });
        }
    }

    // 发送指令的入口， 会根据当前xor状况，进行加密
    public synchronized void sendCode(String cmd,byte[] cs) {
        // Once a disconnect has been recorded, commands are dropped even if the connection still
        // reports itself connected.
        if(isDISCONNECTED){
            return;
        }
        // The method is synchronized, so concurrent callers build and write their frames one at a
        // time on this object.
        Connection connection = this.connection;
        if(connection != null&& connection.isConnected()) {
            Command command = new Command(CRC8.hexToByte(cmd));
            if (cs != null) {
                command.setData(cs);
            }
            // 真实要发送的内容
            byte[] sendBytes = command.toBytes();
            if (XORCrypto.isXORModel) {
                // -> security send
                XORCrypto xor = XORCrypto.getXORCrypto();
                sendBytes = xor.encodingByte(sendBytes);
            }
            // The tag is null and the write result is ignored, so a failed send is not reported to
            // the caller.
            connection.write(null, sendBytes, (device, tag, value, success) -> {

            });
        }
    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int state) {
        RonyLog.print("onConnectionStateChanged "+state);
        // Other states leave the flag unchanged.
        if(state == Connection.STATE_DISCONNECTED){
            isDISCONNECTED = true;
        }else if(state == Connection.STATE_CONNECTED){
            isDISCONNECTED = false;
        }
    }

    /**
     * In XOR mode a new thread waits 2 seconds, then sends a fixed five-byte prefix followed by
     * the first key byte through sendXORCode, unframed and unencoded; outside XOR mode the thread
     * ends without sending.
     */
    public void sendRelink() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (XORCrypto.isXORModel) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    byte[] dataReLink=new byte[]{(byte) 0x58,(byte) 0x49,(byte) 0x4f,(byte) 0x4e,(byte) 0x47,XORCrypto.keyBytes[0]};
                    sendXORCode(dataReLink);
                }
            }
        }).start();

    }

    /**
     * Keeps retrying initconnect(false) every 3 seconds while isDISCONNECTED holds; the loop ends
     * once a connected state clears the flag or the thread is interrupted, since interruption
     * during sleep throws out of the loop.
     */
    private void startThread() {
        if (thread != null && thread.isAlive()) {
            // Interrupting the previous thread stops its loop, so it does not keep retrying
            // alongside the new one.
            thread.interrupt();
        }
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    while (isDISCONNECTED && !this.isInterrupted()) {
                        sleep(3000);
                        try {
                            // Checked again after the sleep because a connected state may have
                            // cleared the flag during the 3-second wait.
                            if (isDISCONNECTED) {
                                initconnect(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }


    @Override
    public void onBluetoothAdapterStateChanged(int state) {
        // Adapter state changes are only logged; they do not touch isDISCONNECTED or the
        // connection.
        RonyLog.print("onBluetoothAdapterStateChanged "+state);
    }

    @Override
    public void registerObserver(EventObserver observer) {
        // Only logs; the given observer is neither stored nor registered.
        RonyLog.print("registerObserver ");
    }
}
