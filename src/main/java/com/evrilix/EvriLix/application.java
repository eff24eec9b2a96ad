/*
 * Configures the global ImageLoader when the process starts, so the image helpers can use its
 * caches. onCreate calls initImageLoader, which builds a configuration with a three-thread pool, a
 * weak memory cache, MD5-named files in a per-package cache directory, and last-in-first-out task
 * order.
 */
package com.evrilix.EvriLix;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Application class. Need to initialize imageloader lib here.
 */
public class application extends Application {
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so later ImageLoader calls find the loader
        // initialized.
        initImageLoader(this);
    }


    public static void initImageLoader(Context context) {
        // The cache directory path is built from the package name, so each package gets its own
        // folder.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/Android/data/" + context.getPackageName() + "/Cache");

        // LIFO ordering loads the most recently requested images first. Denying multiple sizes
        // keeps only one decoded size per URI in the memory cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiskCache(cacheDir))
                .writeDebugLogs()
                .discCacheSize(50 * 1024 * 1024)
                .build();
        // Initialize ImageLoader with configuration.

        ImageLoader.getInstance().init(config);
    }
}
