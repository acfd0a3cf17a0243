/*
 * Stand-in for the Weibo SDK's image message part (com.sina.weibo.sdk.api.ImageObject), here so the
 * app's own code runs; not the real SDK. Nothing reads the image back, so it is not kept.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	public void setImageObject(Bitmap bitmap) {
	}
}
