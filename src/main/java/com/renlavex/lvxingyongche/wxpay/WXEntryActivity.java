/*
 * Empty subclass that takes all its WeChat callback behaviour from WXCallbackActivity.
 */
package com.renlavex.lvxingyongche.wxpay;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
