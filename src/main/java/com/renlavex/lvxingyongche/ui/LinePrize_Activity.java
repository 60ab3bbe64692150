/*
 * Shows two pages of LineprizeFragment lists under a two-tab header whose single indicator view
 * slides with a translate animation. onCreate binds the views, registers with EventBus and builds
 * the animations, then init fills the location text, requests the driver's start cities and wires
 * up the pager. currentIndex is shared by page swipes and tab clicks to track which tab is marked
 * selected. A "changeTag" bus event jumps to page 0, and the header buttons either close the
 * screen or open WodeActivity.
 */
package com.renlavex.lvxingyongche.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.fragment.DriverFragment;
import com.renlavex.lvxingyongche.ui.fragment.LineprizeFragment;
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LinePrize_Activity extends BaseFragment{
    @Bind(R.id.return_img)
    ImageView return_img;

    @Bind(R.id.local_txt)
    TextView local_txt;

    @Bind(R.id.common_no_owner)
    LinearLayout no_owner;

    @Bind(R.id.owner_authentication)
    TextView check_txt;

    @Bind(R.id.viewpager)
    ViewPager viewpager;
    /**
     * The one indicator view that anim0 and anim1 move between the two tab positions.
     */
    private View tab;
    private TextView[] tabs;
    /**
     * Index of the selected tab and page, 0 or 1; it must name the tab whose selected flag is
     * currently true.
     */
    private int currentIndex;
    private TranslateAnimation anim0,anim1;
    List<Fragment> frm_list;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering "changeTag" events
        // to this instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_lineprize);
        // Binding must run before init, which reads the bound fields.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The animations must exist before init, because the page listener installed there starts
        // them.
        init_amim();
        init();

    }

    private void init() {

        // Only a validation status of "2" hides the no-owner banner; any other value leaves it
        // shown.
        if ( DriverFragment.drivervalidatestatus.equals("2")  ) {
            no_owner.setVisibility(View.GONE);
        }


        // Shows the "local" extra until the Get_City response, if any, overwrites it.
        local_txt.setText(getIntent().getStringExtra("local"));
        Get_City();
        tabs = new TextView[2];
        tabs[0] = (TextView) findViewById(R.id.message_tv0);
        tabs[1] = (TextView) findViewById(R.id.message_tv1);
        tab = findViewById(R.id.message_tab0);
        frm_list=new ArrayList<>();
        LineprizeFragment quotedFragment=new LineprizeFragment();
        Bundle quotedArgs=new Bundle();
        quotedArgs.putString("type","2");
        quotedFragment.setArguments(quotedArgs);
        LineprizeFragment unquotedFragment=new LineprizeFragment();
        Bundle unquotedArgs=new Bundle();
        unquotedArgs.putString("type","1");
        unquotedFragment.setArguments(unquotedArgs);
        // Insertion order fixes the page index: page 0 gets type "2" and page 1 gets type "1".
        frm_list.add(quotedFragment);
        frm_list.add(unquotedFragment);
        viewpager.setAdapter(new MsgPageAdapter(getSupportFragmentManager(),frm_list));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                //将滑动到的页面对应到的 item  设置为选中
                tab.clearAnimation();
                // Page 0 plays anim1, which slides the indicator from one width right back to its
                // own place; page 1 plays anim0, which slides it one width right.
                if(index==0){
                    tab.startAnimation(anim1);
                }else if(index==1){
                    tab.startAnimation(anim0);
                }

                // The old tab is cleared using currentIndex before it is updated, so exactly one
                // tab stays selected.
                tabs[currentIndex].setSelected(false);
                tabs[index].setSelected(true);
                currentIndex=index;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置默认选中第二条item
        currentIndex=1;
        // Starts on page 1, and tab 1 is marked selected directly.
        viewpager.setCurrentItem(currentIndex);
        tabs[currentIndex].setSelected(true);
    }
    /**
     * Clicking the already selected tab does nothing. An id other than the two tabs leaves
     * currentIndex unchanged, so the same tab is selected again.
     */
    public void onTabClick(View v){
        // selected 表示的是 点击的是 已经选中的item  不做改变
        if(!v.isSelected()){
            //让之前选中的item变为 未选中状态
            tabs[currentIndex].setSelected(false);
            switch (v.getId()) {

                case R.id.message_tv0:
                    currentIndex=0;
                    break;

                case R.id.message_tv1:
                    currentIndex=1;
                    break;

                default:
                    break;
            }
            tabs[currentIndex].setSelected(true);
            viewpager.setCurrentItem(currentIndex,true);

        }
    }
    /**
     * Returns the fragment instances built in init rather than creating new ones, so page count
     * and order follow frm_list.
     */
    static class MsgPageAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MsgPageAdapter(FragmentManager fm,List<Fragment> list) {
            super(fm);
            this.list=list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
    /**
     * The order_id payload is not used; any int posted with tag "changeTag" scrolls to page 0, and
     * onPageSelected then updates the tabs.
     */
    @Subscriber(tag = "changeTag")
    public void changeTag(int order_id) {
        viewpager.setCurrentItem(0,true);
    }

    /**
     * RELATIVE_TO_SELF with 1f means one width of the indicator itself. Fill before and after keep
     * the view at the start offset before the 300 ms run and at the end offset after it.
     */
    private void init_amim() {
        anim0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0);
        anim0.setFillBefore(true);
        anim0.setFillAfter(true);
        // 执行时间
        anim0.setDuration(300);

        anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0);
        anim1.setFillBefore(true);
        anim1.setFillAfter(true);
        anim1.setDuration(300);
    }
    @OnClick({R.id.return_img,R.id.owner_authentication})
    public void click(View v) {
        switch (v.getId()) {

            case R.id.return_img:
                this.finish();
                break;
            // Opens WodeActivity with charterFlag 2 and openlayout false.
            case R.id.owner_authentication:
                Intent intent=new Intent(this,WodeActivity.class);
                intent.putExtra("charterFlag",2);
                intent.putExtra("openlayout", false);
                startActivity(intent);
                break;

            default:
                break;

        }
    }
    /**
     * Posts the user ticket as "token" and, when the status is "1", lists every returned area name
     * in local_txt.
     */
    private void Get_City() {
        String url = "https://api.example:8443/lvxingyongche/driver/startCity.json";

        HashMap<String, String> params = new HashMap<>();
        params.put("token", myApp.getUserTicket());

        RemoteDataHandler.asyncTokenPost(url, this,  false,
                params, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData resData) {
                        String str = resData.getJson();
                        // A null or empty response body is ignored, and local_txt keeps the
                        // "local" extra.
                        if (str != null && !str.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                String status = jsonObject.getString("status");
                                // "data" is read before status is checked, so a reply without it
                                // throws and is only printed, even when the status is not "1".
                                JSONObject data = jsonObject.getJSONObject("data");
                                if ( "1".equals(status)) {
                                    JSONArray list = data.getJSONArray("list");
                                    StringBuilder area = new StringBuilder();
                                    for (int i=0;i<list.length();i++) {
                                        String areaName = list.getJSONObject(i).getString("areaname");
                                        // Each name is followed by two spaces and trim drops the
                                        // last pair: names "A" and "B" build "A  B  ", which
                                        // becomes "A  B".
                                        area.append(areaName).append("  ");
                                    }
                                    local_txt.setText("*您当前所选择地区为:"+area.toString().trim());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
