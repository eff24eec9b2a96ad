package com.lormemex.zsq.net.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

// 文件转 Uri：7.0 起外发 file:// 会出错，改走清单里声明的 FileProvider（授权名：包名 + ".fileprovider"）
public class FileUriHelper {

    public static Uri getUriForFile(Context context, File file) {
        // The authority must match the FileProvider declared in the manifest, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getShareUri(Context context, File file) { return getUriForFile(context, file); }

    // 7.0 以下仍给 file://
    public static Uri getUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= 24 ? getUriForFile(context, file) : Uri.fromFile(file);
    }

    // 图片在媒体库里的 content:// 地址，库里没有就登记进去
    public static Uri getContentUri(Context context, File file) {
        // Looks up an existing image row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            cursor.close();
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        // Closes a cursor that returned no rows before falling through to insert a new entry.
        if (cursor != null) {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // Registers the path as a new image and returns the Uri that the insert gives back.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
