/*
 * Two enum singletons, each holding one ImageCache: CacheHelper gives default fetchers INSTANCE
 * and PNG fetchers PNG_INSTANCE.
 */
package com.velvidex.travel.cache;

/**
 * 图片缓存
 */

public enum ImageCacheGlobal implements ImageCache.ImageCacheRetain {
	INSTANCE, PNG_INSTANCE;

	private ImageCache imageCache;

	@Override
	public ImageCache getImageCache() {
		return imageCache;
	}

	@Override
	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

}
