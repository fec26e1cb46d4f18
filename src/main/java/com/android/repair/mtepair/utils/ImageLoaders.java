/*
 * Wraps the Universal Image Loader singleton so views can load images by path. init must run
 * first: it sets up a 2 MB LRU memory cache and an unlimited disk cache with MD5 file names under
 * a cache directory chosen by StorageUtils. The display methods then queue loads into an
 * ImageView. The general path shows fixed loading and placeholder drawables with a plain
 * displayer. The IM path shows the caller's drawable and scales and rounds each bitmap before
 * setting it. The helper is created on first use and holds no state of its own.
 */
package com.android.repair.mtepair.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.agnetty.utils.ImageUtil;
import com.android.repair.mtepair.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaders {

    /**
     * Relative path that StorageUtils resolves to the disk cache directory for this app.
     */
    private static final String IMAGE_CACHE_PATH = "/agnetty/image/Cache";

    private static ImageLoaders mLoader;

    private ImageLoaders() {

	}

    /**
     * Created on the first call and reused by every later call.
     */
    public static ImageLoaders getInstance() {
        if (mLoader == null) {
            mLoader = new ImageLoaders();
        }

        return mLoader;
    }

    /**
     * 初始化配置
     */
    public void init(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                IMAGE_CACHE_PATH);

        // Thread priority is two below normal, so loading runs behind UI work. The memory cache
        // holds 2 * 1024 * 1024 = 2,097,152 bytes. Denying multiple sizes keeps one in-memory
        // bitmap per URI. Queued tasks run first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCache(new UnlimitedDiscCache(cacheDir))
                .tasksProcessingOrder(QueueProcessingType.FIFO).build();

        // The shared loader must be initialized before any display method here calls it.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 展示图片
     */
    public void displayImage(ImageView imageView, String imgPath) {
        displayImage(imageView, imgPath, 0);
    }

    /**
     * 展示图片
     */
    public void displayImage(ImageView imageView, String imgPath, int rid) {
        // Always shows app_loading_icon while loading and app_null_icon for an empty path or a
        // failed load.
        ImageLoader.getInstance().displayImage(imgPath, imageView,
                getDefaultDisplayImageOptions(null,
                        R.drawable.app_loading_icon, R.drawable.app_null_icon,
                        R.drawable.app_null_icon));
    }

    /**
     * 默认图片加载配置
     */
    private DisplayImageOptions getDefaultDisplayImageOptions(String imgUrl,
			int rid1, int rid2, int rid3) {
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel. EXACTLY scales
        // the image to the target view size, and results are cached both in memory and on disk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(rid1).showImageForEmptyUri(rid2)
                .showImageOnFail(rid3).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void displayImageForIM(final ImageView imageView, String imgPath) {
        displayImageForIM(imageView, imgPath, 0);
    }

    // Shows the image scaled to 60dp and rounded with a 30dp radius
    public void displayImageForIM(final ImageView imageView, String imgPath,
            int rid) {
        // One drawable id covers the loading, empty-path and failure states. The custom displayer
        // replaces the plain one so every loaded bitmap is reshaped first.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(rid).showImageForEmptyUri(rid)
                .showImageOnFail(rid).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware,
							LoadedFrom loadedFrom) {
                        // Scales to a 60dp square converted to pixels by ScreenUtil, then rounds
                        // with a radius of half that side.
                        bitmap = ImageUtil.scaleBitmap(bitmap,
                                ScreenUtil.dip2px(60), ScreenUtil.dip2px(60));

                        bitmap = ImageUtil.roundBitmap(bitmap,
                                ScreenUtil.dip2px(30));

                        // Sets the bitmap on the imageView captured from the method argument
                        // rather than going through the ImageAware passed in.
                        imageView.setImageBitmap(bitmap);

					}
				}).build();

        ImageLoader.getInstance().displayImage(imgPath, imageView, options);
    }
}
