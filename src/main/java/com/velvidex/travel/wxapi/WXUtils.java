/*
 * Encodes a Bitmap as PNG bytes, for example for a share thumbnail.
 */
package com.velvidex.travel.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具。
 */
public class WXUtils {

	/**
	 * 把图片压成 PNG 字节（分享缩略图 thumbData）；needRecycle 为 true 时随后回收图片。
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bitmap is unusable after this, so callers pass true only when they no longer
			// need it.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
