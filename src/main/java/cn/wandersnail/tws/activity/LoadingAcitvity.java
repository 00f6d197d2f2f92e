/*
 * Splash screen that waits for privacy consent and then opens MainActivity. onCreate reads the
 * saved consent flag from AppData. If the flag is set, it asks for permissions and schedules
 * message 1 after 2 seconds. If not, it shows the privacy dialog; accepting stores the flag, asks
 * for permissions and schedules the same message after 5 seconds. The handler opens MainActivity,
 * passing along the Bluetooth device from the battery lookup when one was found, and then finishes
 * this activity.
 */
package cn.wandersnail.tws.activity;

import iot.everlong.tws.activity.BaseActivity;
import iot.everlong.tws.activity.WebActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.BlueDevice;
import cn.wandersnail.tws.MyApplication;
import cn.wandersnail.tws.R;
import cn.wandersnail.tws.tool.AppData;
import cn.wandersnail.tws.tool.RonyLog;
import cn.wandersnail.tws.view.AlertDialogPrivacy;

import com.google.gson.Gson;

/**
 * 启动Activity
 */
public class LoadingAcitvity extends BaseActivity {
    protected String isfirst = "";
    private BlueDevice blueDevice;
    private AppData appData;
    public static final boolean istest = false;
    private final String PrivacyPolicyKey = "PrivacyPolicy";

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //弹出隐私框
    private void showPrivacyPrompt() {
        AlertDialogPrivacy builder=new AlertDialogPrivacy(LoadingAcitvity.this);
        builder.setOnDialogClickListener(new AlertDialogPrivacy.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(boolean isPositive) {
                // Consent is saved first so the next launch takes the short path in onCreate. The
                // 5-second delay does not wait for the permission result.
                if(isPositive){
                    appData.putObject(PrivacyPolicyKey,"true");
                    builder.dismiss();
                    requestPermissions(99);
                    mHandler.sendEmptyMessageDelayed(1,5000);
                }else {
                    // Declining closes the splash without ever opening MainActivity.
                    finish();
                }

            }

            @Override
            public void onDialogPrivacyClick() {
                //打开隐私政策页面
                Intent intent = new Intent(LoadingAcitvity.this, WebActivity.class);
                startActivity(intent);

            }

        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back key-up is consumed here. Every other key returns false
        // without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return false;
    }

    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // With a device, MainActivity receives both the raw BluetoothDevice and a Gson
                // JSON copy of the whole BlueDevice. Without one, it starts with no extras.
                if (blueDevice != null) {
                    startActivity(new Intent(LoadingAcitvity.this, MainActivity.class).
                            putExtra("device", blueDevice.getBluetoothDevice()).
                            putExtra("devicejson", new Gson().toJson(blueDevice)));
                } else {
                        startActivity(new Intent(LoadingAcitvity.this, MainActivity.class));
                }
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the pending delayed message, so a splash closed early, for example with back, does
        // not start MainActivity afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_loading);
        appData = new AppData(this);
        RonyLog.openAll();

        // Clears the MAC prefix that MoreActivity puts in front of its AppData keys.
        MyApplication.MAC = "";
        blueDevice = BTManager.getInstance().getBluetoothDeviceBattery();
        if (blueDevice == null) {
            RonyLog.print("getBluetoothDeviceBattery is null");
        }

        String flag = (String) appData.getObject(PrivacyPolicyKey,String.class);
        // Any non-empty stored value counts as consent.
        if ( !TextUtils.isEmpty(flag) ){ //隐私政策已同意
            requestPermissions(99);
            mHandler.sendEmptyMessageDelayed(1,2000);
        }else {
            showPrivacyPrompt();
        }
       
    }

}
