package com.velvidex.travel.dialog;

import android.content.Context;

import com.velvidex.travel.R;

/**
 * 非wifi播放视频提示框: 提示文字 + 两个按钮, 由 Builder 创建. 按钮只回调监听器, 由调用方关闭.
 */
public class CustomVedioNoficationDialog extends CustomExchangeDialog {

	public CustomVedioNoficationDialog(Context context) {
		super(context, R.style.video_dialog);
	}

	public static class Builder extends CustomExchangeDialog.Builder {
		public Builder(Context context) {
			super(context, R.style.video_dialog, R.layout.dialog_video_notification);
		}
	}
}
