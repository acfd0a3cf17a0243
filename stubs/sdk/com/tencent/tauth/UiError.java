/*
 * Stand-in for the QQ open SDK's error object (com.tencent.tauth.UiError), here so the app's own code
 * runs; not the real SDK.
 */
package com.tencent.tauth;

public class UiError {
}
