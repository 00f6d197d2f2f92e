/*
 * Saves arbitrary objects as JSON strings in a private SharedPreferences file named "roke" and
 * reads them back as a requested class. The preferences and the Gson instance are static: the
 * first AppData constructed creates them and later instances reuse them.
 */
package iot.everlong.tws.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class AppData {
    private Context context;
    private static SharedPreferences sharedPreferences = null;
    private static Gson gson = null;

    public AppData(Context cont) {
        context = cont;
        if (sharedPreferences == null)
            sharedPreferences = cont.getSharedPreferences("roke", Context.MODE_PRIVATE);
        if (gson == null)
            gson = new Gson();
    }

    /**
     * Serializes with Gson and writes through apply, so the value is visible in memory at once but
     * may not yet be on disk.
     */
    public synchronized void putObject(String putKey, Object object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String objectString = gson.toJson(object);
        editor.putString(putKey, objectString);
        editor.apply();
    }

    /**
     * A missing key reads as "", which Gson parses to null. If the requested class name contains
     * "string" (for example String.class), the null becomes "". Parse failures are printed and
     * also yield null.
     */
    public synchronized <T> Object getObject(String getKey, Class<T> object) {
        String objectString = sharedPreferences.getString(getKey, "");
        Object object1 = null;
        try {
            object1 = gson.fromJson(objectString, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object1 == null && object.getSimpleName().toLowerCase().contains("string")) {
            object1 = "";
        }
        return object1;
    }

}
