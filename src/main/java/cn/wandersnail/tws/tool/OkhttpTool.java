/*
 * Static helpers that parse binary command frames from a paired device and handle the app's
 * networking and device queries. byteArray2Data first handles the short key-exchange frame or
 * XOR-decodes the frame through XORCrypto, then splits it into header, payload and check byte and
 * fills a RestBean, using getBooleanArray, getByte and byteArray2String for bit and hex work. The
 * HTTP helpers share one lazily created OkHttpClient and block until the response arrives, so they
 * must run off the main thread, as updateApk does with its own thread. Static state is shared
 * across calls: the client, the cached SN, and XORCrypto.keyBytes, which byteArray2Data can
 * rewrite.
 */
package cn.wandersnail.tws.tool;

import iot.everlong.tws.tool.CRC8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.wandersnail.tws.bean.RestBean;
import cn.wandersnail.tws.bean.StateBean;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkhttpTool {
    /**
     * Created on first use by postToServerString or getbodyFromUrl and then reused by both; it is
     * not closed here.
     */
    private static OkHttpClient client = null;
    /**
     * Lowercase hex digits indexed by nibble value, so 0xAB becomes "ab".
     */
    private static char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final String UP_APK_URL="https://updates.example/app/update_apk.json";
    public static final String[] UUIDLIST2 ={ "00001101-0000-1000-8000-00805f9b34fb","0000111e-0000-1000-8000-00805f9b34fb","0000110b-0000-1000-8000-00805f9b34fb","0000110e-0000-1000-8000-00805f9b34fb",
                                            "48534300-0000-0000-0000-0058494f4e47","74ec2172-0bad-4d01-8f77-997b2be0722a"};
    /**
     * Entries isCheckedUuid looks for inside a UUID string.
     */
    public static final String[] UUIDLIST ={"48534300-0000-0000-0000-0058494F4E47"};
    /**
     * Cache for getAndroidId; while it is empty, the next call looks the id up again.
     */
    public static String SN="";

    public static String getLanguage(Context context){
        // Configuration.getLocales() exists only from API 24, so older releases read the
        // deprecated locale field.
        Locale locale=Build.VERSION.SDK_INT >= 24 ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
        return  locale.getLanguage();
    }

    public static boolean isLanguageCn(Context context){
        String s=getLanguage(context);
        // Compares only the language code, so every Chinese region or script variant counts.
        if(s.equals("zh")){
            return true;
        }
        return false;
    }
    public static boolean isCheckedUuid(String uuid){
        for (int i=0;i<UUIDLIST.length;i++){
            // String.contains is case-sensitive, so the candidate must contain the entry exactly
            // as written, including its upper-case hex letters.
            if(uuid.contains(UUIDLIST[i])){
                return true;
            }
        }
        return false;
    }

    public static String getTodayStr(){
        Date now = new Date();
        // Uses the default locale and the device time zone.
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd" );
        String str=outFormat.format(now);
        return str;
    }
    public static RestBean byteArray2Data(byte[] bytess){
        //xor crypt
        byte[] bytes=bytess;

        // A frame of at most five bytes in XOR mode may be a key frame rather than a normal reply,
        // so it is checked before any decoding.
        if(XORCrypto.isXORModel&&bytes.length<=5) {
            String bytes_hex=byteArray2String(bytess);
            RonyLog.print("加密数据 返回值  "+bytes_hex);
            // The test reads the raw, undecoded bytes: a first byte of 0x48 marks a key frame.
            if(bytes_hex.startsWith("48")) {
                String[] bytestrs=bytes_hex.split(" ");
                byte key=CRC8.hexToByte(bytestrs[bytestrs.length-1]);
                boolean[] xornowbooleanss= getBooleanArray(XORCrypto.keyBytes[0]);
                boolean[] xorrsbooleanss= getBooleanArray(key);
                // The new key keeps the high nibble of the current key and takes the low nibble of
                // the frame's last byte. For example, current key 0x0A and last byte 0x3C give
                // 0x0C.
                boolean[] xorresultss={xornowbooleanss[0],xornowbooleanss[1],xornowbooleanss[2],xornowbooleanss[3],xorrsbooleanss[4],xorrsbooleanss[5],xorrsbooleanss[6],xorrsbooleanss[7]};
                XORCrypto.keyBytes[0]=getByte(xorresultss);
                RonyLog.print("加密数据 返回值 合成 hex "+byteArray2String(XORCrypto.keyBytes));
                // Key frames produce no RestBean, so callers must handle null.
                return null;
            }
        }
        if(XORCrypto.isXORModel){
            // In XOR mode the whole frame, including header and check byte, is decoded before
            // parsing.
            bytes=XORCrypto.getXORCrypto().decodingByte(bytess);
        }
        StringBuilder ds_hex=new StringBuilder();
        StringBuilder bytes_hex=null;
        byte[] betters=new byte[0];
        RestBean restBean=new RestBean();
        // Payload normally starts at byte 9. For commands that set isStr, it starts at byte 8.
        int start=9;
        boolean isStr=false;
        for (int i = 0; i < bytes.length; i++) {
            StringBuilder nowstr=new StringBuilder();

            char high = HEX_CHAR[(bytes[i] & 0xf0) >>> 4];
            char low = HEX_CHAR[bytes[i] & 0xf];
            nowstr.append(high);
            nowstr.append(low);
            ds_hex.append(nowstr.toString());


            String now=nowstr.toString();//每次取得一个字节
            // isStr is set while handling byte 3, so the shorter start applies from byte 4 onward.
            int st=isStr?8:start;

            // Bytes from the start index up to, but not including, the last byte form the payload.
            // The last byte is never payload because it is the check byte.
            if(i>=st&&i!=bytes.length-1){
                betters=CRC8.appendByte(betters,bytes[i]);
            }else {
                // Byte 3 carries the command code. Header bytes between 4 and the start index are
                // skipped.
                if(i==3){
                    //命令
                    restBean.setCmd(now);
                    if(now.equals("01")){restBean.setCmdstr("固件版本");}
                    else if(now.equals("02")){restBean.setCmdstr("芯片类型");}
                    else if(now.equals("03")){restBean.setCmdstr("出厂时间");}
                    else if(now.equals("06")){restBean.setCmdstr("厂家名称");}
                    else if(now.equals("08")){restBean.setCmdstr("主序列号");}
                    else if(now.equals("09")){restBean.setCmdstr("左序列号");}
                    else if(now.equals("10")){restBean.setCmdstr("右序列号");}
                    else if(now.equals("0a")){restBean.setCmdstr("工厂名称");}
                    else if(now.equals("0b")){restBean.setCmdstr("渠道名称");}
                    else if(now.equals("0c")){restBean.setCmdstr("售后条件");}
                    else if(now.equals("21")){restBean.setCmdstr("电量上报");isStr=true;}
                    else if(now.equals("22")){restBean.setCmdstr("降噪状态");isStr=true;}
                    else if(now.equals("23")){restBean.setCmdstr("空间音频");isStr=true;}
                    else if(now.equals("24")){restBean.setCmdstr("佩戴检测");isStr=true;}
                    else if(now.equals("25")){restBean.setCmdstr("低延时模式");isStr=true;}
                    else if(now.equals("26")){restBean.setCmdstr("弹窗开关");isStr=true;}
                    else if(now.equals("07")){
                        restBean.setCmdstr("弹窗模式");isStr=true;
                    }else if(now.equals("05")){restBean.setCmdstr("支持功能");}else if(now.equals("27")){restBean.setCmdstr("设置密码");}
                }
            }

            // Byte 2 is read as the length field in hex, so "1a" becomes 26.
            if(i==2){restBean.setLen(Integer.parseInt(now,16));}

            if(i<bytes.length-1){
                ds_hex.append(" ");
            }else {//校验
                // The final byte's hex is kept as the check value. ds_hex keeps a space-separated
                // hex dump of the whole decoded frame.
                restBean.setCrc(nowstr.toString());
            }

        }
        // Feature-state reply. Payload byte 0 holds feature flags, bytes 1 to 3 hold left, right
        // and case battery, and bytes 4 to 8 hold raw setting values.
        if(restBean.getCmd().equals("05")){
            String org=byteArray2String(betters);

            RonyLog.print("betters "+org);
            String[] bs=org.split(" ");
            StateBean stateBean=new StateBean();
            for (int i=0;i<bs.length;i++){
                if(i==0){
                    byte nbs=CRC8.hexToByte(bs[i]);
                    // The flag array is indexed from the most significant bit. Index 7 is bit 0
                    // (noise), 6 is bit 1 (game), 5 is bit 2 (wear) and 4 is bit 3 (popup). A set
                    // bit clears that field to an empty string.
                    boolean[] booleans=getBooleanArray(nbs);
                    if(booleans[7]){
                        stateBean.setNoise("");
                    }
                    if(booleans[6]){
                        stateBean.setGame("");
                    }
                    if(booleans[5]){
                        stateBean.setWear("");
                    }
                    if(booleans[4]){
                        stateBean.setPopup("");
                    }
                }else if(i==1||i==2||i==3){//电量 左耳 右耳 充电仓
                    byte nbs=CRC8.hexToByte(bs[i]);
                    boolean[] booleans=getBooleanArray(nbs);
                    boolean isCharging=false;
                    // The top bit of each battery byte is the charging flag, and it is cleared
                    // before reading the level.
                    if(booleans[0]){
                        booleans[0]=false;
                        isCharging=true;
                    }
                    // Example: 0xE4 sets isCharging and leaves 0x64, which parses to "100".
                    byte second= getByte(booleans);
                    String secstr=byteArray2String(new byte[]{second});
                    int secInt=Integer.parseInt(secstr, 16);
                    String videt=secInt+"";
                    switch (i){
                        case 1:

                            stateBean.setPowerLeftEear(videt);
                            stateBean.setPowerLeftEear_isCharging(isCharging);
                            break;
                        case 2:
                            stateBean.setPowerRightEear(videt);
                            stateBean.setPowerRightEear_isCharging(isCharging);
                            break;
                        case 3:
                            stateBean.setPowerStore(videt);
                            stateBean.setPowerStore_isCharging(isCharging);
                            break;
                    }

                }else{
                    String netstr=bs[i];
                    switch (i){
                        case 4://噪进度
                            // A field that still reads "Unsupported" keeps that value. A field
                            // that the flag byte cleared to empty takes this payload byte's hex.
                            if(!stateBean.getNoise().equals("Unsupported"))
                            stateBean.setNoise(netstr);
                            break;
                        case 5://虚拟空间
                            stateBean.setVFspace(netstr);

                            break;
                        case 6://佩戴

                            if(!stateBean.getWear().equals("Unsupported"))
                            stateBean.setWear(netstr);

                            break;
                        case 7://游戏
                            if(!stateBean.getGame().equals("Unsupported"))
                            stateBean.setGame(netstr);

                            break;
                        case 8://弹窗

                            if(!stateBean.getPopup().equals("Unsupported"))
                            stateBean.setPopup(netstr);

                            break;
                    }
                }
            }
            // The state is returned as Gson JSON in info, and this branch returns before the
            // generic setInfo below.
            String json=new Gson().toJson(stateBean);
            restBean.setInfo(json);
            restBean.setOrg(ds_hex.toString());
            return restBean;
        }else if(restBean.getCmd().equals("21")) {

            // Battery report. Each payload byte has its top charging bit dropped, and up to three
            // levels are joined with '#'. For example, payload 64 e2 32 gives "100#98#50".
            bytes_hex = new StringBuilder();
            String org = byteArray2String(betters);

            RonyLog.print("betters "+org);
            String[] bs=org.split(" ");
            for (int i=0;i<bs.length;i++){
                byte nbs=CRC8.hexToByte(bs[i]);
                boolean[] booleans=getBooleanArray(nbs);
                if(booleans[0]){booleans[0]=false;}
                byte second= getByte(booleans);
                String secstr=byteArray2String(new byte[]{second});
                int secInt=Integer.parseInt(secstr, 16);
                if(i==0){bytes_hex.append(secInt+"#");}//左耳机电量
                else if(i==1){bytes_hex.append(secInt+"#");}//右耳机电量
                else if(i==2){bytes_hex.append(secInt+"");}//仓电量


            }
        }else {
            // Status-style commands report their payload as spaced hex. The others decode it as
            // text.
            if(isStr){
                bytes_hex=new StringBuilder(byteArray2String(betters));
            }else {
                // new String(byte[]) decodes with the platform default charset.
                bytes_hex=new StringBuilder(new String(betters));
            }
        }

        restBean.setOrg(ds_hex.toString());
        restBean.setInfo(bytes_hex.toString());
        return restBean;
    }

    /**
     * Index 0 receives the most significant bit. For example, 0xA0 gives
     * true,false,true,false,false,false,false,false. Because bit 0 is masked each time, the
     * sign-extending shift is harmless.
     */
    public static  boolean [] getBooleanArray(byte b) {
        boolean [] array = new boolean[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (b & 1) == 1;
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Inverse of getBooleanArray. A non-empty array must have at least 8 entries, or indexing past
     * its end throws.
     */
    public static byte getByte(boolean[] array) {
        byte b = 0;
        if (array == null || array.length <= 0) {
            return b;
        }
        for (int i = 0; i <= 7; i++) {
            if (array[i]) {
                // Adding 128 to a byte wraps to -128, which still leaves exactly the top bit set.
                b += (1 << (7 - i));
            }
        }
        return b;
    }
    /**
     * Returns a new array holding all of bytes followed by all of btytes2.
     */
    public static byte[] appendByteArray(byte[] bytes,byte[] btytes2){
        int end=bytes.length+btytes2.length;
        byte[] append=new byte[end];
        int i=0;
        while (i<bytes.length){
            append[i]=bytes[i];
            i++;
        }
        while (i<end){
            append[i]=btytes2[i-bytes.length];
            i++;
        }
        return append;
    }
    /**
     * Lowercase hex pairs separated by single spaces. An empty array gives "".
     */
    public static String byteArray2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            char high = HEX_CHAR[(bytes[i] & 0xf0) >>> 4];
            char low = HEX_CHAR[bytes[i] & 0xf];
            sb.append(high);
            sb.append(low);
            if (i<bytes.length-1){
                sb.append(" ");
            }
        }
        return sb.toString();
    }
    public static String postToServerString(String posturl,final String postbody){
        // An empty URL, or one built from a null host string, returns "" without any request.
        if(TextUtils.isEmpty(posturl)||posturl.startsWith("http://null")){
            return "";
        }
    // Unsynchronized lazy creation, so two threads arriving together could each build a client.
    if(client==null){
        client=new OkHttpClient();
    }

        MediaType JSON = MediaType.parse("application/json");
        String bodystr = postbody;

    RonyLog.print("postBody " +postbody);
        Request request = new Request.Builder()
                .url(posturl)
                .post(RequestBody.create(JSON,bodystr))
                .header("User-Agent","Android")
                .addHeader("Home", "china")
                .build();
        try {
            // execute() blocks the calling thread. On Android's main thread this throws
            // NetworkOnMainThreadException, which is not an IOException and so escapes the catch.
            Response response= client.newCall(request).execute();
            if(response.isSuccessful()){
                // The body can be read only once, and string() reads and closes it.
                String bodye= response.body().string();
                RonyLog.print(bodye);
                return bodye;
            }else {
                RonyLog.print("服务器端错误: " + response);
                response.close();
            }
            // Non-2xx responses and I/O errors both give "", so an empty result cannot tell
            // failure apart from an empty body.
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

}

    /**
     * GET counterpart of postToServerString, with the same guards, shared client, blocking call
     * and "" result on failure.
     */
    public static String getbodyFromUrl(String posturl){
        if(TextUtils.isEmpty(posturl)||posturl.startsWith("http://null")){
            return "";
        }
        if(client==null){
            client=new OkHttpClient();
        }

        Request request = new Request.Builder()
                .url(posturl)
                .get()
                .header("User-Agent","Android") //设置请求头信息，科以根据实际情况添加，
                .addHeader("Accept", "text/html")
                .addHeader("Home", "china")
                .build();

        try {
            Response response= client.newCall(request).execute();
            if(response.isSuccessful()){
                String bodye= response.body().string();
                RonyLog.print(bodye);
                return bodye;
            }else {
                RonyLog.print("服务器端错误: " + response);
                response.close();
            }
            return "";
        } catch (IOException e) {
            return "";
        }

    }

    /**
     * Returns the input unchanged when it is empty or has no CJK ideograph. Otherwise it removes
     * newlines and URL-encodes the whole string as UTF-8, where spaces become '+'.
     */
    public static String getChineseValueEncoded(String srcstr){
        if(TextUtils.isEmpty(srcstr)){
            return srcstr;
        }else {
            if(isContainChinese(srcstr)){
                srcstr=srcstr.replace("\n","");
            }else {
                return srcstr;
            }
        }
        int len=srcstr.length();
        for (int i=0;i<len;i++){
            char cs=srcstr.charAt(i);
            // Any ideograph that reached this loop lies above 126, so the encoding branch is
            // always taken for such strings.
            if(cs>31&&cs<127){

            }else{
                try {
                    return URLEncoder.encode(srcstr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return srcstr;
    }
    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
    /**
     * 参数按字典排序
     */
    public synchronized static String paramtrand(final TreeMap<String, String> urlParams) {
        // TreeMap iterates in key order, so the output is sorted by key. Entries with empty keys
        // are dropped, keys are trimmed, and null or empty values become "". Values are not
        // URL-encoded.
        if (urlParams == null) {
            return "";
        }
        String text = "";
        for (Map.Entry<String, String> stringStringEntry : urlParams.entrySet()) {
            try {
                if (!TextUtils.isEmpty(stringStringEntry.getKey())) {
                    String value = stringStringEntry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    text += stringStringEntry.getKey().trim() + "=" + value + "&";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: {b="2", a="x+y"} becomes "a=x%20y&b=2&" here, and ParmsToString then drops the
        // trailing '&'.
        text = ParmsToString(text.replaceAll("\\+", "%20"));
        return text;
    }
    private synchronized static String ParmsToString(String parms) {
        if (TextUtils.isEmpty(parms)) {
            return "";
        }
        String text = parms.trim();
        if (!TextUtils.isEmpty(text)) {
            // Only one trailing '&' is removed.
            if (text.endsWith("&")) {
                if (text.endsWith("&")) {
                    text = text.substring(0, text.length() - 1);
                }
            }
        }
        return text.replace("+", "%2B");
    }
    public static String getNetworkType(Context paramContext) {

        // Any active network other than Wi-Fi or mobile, such as Ethernet, keeps this "NONE"
        // value.
        String strNetWorkType = "NONE";

        ConnectivityManager connectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "NONE";
        }

        int netWorkType = networkInfo.getType();
        if (netWorkType == ConnectivityManager.TYPE_WIFI) {
            strNetWorkType = "WIFI";
        } else if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
            int subNetWorkType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Only the listed mobile subtypes map to a generation. Roaming on EVDO_0, CDMA or LTE,
            // and every unlisted subtype, give "NO DISPLAY".
            switch (subNetWorkType) {

                case TelephonyManager.NETWORK_TYPE_UMTS:

                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    strNetWorkType = "3G";
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    if (telephonyManager.isNetworkRoaming()) {
                        strNetWorkType = "NO DISPLAY";
                    } else {
                        strNetWorkType = "3G";
                    }
                    break;

                case TelephonyManager.NETWORK_TYPE_EDGE:

                case TelephonyManager.NETWORK_TYPE_GPRS:
                    strNetWorkType = "2G";
                    break;

                case TelephonyManager.NETWORK_TYPE_CDMA:
                    if (telephonyManager.isNetworkRoaming()) {
                        strNetWorkType = "NO DISPLAY";
                    } else {
                        strNetWorkType = "2G";
                    }
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    if (telephonyManager.isNetworkRoaming()) {
                        strNetWorkType = "NO DISPLAY";
                    } else {
                        strNetWorkType = "4G";
                    }
                    break;

                default:
                    strNetWorkType = "NO DISPLAY";
                    break;

            }

        }
        return strNetWorkType;
    }
    public static String getAndroidId(Context paramContext) {
        // The first non-empty result is cached in SN and reused for all later calls.
        if(!TextUtils.isEmpty(SN)){
            return SN;
        }
        String serial = android.os.Build.SERIAL;
        // Build.SERIAL is preferred unless it is empty or "unknown", which newer Android releases
        // report to ordinary apps.
        if(TextUtils.isEmpty(serial)||serial.toLowerCase().equals("unknown")){

        }else {
            SN=serial;
            return serial;
        }
        // Next tries the "android_id" setting. If that is empty, it falls back to SERIAL again,
        // even if SERIAL is "unknown".
        String str = Settings.System.getString(paramContext.getContentResolver(), "android_id");
        if (TextUtils.isEmpty(str)) {

            str = android.os.Build.SERIAL;
        }
        RonyLog.print("getAndroidId= " + str);
        SN=str;
        return str;
    }

    /**
     * Returns at once when no network is available. Otherwise a background thread fetches the
     * update JSON and acts only when isMustUpdata is true and VisonCode is greater than the
     * installed version code.
     */
    public static void updateApk(final Activity context){
        if(!isNetWorkAvailable(context)){return;}
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String bodys = getbodyFromUrl(UP_APK_URL);
                    if(TextUtils.isEmpty(bodys)){return;}
                    JSONObject jsonObject=new JSONObject(bodys);
                    boolean isMust=jsonObject.getBoolean("isMustUpdata");
                    if(!isMust){return;}
                    String url = jsonObject.getString("AppMarkUrl");
                    int visonCode=jsonObject.getInt("VisonCode");

                    boolean isneedUodate = false;
                    // getVersionCode returns -1 when lookup fails, so a failed lookup never
                    // triggers an update.
                    if (getVersionCode(context) >= 0 && getVersionCode(context) < visonCode) {//弹出下载
                        isneedUodate = true;
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,"发现新版本,正在为您跳转到下载界面", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    if (isneedUodate == true&& !TextUtils.isEmpty(url)) {
                        Uri uri=Uri.parse(url);
                        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                        // The view intent for AppMarkUrl is started from the worker thread right
                        // after the toast is posted. Any JSON or start failure is caught and
                        // printed.
                        context.startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Reads the deprecated int versionCode, so only the low 32 bits of a long version code
            // are compared.
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }
    public static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                String name = intf.getDisplayName();
                Log.i("tag", "网络名字" + name);
                // Only the interface whose display name is "eth0" is searched, so Wi-Fi or
                // cellular addresses are not returned. The result is its first non-loopback IPv4
                // address, or "" otherwise.
                if (name.equals("eth0")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            Log.i("tag", inetAddress.getHostAddress()+"   ");
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 获取当前ip地址
     */
    public static String getIpAccess(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return intToIp(info.getIpAddress());
    }
    /**
     * WifiInfo stores the address low byte first, so 0x0101A8C0 becomes 192.168.1.1.
     */
    private static String intToIp(int i) {
        return "" + String.format("%d.%d.%d.%d", Integer.valueOf(i & 0xFF), Integer.valueOf((i >> 8) & 0xFF),
                Integer.valueOf((i >> 16) & 0xFF), Integer.valueOf(i >> 24 & 0xFF));
    }
    /**
     * 检查是否通过WiFi连接
     *
     * @param context 上下文
     * @return 检测结果
     */
    public static boolean isConnectedInWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Requires an available, connected active network whose type name is "WIFI" while Wi-Fi is
        // enabled.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()
                && wifiManager.isWifiEnabled() && networkInfo.getTypeName().equals("WIFI");
    }
    /**
     * 判断是否有网络连接
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Checks only isAvailable, not isConnected, so a network that is still connecting counts.
        return (info != null && info.isAvailable());
    }
}
