/*
 * Glide module that moves Glide's disk cache into the app's own rootDir "/Cache" directory, which
 * Liulanqi2 also writes shared images into; it registers no extra components.
 */
package com.lormemex.zsq;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MyGlide  implements GlideModule {
    /**
     * 1000*1024*1024 = 1,048,576,000 bytes, about 1000 MiB, the disk LRU cache's upper bound.
     */
    public static final int DISK_CACHE_SIZE=1000*1024*1024;
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        File mCacheDir= StorageUtils.getOwnCacheDirectory(context, application.rootDir + "/Cache");
        //将缓存文件夹放入自己的SD卡缓存文件夹中
        builder.setDiskCache(new DiskLruCacheFactory(mCacheDir.toString(), DISK_CACHE_SIZE));

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
