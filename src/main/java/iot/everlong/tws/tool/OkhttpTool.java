/*
 * Decodes response frames received from the device into RestBean objects, converts bytes to and
 * from bit arrays and hex text, and runs a blocking HTTP GET used by an update check.
 * byteArray2Data is the entry point for raw replies. In XOR mode it first catches short replies
 * beginning with byte 0x48 and updates XORCrypto.keyBytes; everything else goes to getRestBean,
 * which decrypts when XOR mode is on and splits the frame into header, payload and CRC. updateApk
 * runs the fetch on its own thread, compares version codes and opens the download link. A single
 * OkHttpClient is created lazily and shared by all calls.
 */
package iot.everlong.tws.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.wandersnail.commons.util.ToastUtils;

import com.zallenex.android.ulog.ULog;

import iot.everlong.tws.R;
import iot.everlong.tws.bean.RestBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OkhttpTool {

    /**
     * From API 24 the first entry of the configured locale list is used, and before that the
     * single locale field; returns the language code, for example "en".
     */
    public static String getLanguage(Context context){
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getLanguage();
    }

    /**
     * Command codes, as two-digit lowercase hex, whose payload getRestBean passes on as raw bytes
     * in byteData rather than as text.
     */
    private static final List<String> mNoHandleCmdList = new ArrayList<>();
    static {
        mNoHandleCmdList.add("05");
        mNoHandleCmdList.add("31");
        mNoHandleCmdList.add("32");
        mNoHandleCmdList.add("34");
        mNoHandleCmdList.add("35");
        mNoHandleCmdList.add("41");
        mNoHandleCmdList.add("51");
    }
    public static final String[] UUIDLIST = {
            "48534300-0000-0000-0000-0058494F4E47"
    };
    /**
     * Case-sensitive substring test of uuid against each entry of UUIDLIST; returns true at the
     * first match.
     */
    public static boolean isCheckedUuid(String uuid){
        boolean isChecked = false;
        for (int i = 0; i < UUIDLIST.length; i++) {
            String s = UUIDLIST[i];
            if (uuid.contains(s)) {
                isChecked = true;
                break;
            }
        }
        return isChecked;
    }

    /**
     * Current date formatted as year-month-day in the device's default locale.
     */
    public static String getTodayStr() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * In XOR mode, a reply of at most 5 bytes whose first byte is 0x48 is not a data frame. It
     * only updates the first key byte and returns null, so callers must handle null. Longer
     * replies, or any reply outside XOR mode, go to getRestBean.
     */
    public static RestBean byteArray2Data(byte[] result) {
        //   命令是xor
        if (XORCrypto.isXORModel && result.length <= 5) {
            String responseStr = getArrayString(result);
            if (responseStr.startsWith("48")) {
                String[] split = responseStr.split(" ");
                byte crcByte = CRC8.hexToByte(split[split.length - 1]);
                byte keyByte = XORCrypto.keyBytes[0];
                boolean[] keyBooleans = getByteArray(keyByte);
                boolean[] booleans = getByteArray(crcByte);
                // The new key byte keeps the high nibble of the current key and takes the low
                // nibble of the reply's last byte; for example, key 0xA0 and last byte 0x3C give
                // 0xAC.
                boolean[] newResponse = new boolean[8];
                newResponse[0] = keyBooleans[0];
                newResponse[1] = keyBooleans[1];
                newResponse[2] = keyBooleans[2];
                newResponse[3] = keyBooleans[3];
                newResponse[4] = booleans[4];
                newResponse[5] = booleans[5];
                newResponse[6] = booleans[6];
                newResponse[7] = booleans[7];
                XORCrypto.keyBytes[0] = getByte(newResponse);
                return null;
            }
        }
        return getRestBean(result);
    }
    /**
     * 解析设备响应数据
     */
    public static RestBean getRestBean(byte[] responseInput) {
        // Walks the possibly decrypted frame once. It builds a spaced hex copy in org, reads the
        // length and command from fixed header positions, gathers payload bytes into resu and
        // records the last byte as the CRC.
        byte[] response;
        // Lowercase hex digits (0x61 to 0x66 are 'a' to 'f'), so command codes compare as "0a",
        // never "0A".
        final char[] HEX_CHAR = {'0', '1', '2', '3',
                '4', '5', '6', '7',
                '8', '9', 0x61, 0x62,
                0x63, 0x64, 0x65, 0x66};
        if (XORCrypto.isXORModel) {
            response = XORCrypto.getXORCrypto().decodingByte(responseInput);
        } else {
            response = responseInput;
        }
        RestBean bo = new RestBean();
        StringBuilder org = new StringBuilder();
        int bi = 0;
        StringBuilder info = new StringBuilder();
        int containS = 0;
        byte[] resu = new byte[0];
        for (int i = 0; i < response.length; i++) {
            String hexStart = HEX_CHAR[(response[i] & 0xf0) >>> 4] + "";
            String hexEnd = HEX_CHAR[response[i] & 0x0f] + "";
            StringBuilder orgname = new StringBuilder();
            orgname.append(hexStart + hexEnd);
            org.append(orgname.toString());
            // 得到去掉头尾的 字节信息
            int hex = containS == 1 ? 8 : 9;
            // The last byte never joins the payload; it is recorded as the CRC below.
            if (i < hex || i == response.length - 1) {
                // Index 3 is the command byte, matching where Command.toBytes places cmd; index 2
                // is the low length byte.
                if (i == 3) {
                    String cmd = hexStart + hexEnd;
                    bo.setCmd(cmd);
                    if (cmd.equals("01")) {
                        bo.setCmdstr("固件版本");
                    } else if (cmd.equals("02")) {
                        bo.setCmdstr("芯片类型");
                    } else if (cmd.equals("03")) {
                        bo.setCmdstr("出厂时间");
                    } else if (cmd.equals("06")) {
                        bo.setCmdstr("厂家名称");
                    } else if (cmd.equals("08")) {
                        bo.setCmdstr("主序列号");
                    } else if (cmd.equals("09")) {
                        bo.setCmdstr("左序列号");
                    } else if (cmd.equals("10")) {
                        bo.setCmdstr("右序列号");
                    } else if (cmd.equals("0a")) {
                        bo.setCmdstr("工厂名称");
                    } else if (cmd.equals("0b")) {
                        bo.setCmdstr("渠道名称");
                    } else if (cmd.equals("0c")) {
                        bo.setCmdstr("售后条件");
                    } else if (cmd.equals("21")) {
                        bo.setCmdstr("电量上报");
                        containS = 1;
                    } else if (cmd.equals("22")) {
                        bo.setCmdstr("降噪状态");
                        containS = 1;
                    } else if (cmd.equals("23")) {
                        bo.setCmdstr("空间音频");
                        containS = 1;
                    } else if (cmd.equals("24")) {
                        bo.setCmdstr("佩戴检测");
                        containS = 1;
                    } else if (cmd.equals("25")) {
                        bo.setCmdstr("低延时模式");
                        containS = 1;
                    } else if (cmd.equals("26")) {
                        bo.setCmdstr("弹窗开关");
                        containS = 1;
                    } else if (cmd.equals("07")) {
                        bo.setCmdstr("弹窗模式");
                        containS = 1;
                    } else if (cmd.equals("05")) {
                        bo.setCmdstr("支持功能");
                    } else if (cmd.equals("27")) {
                        bo.setCmdstr("设置密码");
                    } else if (cmd.equals("04")) {
                        bo.setCmdstr("");
                    }
                } else if (i == 2) {
                    // Only the low length byte is read; the high byte at index 1 is not used.
                    bo.setLen(Integer.parseInt(hexStart + hexEnd, 16));
                }
            } else {
                resu = CRC8.appendByte(resu, response[i]);
            }
            if (i < response.length - 1) {
                org.append(" ");
            } else {
                bo.setCrc(hexStart + hexEnd);
            }
        }
        // Raw-payload commands store resu as bytes and leave info empty.
        if (mNoHandleCmdList.contains(bo.getCmd())) {
            bo.setByteData(resu);
        } else if (bo.getCmd().equals("21")) {
            info = new StringBuilder();
            String betters = getArrayString(resu);
            RonyLog.print("betters " + betters);
            String[] infosp = betters.split(" ");
            for (int j = 0; j < infosp.length; j++) {

                // Only the first three payload bytes are read, each as 0 to 127 after clearing the
                // top bit; any later bytes are ignored, and the third value gets no trailing "#".
                if (j == 0) {
                    byte b = CRC8.hexToByte(infosp[0]);
                    boolean[] byteArray = getByteArray(b);
                    if (byteArray[0]) {
                        byteArray[0] = false;
                    }
                    byte[] resul = new byte[1];
                    resul[0] = getByte(byteArray);
                    String betters1 = getArrayString(resul);
                    int parseInt = Integer.parseInt(betters1, 16);
                    info.append(parseInt + "#");
                } else if (j == 1) {
                    byte b = CRC8.hexToByte(infosp[1]);
                    boolean[] byteArray = getByteArray(b);
                    if (byteArray[0]) {
                        byteArray[0] = false;
                    }
                    byte[] resul = new byte[1];
                    resul[0] = getByte(byteArray);
                    String betters1 = getArrayString(resul);
                    int parseInt = Integer.parseInt(betters1, 16);
                    info.append(parseInt + "#");
                } else if (j == 2) {
                    byte b = CRC8.hexToByte(infosp[2]);
                    boolean[] byteArray = getByteArray(b);
                    if (byteArray[0]) {
                        byteArray[0] = false;
                    }
                    byte[] resul = new byte[1];
                    resul[0] = getByte(byteArray);
                    String betters1 = getArrayString(resul);
                    int parseInt = Integer.parseInt(betters1, 16);
                    info.append(parseInt + "");
                }
            }
        } else {
            // Commands that set containS give spaced hex text; all others decode the payload as a
            // string in the platform default charset.
            if (containS == 1) {
                info.append(getArrayString(resu));
            } else {
                String info1 = new String(resu);
                ULog.d("===" + "OkhttpTool" + "===", info1);
                info.append(info1);
            }
        }
        bo.setOrg(org.toString());
        bo.setInfo(info.toString());
        return bo;
    }

    /**
     * Index 0 holds the most significant bit and index 7 the least; for example, 0x05 gives true
     * only at indices 5 and 7.
     */
    public static boolean[] getByteArray(byte b) {
        boolean[] array = new boolean[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (b & 1) == 1;
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Inverse of getByteArray. It reads exactly indices 0 to 7, so the array needs at least eight
     * entries. Setting index 0 adds 128, which the compound assignment wraps into the sign bit, so
     * true followed by seven false gives (byte) 0x80.
     */
    public static byte getByte(boolean[] bs) {
        byte value = 0;
        if (bs != null && bs.length > 0) {
            for (int i = 0; i <= 7; i++) {
                if (bs[i]) {
                    value += (1 << (7 - i));
                }
            }
        }
        return value;
    }

    /**
     * Lowercase two-digit hex per byte, separated by single spaces; {0x0A, 0xFF} gives "0a ff" and
     * an empty array gives "".
     */
    public static String getArrayString(byte[] resu) {
        final char[] HEX_CHAR = {'0', '1', '2', '3',
                '4', '5', '6', '7',
                '8', '9', 0x61, 0x62,
                0x63, 0x64, 0x65, 0x66};
        StringBuilder stringbu = new StringBuilder();
        for (int j = 0; j < resu.length; j++) {
            stringbu.append(HEX_CHAR[(resu[j] & 0xf0) >>> 4] + "");
            stringbu.append(HEX_CHAR[resu[j] & 0x0f] + "");
            if (j < resu.length - 1) {
                stringbu.append(" ");
            }
        }
        return stringbu.toString();
    }

    /**
     * Created on first use by getbodyFromUrl and reused afterwards.
     */
    private static OkHttpClient client = null;

    // 访问地址，返回字符串
    public static String getbodyFromUrl(String url) {
        if(TextUtils.isEmpty(url) || url.startsWith("http://null")){
            return "";
        }
        String result = "";
        if (client == null) {
            client = new OkHttpClient();
        }
        // 创建Request
        Request request = new Request.Builder()
                .url(url)
                .get()
                .header("User-Agent", "Android")
                .addHeader("Accept", "text/html")
                .addHeader("Home", "china")
                .build();
        // 执行请求
        try {
            // execute blocks until the response arrives, which is why updateApk calls this from a
            // worker thread. A non-success response or any IOException leaves the result as "".
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                RonyLog.print(result);
            } else {
                RonyLog.print("服务器端错误: " + response);
                response.close();
            }
        } catch (IOException e) {

        }

        return result;
    }

    /**
     * Only when a network is available does it start a thread that fetches the update JSON;
     * nothing further happens unless isMustUpdata is true.
     */
    public static void updateApk(Activity context) {
        if (isNetWorkAvailable(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 获取服务器上的新版本信息
                        String path = UP_APK_URL;
                        String body = getbodyFromUrl(path);
                        // 解析
                        if (TextUtils.isEmpty(body)) return;

                        JSONObject object = new JSONObject(body);
                        // A missing key makes JSONObject throw; the exception is caught below, so
                        // a malformed body ends the check with only a printed stack trace.
                        boolean isMustUpdata = object.getBoolean("isMustUpdata");

                        if (!isMustUpdata) {
                            return;
                        }
                        String AppMarkUrl = object.getString("AppMarkUrl");
                        int VisonCode = object.getInt("VisonCode");
                        boolean isUpdate = false;
                        int myVisonCode;
                        myVisonCode = OkhttpTool.getVersionCode(context);
                        // A version code of -1 means the package lookup failed and skips the
                        // update. For example, installed 5 and remote 7 show the toast and open
                        // the link.
                        if (myVisonCode >= 0 && myVisonCode < VisonCode) {
                            // 需要更新
                            isUpdate = true;

                            // Toasts must be shown on the UI thread, so this one is posted through
                            // the activity.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort(R.string.found_new_version);
                                }
                            });

                        }

                        if (isUpdate && !TextUtils.isEmpty(AppMarkUrl)) {
                            String apk_url = AppMarkUrl;
                            //跳转浏览器下载
                            Uri uri = Uri.parse(apk_url);
                            // Opens the link with ACTION_VIEW, leaving the download to whichever
                            // app handles the URL.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    public static final String UP_APK_URL = "https://files.example/app/update_apk.json";


    /**
     * Returns this package's installed versionCode, or -1 when the lookup throws
     * NameNotFoundException.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        //获取包名
        String pkgname = context.getPackageName();
        try {
            //获取包的相关信息
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgname, 0);
            //获取当前应用的版本号
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * True only when an active network exists and reports itself available; with no active network
     * it returns false.
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
