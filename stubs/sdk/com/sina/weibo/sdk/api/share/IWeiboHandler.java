/*
 * Stand-in for the Weibo SDK's answer handler (com.sina.weibo.sdk.api.share.IWeiboHandler), here so the
 * app's own code runs; not the real SDK.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
