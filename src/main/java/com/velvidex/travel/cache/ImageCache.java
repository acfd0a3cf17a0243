package com.velvidex.travel.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存 (LruCache, 按字节计算大小).
 */
public class ImageCache {

	/** 持有一个进程内共享的 ImageCache */
	public interface ImageCacheRetain {
		ImageCache getImageCache();

		void setImageCache(ImageCache imageCache);
	}

	/** 缓存参数 */
	public static class ImageCacheParams {
		/** 内存缓存大小(字节), 由 setMemCacheSizePercent 设置 */
		public int memCacheSize;
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

		public ImageCacheParams(Context context, String uniqueName) {
		}

		/**
		 * 内存缓存取应用可用内存的 percent, 如 0.25f.
		 */
		public void setMemCacheSizePercent(Context context, float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}

	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount());
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(key, bitmap);
	}
}
