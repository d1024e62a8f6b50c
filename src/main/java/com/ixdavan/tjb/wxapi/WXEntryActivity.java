/*
 * Adds nothing to Umeng's WXCallbackActivity; it only places that handler under this package.
 */
package com.ixdavan.tjb.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
