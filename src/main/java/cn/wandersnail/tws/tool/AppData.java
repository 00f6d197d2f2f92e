/*
 * Saves objects as JSON text in one private shared-preferences file and reads them back with Gson.
 * The preferences handle and the Gson instance are static and are created by the first constructor
 * call. Every instance therefore shares them, and one must be constructed before any put or get.
 * Writes use apply, which stores in the background.
 */
package cn.wandersnail.tws.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AppData {
private static Gson mgson = null;
private static SharedPreferences sharedPreferences =null;
private  Context context;


	public AppData(Context cont){
		context = cont; 
		if(sharedPreferences==null)
		{
			sharedPreferences = context.getSharedPreferences("roke", Context.MODE_PRIVATE);  
		}
		if(mgson==null)
		mgson = new Gson(); 
	}
	
 
	/**
	 * 存取时自动完成对象到字符串的转换
	 * 
	 * @param putKey
	 * @param object
	 */
	public synchronized void putObject(String putKey,Object object) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(putKey, mgson.toJson(object));
		editor.apply();
	}

	/**
	 * 取出时字符串的转换
	 * 
	 * @param getKey
	 * @param T
	 */
	@SuppressWarnings("unused")
	public synchronized <T> Object getObject(String getKey,Class<T> T) {
		String jsonString = sharedPreferences.getString(getKey, ""); 
		Object object = null;
		try {
			object = mgson.fromJson(jsonString, T);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed or empty parse leaves null. When the requested class's simple name contains
		// string in any case, empty text is returned instead.
		if(object==null&&T.getSimpleName().toLowerCase().contains("string")) 
			return "";
			return object;
	}

 

 
 

	/**
	 * 存取时 List单独处理,自动完成对象到字符串的转换
	 * 
	 * @param plist
	 * @param key
	 */
	private synchronized void putList(List plist, String key) {
		listObject lobjet = new listObject(plist);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, mgson.toJson(lobjet));
		editor.apply();
	}

	/**
	 * 取出时 List单独处理, 字符串的转换
	 * 
	 * @param T
	 * @param key
	 */
	private synchronized <T> List<?> getList(Class<T> T,String key) {
		String jsonString = sharedPreferences.getString(key, "");
		List list = new ArrayList();
		listObject lobjet = new listObject();
		try {
			lobjet = mgson.fromJson(jsonString, lobjet.getClass());
			for (int i = 0; i < lobjet.mlist.size(); i++) {
				// Elements come back from the wrapper as generic JSON values, so each is written
				// out again and parsed as T. Any failure ends the loop and returns what was built
				// so far, which is empty for a missing key.
				Object object = mgson.fromJson(mgson.toJson(lobjet.mlist.get(i)), T);
				list.add(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private final class listObject {
		public volatile List<?> mlist;
		public volatile String  type;  
		public listObject(List<?> alist) {
			mlist = alist; 
			if(alist!=null&&alist.size()>0)
			type = alist.get(0).getClass().getSimpleName();
		}
		public  listObject() {
		 
		}
		 
	}
	
}
