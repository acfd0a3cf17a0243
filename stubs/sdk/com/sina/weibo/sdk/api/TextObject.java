/*
 * Stand-in for the Weibo SDK's text message part (com.sina.weibo.sdk.api.TextObject), here so the app's
 * own code runs; not the real SDK.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
