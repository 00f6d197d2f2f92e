/*
 * About screen that shows the app version and device details cached in AppData under keys prefixed
 * by MyApplication.MAC. It also links to the privacy page and opens a settings popup. The popup
 * receives this activity, which as a Function1 gets the chosen menu string in invoke. The
 * factory-mode entry leads to a password check in showSetting, and the channel-mode entry opens
 * SetActivity. Once the password is verified, a static flag records it, so later factory entries
 * in the same process skip the dialog.
 */
package cn.wandersnail.tws.activity;

import iot.everlong.tws.activity.WebActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.wandersnail.tws.MyApplication;
import cn.wandersnail.tws.R;
import cn.wandersnail.tws.tool.AppData;
import cn.wandersnail.tws.tool.FinalData;
import cn.wandersnail.tws.tool.RonyLog;
import iot.everlong.tws.tool.StatusBarUtil;
import cn.wandersnail.tws.view.ContactsFilterPop;
import cn.wandersnail.tws.view.SettingMmDialog;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 更多列表
 */
public class MoreActivity extends AppCompatActivity implements  Function1<String,Unit> {
    private TextView cputx;
    private TextView versiontv;
    private TextView timetv;
    private TextView brandtv;

    private AppData appData = null;
    private  String PASS_WORD = "888888";//密码
    private SettingMmDialog settingMmDialog ;
    private static boolean isCheckedOk = false;

    private ImageView setimg;
    private ContactsFilterPop contactsFilterPop;
    /**
     * Must run before setContentView. On API 21+ the layout extends under transparent status and
     * navigation bars. On API 23+ the support action bar is hidden, and requireNonNull throws if
     * the theme provides no action bar.
     */
    private  void setNavigationBarStatusBarTranslucent(AppCompatActivity activity) {
        if(Build.VERSION.SDK_INT>=21){
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Objects.requireNonNull(activity.getSupportActionBar()).hide();//隐藏标题栏

        }
        StatusBarUtil.setLightStatusBar(activity,true,true);
    }
    // 获取当前应用版本号
    public static String getAppVersionName(Context ct) {
        // Stays empty when the package lookup fails, so the version label shows blank text.
        String versionName = "";
        try {
            PackageManager packageManager = ct.getApplicationContext().getPackageManager();
            PackageInfo pInfo = packageManager.getPackageInfo(ct.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarStatusBarTranslucent(this);

        setContentView(R.layout.activity_more);

        appData = new AppData(this);
        cputx=findViewById(R.id.cputx);
        versiontv=findViewById(R.id.versiontv);
        timetv=findViewById(R.id.timetv);
        brandtv=findViewById(R.id.brandtv);
        setimg=findViewById(R.id.setimg);

        TextView vertv = findViewById(R.id.vertv);
        vertv.setText(getAppVersionName(this));
        // All four reads share one try block, so an exception on one field leaves that field and
        // the ones after it unset.
        try {
            // With an empty MAC the key is just "_cmd_芯片类型", so the values shown depend on the MAC
            // prefix being the same one used when they were stored.
            cputx.setText( (String) appData.getObject(MyApplication.MAC + "_cmd_芯片类型", String.class) );
            versiontv.setText( (String) appData.getObject(MyApplication.MAC + "_cmd_固件版本", String.class) );
            timetv.setText( (String) appData.getObject(MyApplication.MAC + "_cmd_出厂时间", String.class) );
            brandtv.setText((String) appData.getObject(MyApplication.MAC + "_cmd_厂家名称", String.class));
        }catch(Exception e){e.printStackTrace();}

        TextView privacytv =findViewById(R.id.privacytv);
        privacytv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置一条下划线
        privacytv.getPaint().setAntiAlias(true);//抗锯齿
        privacytv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        setimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPop();
            }
        });
    }
    //弹出设置菜单
    private void initPop() {
        // A new popup is built on each tap, anchored to the settings icon.
        contactsFilterPop = new ContactsFilterPop(MoreActivity.this, setimg);
        contactsFilterPop.show(this);
    }

    @Override
    public Unit invoke(String s) {
        // Strings other than the two mode names are ignored, and null is returned in every case.
        if(s.equals(  FinalData.INSTANCE.getFactoryMode() ))
            showSetting(false);
        else if(s.equals(  FinalData.INSTANCE.getChannelMode() )){
            Intent channelmode = new Intent(this, SetActivity.class);
            startActivity(channelmode);
        }
        return null;
    }

    //验证密码后进入工厂设置
    private void showSetting(boolean isBack) {
        {   //密码参数更新
            // Concatenating with "" turns a missing value into the text "null". That is 4
            // characters, fails the length check of at least 6, and keeps the current password. A
            // stored "123456" has 6 characters and replaces it.
            String strpass = ""+new AppData(this).getObject(MyApplication.MAC + "_cmd_设置密码", String.class);
            if (!TextUtils.isEmpty(strpass) && strpass.length() >= 6) {
                PASS_WORD = strpass;
                RonyLog.print("PASS_WORD " + PASS_WORD);
            }
        }

        String tempstr = (String) appData.getObject("passed", String.class);
        if( !TextUtils.isEmpty(tempstr)){
            tempstr.equals(PASS_WORD);
        }
        //本次运行已验证过密码则直接进入
        if( !isBack && isCheckedOk ){
            startActivity(new Intent(this, SetFactoryActivity.class));
            return;
        }

        settingMmDialog=new SettingMmDialog(this, this.getResources().getString(R.string.Inputpassword),R.style.dialog, new SettingMmDialog.OnClickListener() {
            @Override
            public void onClickSubmit(Dialog dialog) {
                // Input is trimmed and must match exactly, including case.
                String password = settingMmDialog.etdialogmm.getText().toString().trim();
                if (password.equals(PASS_WORD)) {
                    // In back mode a correct password closes this activity instead of opening
                    // factory settings, and neither the flag nor the stored password is updated.
                    if (isBack) {
                        finish();
                    } else {
                        isCheckedOk = true;
                        appData.putObject("passed", password);//保存密码
                        startActivity(new Intent(MoreActivity.this, SetFactoryActivity.class));
                    }
                } else {
                    Toast.makeText(MoreActivity.this, getResources().getString(R.string.Password_error), Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not the password matched, so a retry means picking
                // the menu entry again.
                dialog.dismiss();
            }

            @Override
            public void onClickCancel() {

            }
        });
        settingMmDialog.show();
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
