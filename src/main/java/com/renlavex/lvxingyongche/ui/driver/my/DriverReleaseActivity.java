/*
 * Publishes a hobby post from a title and a body. On submit it needs a login token, picks one of
 * ten fixed picture URLs at random and posts the fields to the hobby endpoint. A status of "1"
 * posts an EventBus event tagged "updata_act_list" so subscribers can refresh. When the response
 * parses, the server message and status are shown in a toast whatever the outcome.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class DriverReleaseActivity extends BaseActivity {
    private EditText title, content;
    /**
     * Pool for picUrl: release picks an index from 0 to 9, which covers exactly its ten entries.
     */
    private String[] picUrls;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        title = (EditText) findViewById(R.id.release_title);
        content = (EditText) findViewById(R.id.release_content);
        picUrls = new String[]{
                "http://b.hiphotos.baidu.com/image/pic/item/63d0f703918fa0ecf1d360b5239759ee3d6ddb76.jpg",
                "http://d.hiphotos.baidu.com/image/pic/item/dbb44aed2e738bd46835b689a48b87d6277ff976.jpg",
                "http://d.hiphotos.baidu.com/image/pic/item/b2de9c82d158ccbf1fabb1821cd8bc3eb1354176.jpg",
                "http://g.hiphotos.baidu.com/image/h%3D360/sign=369b7bde229759ee555066cd82fa434e/0dd7912397dda14493557361b6b7d0a20df48680.jpg",
                "http://img1.qunarzz.com/sight/p0/1411/b8/334d5e16e5b8b6a6232380a8df67afee.water.jpg_710x360_97dfc6f9.jpg",
                "http://www.rmhb.com.cn/chpic/htdocs/china/200906/images/P60-63/p60-63_4.JPG",
                "http://images.dayoo.com/world/57402/img/attachement/jpg/site1/20141027/001372aad0b915b8473a4c.jpg" ,
                "http://pic.baike.soso.com/p/20140523/20140523105815-543517665.jpg" ,
                "http://file27.mafengwo.net/M00/10/EE/wKgB6lO6xuGAKMooAAQP5j7nJ6430.jpeg" ,
                "http://b.hiphotos.baidu.com/image/pic/item/3c6d55fbb2fb43166c2e7ec225a4462309f7d350.jpg"
        };

    }

    /**
     * Dispatches by view id: the back layout finishes the screen and the right-hand text submits.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.release_linearLayoutBack:
                finish();
                break;

            case R.id.release_right_tv:
                release();
                break;
            default:
                break;
        }
    }

    private void release() {
        // Both fields are trimmed but not checked, so an empty title or body is still sent as an
        // empty string.
        String str_title = title.getText().toString().trim();
        String str_content = content.getText().toString().trim();
        // An absent or empty ticket stops here with a toast, before any request is built.
        String token = myApp.getUserTicket();
        if (null == token || "".equals(token)) {
            Toast.makeText(this, "你还未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "https://api.example:8443/lvxingyongche/hobby/pubHobby.json";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("token",token );
        params.put("hobbyType", "0");
        params.put("areaId", "1");//暂时写1
        // 随机选一张配图
        int picIndex = new Random().nextInt(10);
        params.put("picUrl", picUrls[picIndex]);
        params.put("hobbyTitle", str_title);
        params.put("hobbyContent", str_content);
        RemoteDataHandler.asyncPost(url,params, this, false, new RemoteDataHandler.Callback(){
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                try {
                    // A body that does not parse, or lacks status or message, is only logged and
                    // shows no toast.
                    JSONObject jso = new JSONObject(json);
                    String status = jso.getString("status");
                    String msg = jso.getString("message");
                    if("1".equals(status)){
                        // The payload is an empty Object; subscribers are matched by the tag
                        // alone.
                        EventBus.getDefault().post(new Object(), "updata_act_list");
                    }
                    // Shown for success and failure alike, with the raw status appended to the
                    // message.
                    Toast.makeText(DriverReleaseActivity.this,msg+" "+status,Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
