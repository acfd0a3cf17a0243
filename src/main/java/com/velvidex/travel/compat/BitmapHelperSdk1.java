/*
 * Fallback bitmap helper that ignores scale and screen density. It decodes images at their natural
 * size and returns dp, px and unit sizes unchanged, so dip2px(context, 10f) gives 10f.
 */
package com.velvidex.travel.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

final class BitmapHelperSdk1 implements BitmapHelper.IHelper {

	@Override
	public final Bitmap decodeFile(String pathName, float scale) {
		return BitmapFactory.decodeFile(pathName);
	}

	@Override
	public final Bitmap decodeStream(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * The scale argument is dropped; this decodes exactly like the one-argument overload.
	 */
	@Override
	public final Bitmap decodeStream(InputStream is, float scale) {
		return decodeStream(is);
	}

	@Override
	public final float dip2px(Context context, float dpValue) {
		return dpValue;
	}

	@Override
	public float px2dip(Context context, float pxValue) {
		return pxValue;
	}

	@Override
	public float convertUnitToPixel(Context context, int unit, float size) {
		return size;
	}

}
