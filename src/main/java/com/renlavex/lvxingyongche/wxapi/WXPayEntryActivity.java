/*
 * Receives the WeChat payment result and confirms it with the server before closing the payment
 * screens. onCreate and onNewIntent pass their intent to the WeChat API, which reports back
 * through onResp. Any nonzero errCode clears Bimp.tempSelectBitmap and closes WXPayActivity and
 * this screen. An errCode of 0 starts GetServerStatus, which asks for the order status every 2
 * seconds until it reads 1 or runs out of retries. It then shows GuestOrderPayActivity's dialog or
 * a delay notice.
 */
package com.renlavex.lvxingyongche.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;
import com.renlavex.lvxingyongche.utils.Bimp;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.MyTitleLayout;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private MyTitleLayout topTitle;
    private IWXAPI api;
    private MyProcessDialog dialog;
    /**
     * Counts retries across GetServerStatus calls and is never reset, so one instance sends at
     * most 21 requests.
     */
    private int pollCount=0;
    /**
     * Set to 1 in onResp on a nonzero errCode.
     */
    private int flg=0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_entry_pay);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        topTitle = (MyTitleLayout) findViewById(R.id.topTitle);
        topTitle.setTitle("正在完成支付");
        topTitle.setRightTextVisible(false);
        dialog=new MyProcessDialog(this);
        dialog.show();
        dialog.setMsg("正在完成支付");

        // Reads 1 only if onResp already ran inside the handleIntent call above.
        if (flg==1){
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest launch before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Only responses of type 5 are acted on; all others are ignored.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                GetServerStatus();
            } else {
                Bimp.tempSelectBitmap.clear();
                if (WXPayActivity.instance != null) {
                    WXPayActivity.instance.finish();
                }
                flg=1;
                finish();
            }
        }
    }

    // Polls the server for the order's payment status, retrying up to 20 times
    public void GetServerStatus(){
        String url="http://server.example:8080/lvxingyongche/wxpay/orderStatus.json";
        // The endpoint switches when GuestOrderPayActivity.isCustom is 1; both endpoints take the
        // same orderid parameter.
        if(GuestOrderPayActivity.isCustom==1){
            url="http://api.example:8080/lvxingyongche/wxpay/pOrderStatus.json";
        }
        HashMap<String, String> params=new HashMap<String, String>();
        // The order id is read from the WXOrderId preferences, so it must be saved there before
        // the payment returns.
        String orderId=getSharedPreferences("WXOrderId",Context.MODE_PRIVATE).getString("orderId","");
        params.put("orderid", orderId);
        RemoteDataHandler.asyncLoginPost(url, params,new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                String json=data.getJson();
                // A null or empty body ends polling without closing the dialog.
                if (json!=null&&!json.equals("")) {
                 try {
                    JSONObject jsonObject=new JSONObject(json);
                    // The data field must exist; a missing field or malformed JSON throws
                    // JSONException, which is printed and ends polling with the dialog still
                    // showing.
                    String status=jsonObject.getString("data");
                    if (status.equals("1")) {
                        WXPayEntryActivity.this.dialog.dismiss();
                        if (WXPayActivity.instance!=null){
                            WXPayActivity.instance.finish();
                        }
                        GuestOrderPayActivity.guestOrderPayActivity.showDialog();
                        WXPayEntryActivity.this.finish();
                    }else {
                        // Retries are 2 seconds apart, so the 20 retries wait at least 40 seconds
                        // before the delay notice.
                        if (pollCount<20) {
                            pollCount++;
                            new Handler().postDelayed(new Runnable() {
                                public void run() { GetServerStatus(); }
                            }, 2000);
                        }else {
                            WXPayEntryActivity.this.dialog.dismiss();
                            Bimp.tempSelectBitmap.clear();
                            Toast.makeText(WXPayEntryActivity.this, "服务器延迟，订单正在处理中，请到个人中心查看", Toast.LENGTH_SHORT).show();
                            if (WXPayActivity.instance!=null){
                                WXPayActivity.instance.finish();
                            }
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            }
    });
    }
}
