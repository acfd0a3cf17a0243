/*
 * A Dialog base class that asks for a window without a title bar in onCreate.
 */
package com.velvidex.travel.product;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * 产品相关弹窗的基类：不带标题栏的 Dialog，子类在 onCreate 中设置自己的布局。
 */
public class ProductRouteFeaturedCustomDialog extends Dialog {

	public ProductRouteFeaturedCustomDialog(Context context) {
		super(context);
	}

	public ProductRouteFeaturedCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added, so a subclass that calls
		// setContentView before super.onCreate makes this request throw.
		super.onCreate(savedInstanceState);
		// 子类在 super.onCreate 之后才 setContentView，此时仍可去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
