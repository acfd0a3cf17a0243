/*
 * Converts dp sizes to pixels, either through WindowUtil or by multiplying by the given context's
 * display density. The nested interface only declares bitmap decoding and unit-conversion
 * signatures.
 */
package com.velvidex.travel.compat;

import android.content.Context;
import android.graphics.Bitmap;

import com.velvidex.travel.utils.WindowUtil;

import java.io.InputStream;

/**
 * 图片解码与 dp/px 换算
 */
public final class BitmapHelper {

	interface IHelper {

		Bitmap decodeFile(String pathName, float scale);

		Bitmap decodeStream(InputStream is);

		Bitmap decodeStream(InputStream is, float scale);

		float dip2px(Context context, float dpValue);

		float px2dip(Context context, float pxValue);

		float convertUnitToPixel(Context context, int unit, float size);
	}

	private BitmapHelper() {
	}

	/** dp 转 px */
	public static int px(int dp) {
		return WindowUtil.dip2px(dp);
	}

	/** dp 转 px (按 context 的屏幕密度) */
	public static float dip2px(Context context, float dpValue) {
		// The result is not rounded, e.g. 10 dp at density 3.0 gives 30.0 px and 1.5 dp at density
		// 1.5 gives 2.25 px.
		return dpValue * context.getResources().getDisplayMetrics().density;
	}
}
