/*
 * Stand-in for the WeChat SDK's pay answer (com.tencent.mm.sdk.modelpay.PayResp), here so the app's own
 * code runs; not the real SDK. The stand-in never pays: its answer is always errCode -2 (cancelled).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public static final int TYPE = 5;
}
