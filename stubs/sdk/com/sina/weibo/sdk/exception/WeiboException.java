/*
 * Stand-in for the Weibo SDK's exception (com.sina.weibo.sdk.exception.WeiboException), here so the
 * app's own code runs; not the real SDK.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
