package com.velvidex.travel.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.compat.CompatUtil;

import java.io.File;
import java.io.InputStream;

/**
 * Builds ImageFetcher instances and resolves, then measures, the on-disk cache directory.
 */
public class CacheHelper {

	public static final String IMAGE_CACHE_DIR = "caches";

	/**
	 * 创建ImageFetcher
	 * 
	 * @param context
	 */
	public static ImageFetcher createImageFetcher(Context context,
			ImageCache.ImageCacheParams cacheParams, int imageWidth, int imageHeight,
			int imageId) {

		ImageFetcher mImageFetcher = new ImageFetcher(context, imageWidth,
				imageHeight);
		// Fetchers from this overload all share the cache held by ImageCacheGlobal.INSTANCE.
		mImageFetcher.addImageCache(ImageCacheGlobal.INSTANCE, cacheParams);
		mImageFetcher.setImageFadeIn(true);
		mImageFetcher.setExitTasksEarly(false);
		// An imageId of 0 means no loading placeholder is set.
		if (imageId != 0)
			mImageFetcher.setLoadingImage(imageId);
		// If the placeholder cannot be decoded, the fetcher is still returned without it.
		InputStream inputStream = null;
		try {
			inputStream = BaseApplication.getContext()
					.getResources()
					.openRawResource(R.drawable.load_pic_order_list);
			mImageFetcher.setLoadingImage3g(BitmapFactory
					.decodeStream(inputStream));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}

		return mImageFetcher;
	}

	/**
	 * 创建ImageFetcher
	 * 
	 * @param context
	 */
	public static ImageFetcher createImageFetcher(Context context,
			int imageWidth, int imageHeight, int imageId) {

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,
				IMAGE_CACHE_DIR);

		// A quarter of app memory, e.g. a 64 MB heap gives a 16 MB memory cache.
		cacheParams.setMemCacheSizePercent(context, 0.25f);

		return createImageFetcher(context, cacheParams, imageWidth, imageHeight,
				imageId);
	}

	/**
	 * 创建ImageFetcher
	 * 
	 * 
	 * @param context
	 */
	public static ImageFetcher createImageFetcher(Context context,
			int imageSize, int imageId) {

		// Square target: width and height are both imageSize.
		return createImageFetcher(context, imageSize, imageSize, imageId);

	}

	/**
	 * 创建ImageFetcher
	 * 
	 * @param context
	 */
	public static ImageFetcher createImageFetcher(Context context,
			int imageSize, int imageId, boolean isPNG) {

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				context, IMAGE_CACHE_DIR);

		cacheParams.setMemCacheSizePercent(context, 0.25f); // Set memory cache
															// to 25% of
															// app memory

		if (isPNG)
			cacheParams.compressFormat = Bitmap.CompressFormat.PNG;

		ImageFetcher mImageFetcher = new ImageFetcher(context, imageSize,
				imageSize);
		// Registered under PNG_INSTANCE instead of INSTANCE, so these fetchers use a different
		// cache holder than the other overloads.
		mImageFetcher.addImageCache(ImageCacheGlobal.PNG_INSTANCE, cacheParams);
		mImageFetcher.setImageFadeIn(true);
		mImageFetcher.setExitTasksEarly(false);

		if (imageId != 0)
			mImageFetcher.setLoadingImage(imageId);
		mImageFetcher
				.setLoadingImage3g(R.drawable.load_pic_thumbnail);

		return mImageFetcher;
	}

	/**
	 * Get a usable cache directory (external if available, internal
	 * otherwise).缓存路径
	 * 
	 * @param context
	 *            The context to use
	 * @param uniqueName
	 *            A unique directory name to append to the cache dir
	 * @return The cache dir
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		// Stays null if resolving the path throws, e.g. when the external cache dir is
		// unavailable. Callers must handle null.
		File file = null;
		try {
			// Check if media is mounted, if so, try and
			// use external cache dir
			// otherwise use internal cache dir
			final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()) ? getExternalCacheDir(context)
					.getPath() : context.getCacheDir().getPath();

			file = new File(cachePath + File.separator + uniqueName);
		} catch (Exception e) {
		}
		return file;
	}

	/**
	 * Returns 0 when the directory cannot be resolved or listed.
	 */
	public static long getCacheSize(Context context, String uniqueName) {
		long size = 0;
		File path = getDiskCacheDir(context, uniqueName);
		try {
			size = getDirSize(path);
		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * Recursive byte total of all files. listFiles returns null for a missing or non-directory
	 * path, which throws here; getCacheSize turns that into 0.
	 */
	private static long getDirSize(File dir) throws Exception {
		long size = 0;
		File[] flist = dir.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * Check if external storage is built-in or removable.
	 * 
	 * @return True if external storage is removable (like an SD card), false
	 *         otherwise.
	 */
	@TargetApi(9)
	public static boolean isExternalStorageRemovable() {
		if (CompatUtil.hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		// Before API 9 this cannot be queried, so storage is assumed removable.
		return true;
	}

	/**
	 * Get the external app cache directory.
	 * 
	 * @param context
	 *            The context to use
	 * @return The external cache dir
	 */
	@TargetApi(8)
	public static File getExternalCacheDir(Context context) {
		if (CompatUtil.hasFroyo())
			return context.getExternalCacheDir();
		else {
			// Before Froyo we need to construct the external cache dir ourselves
			final String cacheDir = "/Android/data/" + context.getPackageName()
					+ "/cache/";
			return new File(Environment.getExternalStorageDirectory()
					.getPath() + cacheDir);
		}
	}
}
