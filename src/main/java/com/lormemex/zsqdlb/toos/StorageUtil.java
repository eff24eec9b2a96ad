/*
 * Wraps SharedPreferences and java.util.Properties files in static calls keyed by a
 * preference-file name or file path plus a key. Writers open the named preferences in mode 0
 * (MODE_PRIVATE) through the Context from AppContext.getContext(), put one value and commit.
 * Readers catch any exception and return the caller's default, or an empty string for getString2.
 * The property helpers load the whole file, then read one entry or rewrite the file with one entry
 * changed.
 */
package com.lormemex.zsqdlb.toos;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public final class StorageUtil {
    // 存文本数据
    public static void putString(String name, String key, String value) {
        SharedPreferences preferences = com.sdf.zhuapp.AppContext.getContext().getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously, so a read right after sees the value; its boolean result
        // is ignored.
        editor.commit();
    }
 // 存布尔值
    public static void putBoolean(String name, String key, boolean value) {
        SharedPreferences preferences = com.sdf.zhuapp.AppContext.getContext().getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    // 取长整型数据
    public static long getLong2(String name, String key, long defaultValue) {
        try {
            long value = com.sdf.zhuapp.AppContext.getContext().getSharedPreferences(name, 0).getLong(key, defaultValue);
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
 // 存长整型数据
    public static void putLong(String name, String key, long value) {
        SharedPreferences preferences = com.sdf.zhuapp.AppContext.getContext().getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static boolean getBoolean2(String name, String key, boolean defaultValue) {
        try {
            Boolean value = com.sdf.zhuapp.AppContext.getContext().getSharedPreferences(name, 0).getBoolean(key, defaultValue);
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

 // 存整型
    public static void putInt(String name, String key, int value) {
        SharedPreferences preferences = com.sdf.zhuapp.AppContext.getContext().getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
  // 取文本
    public static String getString2(String name, String key) {
        try {
            String value = com.sdf.zhuapp.AppContext.getContext().getSharedPreferences(name, 0).getString(key, "");
            // A missing key and a stored empty string both come back as "", so callers cannot tell
            // them apart.
            return value != null && !value.equals("") ? value : "";
        } catch (Exception e) {
           return "";
        }
    }
  // 取文本 (带默认)
    public static String getStringOrDefault(String name, String key, String defaultValue) {
        try {
            String value = com.sdf.zhuapp.AppContext.getContext().getSharedPreferences(name, 0).getString(key, defaultValue);
            // Unlike getString2, a stored empty string is also replaced by defaultValue, so ""
            // comes back only if the default is "".
            return value != null && !value.equals("") ? value : defaultValue;
        } catch (Exception e) {
        	return defaultValue;
        }
    }
 // 取文本 (指定SP)
    public static String getStringFrom(Context context,String name, String key, String defaultValue) {
        try {
            // Same rule as getStringOrDefault, but reads through the caller's Context rather than
            // the one from AppContext.
            String value = context.getSharedPreferences(name, 0).getString(key, defaultValue);
            return value != null && !value.equals("") ? value : defaultValue;
        } catch (Exception e) {
          return defaultValue;
        }
    }
  
    // 取整型
    public static int getInt2(String name, String key, int defaultValue) {
        try {
            int value = com.sdf.zhuapp.AppContext.getContext().getSharedPreferences(name, 0).getInt(key, defaultValue);
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

 // 取属性
 public static String getProperty(String path, String key, String defaultValue) {
     Properties properties = new Properties();

     try {
         FileInputStream input = new FileInputStream(path);
         // A missing or unreadable file returns defaultValue before the key is looked up.
         properties.load(input);
     } catch (Exception e) {
         e.printStackTrace();
         return defaultValue;
     }

     String property = properties.getProperty(key);
     return property != null ? property : defaultValue;
 }

 // 改属性
 public static boolean setProperty(String path, String key, String value) {
     Properties properties = new Properties();
     boolean success = true;

     try {
         FileInputStream input = new FileInputStream(path);
         properties.load(input);
     } catch (Exception e) {
         e.printStackTrace();
         // A failed load does not stop the write, so the file is then rewritten holding only this
         // one key.
         success = false;
     }

     properties.setProperty(key, value);

     try {
         // Passing false truncates the file; store() writes every loaded entry back along with a
         // comment line and a date line.
         FileOutputStream output = new FileOutputStream(path, false);
         properties.store(output, "");
     } catch (Exception e) {
         e.printStackTrace();
         success = false;
     }

     // true only when both the load and the store succeeded.
     return success;
 }

}
