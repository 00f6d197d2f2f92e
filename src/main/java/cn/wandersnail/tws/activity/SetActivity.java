/*
 * Lets the user view and rewrite the serial numbers of the main, left and right earbuds and toggle
 * a battery-box popup mode, sending each change to the connected device through MyApplication.
 * onCreate binds the views, fills them once from the per-device cache with initload(false), and
 * wires the listeners; the load button refills only the serial fields, from the last values saved
 * on any device. Every write goes through sendCode, which forwards a command only while a
 * connection exists. AppData is updated only when that forwarding happened, under a key prefixed
 * by MyApplication.MAC and under an unprefixed key.
 */
package cn.wandersnail.tws.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.wandersnail.bluetooth.Connection;
import cn.wandersnail.tws.MyApplication;
import cn.wandersnail.tws.R;
import cn.wandersnail.tws.tool.AppData;
import iot.everlong.tws.tool.CRC8;
import cn.wandersnail.tws.tool.RonyLog;
import iot.everlong.tws.tool.StatusBarUtil;

import java.util.Objects;

//产品序列号
public class SetActivity extends AppCompatActivity {

    /**
     * The three serial inputs for the main, left and right earbuds; a value is sent only if it has
     * exactly 12 characters.
     */
    private EditText editsnm;
    private EditText editsnl;
    private EditText editsnr;
    /**
     * Shows the popup mode stored for the current device; user taps on it send command 17.
     */
    private CheckBox batteryboximg;
    //本地数据
    private AppData appData;

    /**
     * Lets content draw behind transparent status and navigation bars on API 21 and later, and
     * hides the support action bar on API 23 and later; requireNonNull throws if the theme gives
     * no support action bar.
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
     * Reads the per-device keys first and replaces them with the unprefixed last-saved keys when
     * button is true. The checkbox is refreshed only when button is false, so the load button
     * leaves the popup state alone. An empty or missing value leaves that field's current text
     * unchanged.
     */
    private void initload(boolean button){
        String temsnm = (String) appData.getObject(MyApplication.MAC + "_cmd_主序列号", String.class);
        String temsnl = (String) appData.getObject(MyApplication.MAC + "_cmd_左序列号", String.class);
        String temsnr = (String) appData.getObject(MyApplication.MAC + "_cmd_右序列号", String.class);
        if (button){
            temsnm = (String) appData.getObject("主序列号", String.class);
            temsnl = (String) appData.getObject("左序列号", String.class);
            temsnr = (String) appData.getObject("右序列号", String.class);
        }else{
            String mode= (String) appData.getObject(MyApplication.MAC + "_cmd_弹窗模式", String.class);
            RonyLog.print("popmodel "+mode);
            if(!TextUtils.isEmpty(mode)){
                // Both a bare "1" and the two-digit form the listener writes count as on: "01"
                // checks the box, while "00" or any other value unchecks it.
                if(mode.equals("1") || mode.endsWith("01")){
                    batteryboximg.setChecked(true);
                }else{
                    batteryboximg.setChecked(false);
                }
            }else{
                batteryboximg.setChecked(false);
            }

        }
        if (!TextUtils.isEmpty(temsnm)) {
            editsnm.setText(temsnm);
        }
        if (!TextUtils.isEmpty(temsnl)) {
            editsnl.setText(temsnl);
        }
        if (!TextUtils.isEmpty(temsnr)) {
            editsnr.setText(temsnr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarStatusBarTranslucent(this);
        setContentView(R.layout.activity_set);
        appData = new AppData(this);
        editsnm = findViewById(R.id.editsnm);
        editsnl = findViewById(R.id.editsnl);
        editsnr = findViewById(R.id.editsnr);
        batteryboximg = findViewById(R.id.batteryboximg);
        initload(false);

        batteryboximg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed is false when initload calls setChecked, so only a user's touch
                // reaches the code below and the restored state is not sent back to the device.
                if(!compoundButton.isPressed()){
                    return;
                }

                if(b){
                    // Command 17 carries one byte, 01 for on and 00 for off. Only if that was
                    // handed off is the mode cached and command 07 sent with no payload; when
                    // disconnected the box stays toggled but nothing is stored.
                    if(sendCode("17",new byte[]{CRC8.hexToByte("01")})){
                        appData.putObject(MyApplication.MAC + "_cmd_弹窗模式", "01");
                        sendCode("07",null);
                    }
                }else{
                    if(sendCode("17",new byte[]{CRC8.hexToByte("00")})){
                        appData.putObject(MyApplication.MAC + "_cmd_弹窗模式", "00");
                        sendCode("07",null);
                    }

                }

            }
        });

        findViewById(R.id.loaddata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initload(true);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.savetv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 主耳机序列号
                if (!TextUtils.isEmpty(editsnm.getText())) {
                    String msnm = editsnm.getText().toString();
                    // The length counts characters, while getBytes uses the platform default
                    // charset, so 12 bytes are sent only when every character is single-byte. A
                    // blank field is skipped with no message.
                    if (msnm.length() == 12) {
                        // Commands 18, 19 and 20 carry the main, left and right serials. Each
                        // field is checked and sent on its own, so a failure in one does not stop
                        // the others.
                        if(sendCode("18",msnm.getBytes())) {
                            appData.putObject(MyApplication.MAC + "_cmd_主序列号", msnm);
                            appData.putObject("主序列号", msnm);
                        }else{
                            // 耳机未连接，提示修改失败
                            Toast.makeText(SetActivity.this, getResources().getString(R.string.Modification_failed_device_connection_exception), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SetActivity.this, getResources().getString(R.string.Modification_failed_The_length_of_serial_number_requires_erro), Toast.LENGTH_SHORT).show();
                    }
                }
                //左耳机序列号
                if (!TextUtils.isEmpty(editsnl.getText())) {
                    String lsnl = editsnl.getText().toString();
                    if (lsnl.length() == 12) {
                        if(sendCode("19",lsnl.getBytes())){
                            appData.putObject(MyApplication.MAC + "_cmd_左序列号", lsnl);
                            appData.putObject("左序列号", lsnl);
                        }else{
                            // 耳机未连接，提示修改失败
                            Toast.makeText(SetActivity.this, getResources().getString(R.string.Modification_failed_device_connection_exception), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SetActivity.this, getResources().getString(R.string.Modification_failed_The_length_of_serial_number_requires_erro), Toast.LENGTH_SHORT).show();
                    }
                }
                //右耳机序列号
                if (!TextUtils.isEmpty(editsnr.getText())) {
                    String rsnr = editsnr.getText().toString();
                    if (rsnr.length() == 12) {
                        if(sendCode("20",rsnr.getBytes())){
                        appData.putObject(MyApplication.MAC + "_cmd_右序列号", rsnr);
                        appData.putObject("右序列号", rsnr);
                        }else {
                            // 耳机未连接，提示修改失败
                            Toast.makeText(SetActivity.this, getResources().getString(R.string.Modification_failed_device_connection_exception), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SetActivity.this, getResources().getString(R.string.Modification_failed_The_length_of_serial_number_requires_erro), Toast.LENGTH_SHORT).show();
                    }
                }

                // The screen closes after every save tap, even when some fields were rejected or
                // not sent.
                finish();

            }
        });
    }

    /**
     * Returns true as soon as the command is handed to MyApplication.sendCode while connected; it
     * neither waits for nor checks any reply.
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
