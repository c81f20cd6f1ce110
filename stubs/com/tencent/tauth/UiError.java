/*
 * Stand-in for the QQ SDK's com.tencent.tauth.UiError: the error passed to IUiListener.onError
 * (the Tencent stand-in never reports one).
 */
package com.tencent.tauth;

public class UiError {
}
