/*
 * Stand-in for the QQ open SDK's callback interface (com.tencent.tauth.IUiListener), here so the app's
 * own code runs; not the real SDK.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
