/*
 * Sets up the shared ImageLoader once when the process starts, before any activity calls
 * ImageLoader.getInstance(), which BackChangerActivity uses to load cropped photos.
 */
package com.evverex.vehicle.hoarding;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MyAplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Defaults for every load: decoded images are cached on disk but not in the per-request
        // memory cache. Each one is scaled exactly to its target size and fades in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // Five loader threads run one step below normal priority, with a weakly referenced memory
        // cache and a disk cache of 100 * 1024 * 1024 = 104,857,600 bytes.
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .diskCacheSize(100 * 1024 * 1024).build();

        ImageLoader.getInstance().init(config);
    }
}
