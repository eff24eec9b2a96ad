/*
 * Builds HTML-like content from a template that is decrypted on first use, and wraps the shared
 * ImageLoader singleton for cache checks and display. formatContent decodes the embedded template
 * once into the static template field, which later calls reuse, then fills in its placeholders.
 * isCached and displayImage3 expect the ImageLoader to be initialized beforehand, as the
 * application class does at startup.
 */
package com.evrilix.EvriLix;

import android.app.Activity;
import android.widget.ImageView;

import com.lormemex.net.http.AesUtil;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.UnsupportedEncodingException;

/**
 * Image helper methods built on {@link ImageLoader}: template formatting, cache lookup and display.
 */
public class ImageHelper {
    /**
     * Holds the decoded template. While it is empty, formatContent treats it as not yet decoded.
     */
    public static String template = "";

    /**
     * Decodes the built-in template once, then fills in the image source and a 100dp size.
     */
    public static String formatContent(Activity activity, String src, int width, int height) {
        // Decoding runs only while the template is empty. If decryption yields null, the field
        // stays empty, so the next call tries again.
        if (ImageHelper.template.length() == 0) {
            String temp = "n03tGAG1NkPhddubX7luUlgHdk0Vr5KoKzcaDoYfIcvDc5vK1CiGvawOLg2eVXNkxQ/sN+zrf8x1D4TxF/ESTDTD5RlQxVALmjWAQki9nu0=";
            // The embedded text is converted to bytes and AES-decrypted, and the result is read as
            // GBK-encoded text.
            byte[] temp2 = Md5Util.stringToBytes(temp);
            temp2 = AesUtil.decrypt(temp2, "YOUR_CIPHER_KEY_", null);
            try {
                if (temp2 != null)
                    ImageHelper.template = new String(temp2, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ImageHelper.template = temp2.toString();
            }
        }
        // Placeholder data1 becomes the image source and is matched literally. The replaceAll
        // calls below treat data2 and data3 as regular expressions.
        String newstr = template.replace("data1", src);

        // Width and height are both 100dp in pixels, truncated. For example, density 2.0 gives 200
        // and density 1.5 gives 150.
        int w = (int) (activity.getResources().getDisplayMetrics().density * 100);
        int h = (int) (activity.getResources().getDisplayMetrics().density * 100);
        newstr = newstr.replaceAll("data2", "" + w);
        newstr = newstr.replaceAll("data3", "" + h);
        return newstr;
    }

    /**
     * Checks the disk cache first and consults the memory cache only on a disk hit. A disk miss
     * returns false without looking at memory.
     */
    static public boolean isCached(String url) {
        String imageUri = url;
        Object dataForUri = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
        if (dataForUri != null) {
            dataForUri = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache());
            if (dataForUri != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call builds new options that cache the image both in memory and on disk. Loading
     * progress is reported to the given listener.
     */
    static public void displayImage3(String imageUri, ImageView imageView, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoader.getInstance().displayImage(imageUri, imageView, options, listener);
    }
}
