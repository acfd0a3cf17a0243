/*
 * Stand-in for the WeChat SDK's answer base (com.tencent.mm.sdk.modelbase.BaseResp), here so the app's own
 * code runs; not the real SDK. errCode: 0 = ok, -2 = cancelled by the user. getType(): 1 = sign-in
 * (SendAuth.Resp), 5 = pay (PayResp).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
