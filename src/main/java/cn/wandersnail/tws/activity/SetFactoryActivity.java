/*
 * Edits the factory name, channel name and after-sale condition for the connected device and sends
 * only the values the user changed. initData fills the fields and records the loaded strings, and
 * the save handler compares against them. Each changed value is written with its own command and
 * cached in AppData under a per-device key and an unprefixed key. The matching read commands are
 * queued and sent on a worker thread with 200 ms pauses, and afterwards the activity finishes on
 * the UI thread.
 */
package cn.wandersnail.tws.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.wandersnail.bluetooth.Connection;
import cn.wandersnail.tws.MyApplication;
import cn.wandersnail.tws.R;
import cn.wandersnail.tws.tool.AppData;
import iot.everlong.tws.tool.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

//工厂信息设置
public class SetFactoryActivity extends AppCompatActivity {

    /**
     * The layout ids are reused as they stand: the factory field is editsnl, the channel field is
     * editsnm and the after-sale field is editsnr.
     */
    private EditText factorytv;
    private EditText channeltv;
    private EditText afterSaletv;
    private TextView savetv;
    private TextView loaddata;
    //本地数据
    private AppData appData;
    /**
     * Holds the values last loaded by initData; save sends a field only when its text differs from
     * these. Example: loaded "A" with the text still "A" means no write and no read-back.
     */
    private String factoryStr ="";
    private String channelStr ="";
    private String afterSaleStr ="";
    /**
     * Read codes 0a, 0b and 0c, queued for the fields changed in one save; the list is copied and
     * cleared before the worker starts.
     */
    private List<String> readlist = new ArrayList<>();

    /**
     * Draws content behind transparent system bars on API 21 and later and hides the action bar on
     * API 23 and later, throwing if the theme has no support action bar.
     */
    private void setNavigationBarStatusBarTranslucent(AppCompatActivity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            context.getWindow().setNavigationBarColor(0);
            context.getWindow().setStatusBarColor(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Objects.requireNonNull(context.getSupportActionBar()).hide();
        }
        StatusBarUtil.setLightStatusBar(context,true,true);

    }

    /**
     * With flag true it loads the last values saved from any device; otherwise it loads the values
     * cached for the current MAC. AppData gives "" for a missing value, so the field then stays
     * as it is.
     */
    private void initData(boolean flag){
        if(flag){
            factoryStr = appData.getObject("工厂名称", String.class)+"";
            channelStr = appData.getObject("渠道名称", String.class)+"";
            afterSaleStr = appData.getObject("售后条件", String.class)+"";
        }else{
            //上次读取到得信息
            factoryStr = appData.getObject(MyApplication.MAC+"_cmd_工厂名称", String.class)+"";
            channelStr = appData.getObject(MyApplication.MAC+"_cmd_渠道名称", String.class)+"";
            afterSaleStr = appData.getObject(MyApplication.MAC+"_cmd_售后条件", String.class)+"";

        }

        if(!TextUtils.isEmpty(factoryStr)){
            factorytv.setText(factoryStr);
        }
        if(!TextUtils.isEmpty(channelStr)){
            channeltv.setText(channelStr);
        }
        if(!TextUtils.isEmpty(afterSaleStr)){
            afterSaletv.setText(afterSaleStr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarStatusBarTranslucent(this);
        setContentView(R.layout.activity_factset);
        factorytv = findViewById(R.id.editsnl);
        channeltv = findViewById(R.id.editsnm);
        afterSaletv = findViewById(R.id.editsnr);
        savetv = findViewById(R.id.savetv);
        loaddata = findViewById(R.id.loaddata);

        appData = new AppData(this);
        initData(false);
        loaddata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(true);
            }
        });

        savetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //工厂名称
                if (!TextUtils.isEmpty(factorytv.getText())) {
                    // Write command 1a is tried only for a changed value, but read code 0a is
                    // queued whether or not the write was handed off.
                    if(!(factoryStr.equals(factorytv.getText().toString()))){
                        if(sendCode("1a",factorytv.getText().toString().getBytes())){
                            appData.putObject(MyApplication.MAC + "_cmd_工厂名称", factorytv.getText().toString());
                            appData.putObject("工厂名称", factorytv.getText().toString());
                        }
                        readlist.add("0a");
                    }

                }
                //渠道名称
                if (!TextUtils.isEmpty(channeltv.getText())) {
                    if(!(channelStr.equals(channeltv.getText().toString()))){
                        if(sendCode("1b",channeltv.getText().toString().getBytes())){
                            appData.putObject(MyApplication.MAC + "_cmd_渠道名称", channeltv.getText().toString());
                            appData.putObject("渠道名称", channeltv.getText().toString());
                        }
                        readlist.add("0b");
                    }

                }

                //售后条件
                if (!TextUtils.isEmpty(afterSaletv.getText())) {
                    if(!(afterSaleStr.equals(afterSaletv.getText().toString()))){
                        if(sendCode("1c",afterSaletv.getText().toString().getBytes())){
                            appData.putObject(MyApplication.MAC + "_cmd_售后条件", afterSaletv.getText().toString());
                            appData.putObject("售后条件", afterSaletv.getText().toString());
                        }
                        readlist.add("0c");
                    }

                }
                // The reads and their 200 ms gaps run on a worker thread so the UI thread is not
                // blocked; finish goes back to the UI thread after the last pause. The worker gets
                // its own copy of the queued reads, which are then cleared here.
                final List<String> reads = new ArrayList<>(readlist);
                readlist.clear();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //耳机修改后回给手机信息
                            sendRead(reads);
                            // One more pause after the reads, so finish comes after 200 ms, plus
                            // 200 ms per read, plus this 200 ms: with two changed fields that is
                            // 800 ms, and with none it is just this 200 ms.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // Reached only if this last pause is interrupted, because sendRead
                            // catches its own interrupts; finish still runs either way.
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }).start();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on the worker thread: it waits 200 ms, then sends each queued code in order with no
     * payload and pauses 200 ms after each. It calls MyApplication.sendCode directly, without the
     * connection check that sendCode below makes.
     */
    private void sendRead(final List<String> readlist) {
        if( readlist.size()<=0){
            return;
        }
        try {
            Thread.sleep(200);
            int j;
            for (j = 0; j < readlist.size(); j++) {
                String cmd = readlist.get(j);
                MyApplication.getInstance().sendCode(readlist.get(j), null);
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true once the command is handed to MyApplication.sendCode while connected, without
     * checking for any device reply.
     */
    private boolean sendCode(final String s, final byte[] bytes) {
        Connection connection = MyApplication.getInstance().connection;
        if (connection != null && connection.isConnected()){
            MyApplication.getInstance().sendCode(s,bytes);
            return true;
        }
        return false;
    }

}
