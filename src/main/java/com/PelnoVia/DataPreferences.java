/*
 * Singleton wrapper around MainActivity's private preferences file "SDKAdapter", with typed
 * setters and getters, bulk import from JSON, removal and per-key change callbacks. Instance()
 * throws until MainActivity.instance is set; it creates the object and opens sp lazily, and every
 * other method uses that sp. Each write opens its own editor and calls commit, which writes
 * synchronously, so each setter call is a separate disk write. Callbacks added with AddListen run
 * only while the listener installed by RegListener is registered.
 */
package com.PelnoVia;

import android.content.Context;
import android.content.SharedPreferences;

import com.PelnoVia.activity.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class DataPreferences{
    private static DataPreferences instance;

    public static DataPreferences Instance() {
        if(MainActivity.instance == null)
            throw new NullPointerException("MainActivity.instance == null !");

        // sp is checked on its own, so an instance whose preferences were not yet opened gets them
        // on a later call.
        if(instance == null || instance.sp == null) {
            if(instance == null)
                instance = new DataPreferences();

            if(instance.sp == null) {
                instance.sp = MainActivity.instance.getSharedPreferences("SDKAdapter", Context.MODE_PRIVATE);
                if(instance.sp == null)
                    throw new NullPointerException("getSharedPreferences(\"SDKAdapter\", Context.MODE_PRIVATE) == null !");
            }
        }
        return instance;
    }
    private SharedPreferences sp = null;

    /**
     * Kept in a field so the same listener can be unregistered later; it also holds a strong
     * reference, since SharedPreferences does not keep registered listeners strongly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listenChange = null;
    /**
     * One callback per key; a second AddListen for the same key replaces the first.
     */
    private HashMap<String, DataCallBack> mapCallBack = new HashMap<String, DataCallBack>();
    public void AddListen(String strKey, DataCallBack fun) {
        mapCallBack.put(strKey, fun);
    }

    public void SetStringVal(String strKey, String strVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putString(strKey, strVal);
        it.commit();
    }
    /**
     * Boxed and primitive overloads store the same way; the boxed value is unboxed before storing.
     */
    public void SetIntVal(String strKey, Integer intVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putInt(strKey, intVal);
        it.commit();
    }
    public void SetBooleanVal(String strKey, Boolean bolVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putBoolean(strKey, bolVal);
        it.commit();
    }
    public void SetLongVal(String strKey, Long longVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putLong(strKey, longVal);
        it.commit();
    }
    public void SetFloatVal(String strKey, Float floatVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putFloat(strKey, floatVal);
        it.commit();
    }

    public void SetIntVal(String strKey, int intVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putInt(strKey, intVal);
        it.commit();
    }
    public void SetBooleanVal(String strKey, boolean bolVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putBoolean(strKey, bolVal);
        it.commit();
    }
    public void SetLongVal(String strKey, long longVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putLong(strKey, longVal);
        it.commit();
    }
    public void SetFloatVal(String strKey, float floatVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putFloat(strKey, floatVal);
        it.commit();
    }
    /**
     * Doubles are narrowed to float, so for example 1.23456789012 is stored as about 1.2345679.
     */
    public void SetFloatVal(String strKey, double floatVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putFloat(strKey, (float)floatVal);
        it.commit();
    }
    public void SetFloatVal(String strKey, Double floatVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putFloat(strKey, (float) floatVal.doubleValue());
        it.commit();
    }
    public void SetStringsVal(String strKey, Set<String> setVal) {
        SharedPreferences.Editor it = sp.edit();
        it.putStringSet(strKey, setVal);
        it.commit();
    }
    /**
     * All keys go through one editor and one commit; if an exception is thrown first, the commit
     * is skipped and none of the keys are written.
     */
    public void AddVals(JSONObject jsObj){
        try{
            SharedPreferences.Editor it = sp.edit();
            Iterator<String> iter = jsObj.keys();
            while(iter.hasNext()) {
                String key = iter.next();
                Object v = jsObj.opt(key);
                // Numbers parsed by org.json arrive as Integer, Long or Double, and Double is
                // stored as float; any other value, such as a nested JSONObject or JSONArray, is
                // stored as its toString text.
                if(v instanceof Integer) {
                    it.putInt(key, (int)v);
                } else if(v instanceof String) {
                    it.putString(key, (String) v);
                } else if(v instanceof Float) {
                    it.putFloat(key, (float)v);
                } else if(v instanceof Double) {
                    it.putFloat(key, (float)(double)v);
                } else if(v instanceof Long) {
                    it.putLong(key, (long)v);
                } else if(v instanceof Boolean) {
                    it.putBoolean(key, (boolean)v);
                } else{
                    it.putString(key, v.toString());
                }
            }
            it.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean HasKeyVal(String strKey) {
        return sp.contains(strKey);
    }
    /**
     * Missing keys return null here and in GetStringsVal, but 0 or false in the other getters, so
     * use HasKeyVal to tell a stored 0 from a missing key.
     */
    public String GetStringVal(String strKey) {
        return sp.getString(strKey, null);
    }
    public int GetIntVal(String strKey) {
        return sp.getInt(strKey, 0);
    }
    public boolean GetBooleanVal(String strKey) {
        return sp.getBoolean(strKey, false);
    }
    public long GetLongVal(String strKey) {
        return sp.getLong(strKey, 0);
    }
    public float GetFloatVal(String strKey) {
        return sp.getFloat(strKey, 0);
    }
    public Set<String> GetStringsVal(String strKey) {
        return sp.getStringSet(strKey, null);
    }

    public void RemoveData(String strKey){
        SharedPreferences.Editor it = sp.edit();
        it.remove(strKey);
        it.commit();
    }
    public void Clear() {
        SharedPreferences.Editor it = sp.edit();
        it.clear();
        it.commit();
    }

    /**
     * Any earlier listener is removed first, so calling RegListener twice still runs each callback
     * once per change.
     */
    public void RegListener() {
        if(listenChange!=null) {
            sp.unregisterOnSharedPreferenceChangeListener(listenChange);
            listenChange = null;
        }
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Ignores changes reported for any preferences object other than this sp.
                if(prefs != sp) return;
                if(!mapCallBack.containsKey(key)) return;

                // The callback gets an empty string rather than the new value, so it must read the
                // key through the getters.
                mapCallBack.get(key).Callback("");
            }
        };
        listenChange = listener;
        sp.registerOnSharedPreferenceChangeListener(listener);
    }
    public void UnRegListener() {
        if(listenChange!=null) {
            sp.unregisterOnSharedPreferenceChangeListener(listenChange);
            listenChange = null;
        }
    }
}
