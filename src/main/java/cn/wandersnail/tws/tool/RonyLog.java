package cn.wandersnail.tws.tool;

import android.util.Log;

import com.google.gson.Gson;

public class RonyLog {
    public static final String TAG="TwsDebug";
    public static boolean D;
    public static boolean I;
    public static boolean E;
    public static void print(String msg){
        if (D){Log.d(TAG,msg);}
    }
    private static Gson mGson;
    public static void printObj(Object obj){
        // The Gson instance is created only when debug output is on, so it is never built while
        // logging stays off.
        if (D&&mGson==null){mGson=new Gson();}
        if (D){Log.d(TAG,mGson.toJson(obj));}
    }
    public static void d(String tag,String msg){if(D){Log.d(tag,msg);}}
    public static void i(String tag,String msg){if(I){Log.i(tag,msg);}}
    public static void e(String tag,String msg){if(E){Log.e(tag,msg);}}
    public static void closeAll(){D=false;I=false;E=false;}
    public static void openAll(){ D=true;I=true;E=true;}
}
