package com.velvidex.travel.dialog;

import android.content.Context;

import com.velvidex.travel.R;

/**
 * 非wifi播放视频提示框: 兑换确认框的 Builder 换用视频提示的样式和布局; create() 给出的是 CustomExchangeDialog.
 * 按钮只回调监听器, 由调用方关闭.
 */
public class CustomVedioNoficationDialog {

	public static class Builder extends CustomExchangeDialog.Builder {
		public Builder(Context context) {
			super(context, R.style.video_dialog, R.layout.dialog_video_notification);
		}
	}
}
