/*
 * Sets up process-wide services when the application starts. onCreate registers the database,
 * sends logs to a logs folder under the external cache directory, installs the crash handler,
 * generates the XOR key and initializes BLE. It then creates a GlobalViewModel and shows its toast
 * messages. The application is its own ViewModelStoreOwner, so that view model lives in a store
 * that persists for the whole process.
 */
package iot.everlong.tws;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import cn.wandersnail.commons.util.ToastUtils;

import com.zallenex.android.ulog.ULog;
import com.zallenex.android.ulog.config.UConfig;

import iot.everlong.tws.ble.BleManager;
import iot.everlong.tws.db.DatabaseUtilsKt;
import iot.everlong.tws.exception.TryCatchHandler;
import iot.everlong.tws.tool.XORCrypto;

import java.io.File;

public class MyApplication extends Application implements ViewModelStoreOwner{
    private static MyApplication instance = null ;
    public static final String PrivacyURL        = "https://docs.example/web/privacyPolicy.html";
    private GlobalViewModel mGlobalViewModel;



    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below, so getInstance is non-null while they run; before
        // onCreate it returns null.
        instance =  this;

        //注册数据库
        DatabaseUtilsKt.initDatabase(this);

        //日志初始化
        ULog.init(this,new UConfig.Builder()
                .setDebug(BuildConfig.DEBUG)
                .setLogFilePrefixName(getPackageName())
                .setCacheLogDir(new File(getExternalCacheDir(),"logs").getPath())
                .build());

        //注册崩溃处理器
        TryCatchHandler.registeredExceptionHandler();

        //随机密钥作为xor加解密密钥
        XORCrypto.makeRadomKey();

        //ble初始化
        BleManager.init(this);

        //全局VM
        mGlobalViewModel = new ViewModelProvider(this).get(GlobalViewModel.class);
        // Observed without a lifecycle owner, so it stays active regardless of any screen. A
        // String is shown as text, an Integer goes to the int overload, and other types are
        // ignored.
        mGlobalViewModel.getToastHint().observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (o instanceof String){
                    ToastUtils.showShort((String) o);
                }else if (o instanceof Integer){
                    ToastUtils.showShort((int)o);
                }
            }
        });
    }


    public static MyApplication getInstance(){
        return instance;
    }

    public GlobalViewModel getGlobalViewModel() {
        return mGlobalViewModel;
    }

    //<editor-fold desc="ViewModelProvider依赖应用ViewModelStore">
    private ViewModelStore mViewModelStore=null;
    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        // Created on the first call, which the ViewModelProvider in onCreate triggers; later calls
        // return the same store, so the same GlobalViewModel is kept.
        if (mViewModelStore==null)mViewModelStore = new ViewModelStore();
        return mViewModelStore;
    }
}
