/*
 * Callback that receives the adapter view which should load more data.
 */
package com.velvidex.travel.interfaces;

import android.widget.AdapterView;

/**
 * data满一屏时自动顶部或底部加载更多数据
 * @ClassName OnLoadMoreListener
 */
public interface OnLoadMoreListener {
	void onLoad(AdapterView<?> parent);
}
