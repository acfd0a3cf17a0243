/*
 * Stand-in for the Weibo SDK's share answer (com.sina.weibo.sdk.api.share.BaseResponse), here so the
 * app's own code runs; not the real SDK. errCode 0 = sent, 1 = cancelled, 2 = failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
