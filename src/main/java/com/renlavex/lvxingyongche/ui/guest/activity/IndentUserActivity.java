/*
 * Shows the profile of the other party on an order, plus two review pages under a sliding tab.
 * onCreate reads the order extras and builds the pages and listeners. It then posts one of two
 * async requests: the driver's details, or, when driverFlag is set, a guest's nickname and photo,
 * with the driver-only views hidden. The reply callbacks fill the bound views, and both tab labels
 * also show the good and bad review counts. The evaluate link shows only for orderStatus 4 and
 * opens Driver_Evaluate.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.adapter.HorizontalListViewAdapter;
import com.renlavex.lvxingyongche.common.ImageLoader;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.widget.HorizontalListView;
import com.renlavex.lvxingyongche.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndentUserActivity extends BaseFragment {

    @Bind(R.id.account_linearLayoutBack)
    LinearLayout Back;
    @Bind(R.id.account_TextView02)
    TextView mTitleTextView;
    @Bind(R.id.account_tv0)
    TextView tv_income;
    @Bind(R.id.account_tv1)
    TextView tv_spending;
    @Bind(R.id.driver_evaluate)
    TextView driver_evaluate;
    @Bind(R.id.user_picture)
    RoundImageView user_picture;
    @Bind(R.id.driver_user)
    TextView driver_user;
    @Bind(R.id.driver_age)
    TextView driver_age;
    @Bind(R.id.driver_man)
    TextView driver_man;
    @Bind(R.id.driver_time)
    TextView driver_time;
    @Bind(R.id.driver_type)
    TextView driver_type;
    @Bind(R.id.driver_vehicle_user)
    TextView driver_vehicle;

    @Bind(R.id.account_tab0)
    View tab;
    /**
     * Both tab labels in page order, set by initView; index i must match ViewPager page i, which
     * onPageSelected and onTabClick rely on.
     */
    private TextView[] tabs;
    /**
     * Index, 0 or 1, of the page whose label is currently selected.
     */
    private int currentIndex;
    /**
     * anim0 slides the tab indicator one of its own widths right for page 1, and anim1 slides it
     * back for page 0; both are built in init.
     */
    private TranslateAnimation anim0, anim1;

    @Bind(R.id.account_viewpager)
    ViewPager viewPager;
    @Bind(R.id.driver_vehicle)
    RelativeLayout driver_vehicle_layout;
    @Bind(R.id.view_gone)
    View view_gone;

    @Bind(R.id.horizontalListView)
    HorizontalListView hListView;
    /**
     * Replaced by a new adapter on every successful driver load.
     */
    HorizontalListViewAdapter hListViewAdapter;

    /**
     * Only the value "4" keeps the evaluate link and view_gone visible.
     */
    private String orderStatus;
    /**
     * Id of the other party: sent as driverId or userId, and passed to both review pages and
     * Driver_Evaluate.
     */
    String userid;
    String orderid;
    /**
     * true selects the guest layout: the driver-only views are hidden and loadUserInfo is used.
     */
    private boolean driverFlag;

    private int ordertype;

    /**
     * Static, so it outlives this screen and is shared with any other reader. loadDriverDetail
     * swaps in a fresh array before filling it, so an earlier driver's car pictures don't pile up.
     */
    public static JSONArray jsonArrays1 = new JSONArray();
    /**
     * Static handle to the most recently created screen, assigned in onCreate once setup is done.
     */
    public static IndentUserActivity instance;
    /**
     * Review type ids passed to the pages: evaluatesid 1 to the first (good-review) page,
     * evaluateid 2 to the second.
     */
    private int evaluateid = 2;
    private int evaluatesid = 1;

    /**
     * ButterKnife.bind must run before init, initView and Click, since all three touch bound
     * fields. init builds the animations that initView's page listener plays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        driverFlag = intent.getBooleanExtra("driverFlag", false);
        orderStatus = intent.getStringExtra("orderStatus");
        userid = intent.getStringExtra("userid");
        orderid = intent.getStringExtra("orderid");
        ordertype = intent.getIntExtra("ordertype", 0);
        init();
        initView();
        Click();
        // orderStatus must be present in the intent for this check; any value other than "4" hides
        // the evaluate link and view_gone.
        if (!orderStatus.equals("4")) {
            view_gone.setVisibility(View.GONE);
            driver_evaluate.setVisibility(View.GONE);
        }
        instance = this;
        // Guest branch: hides the car, car-picture, service-count, join-date and age views,
        // retitles the screen and loads the guest's info instead of a driver's.
        if (driverFlag) {
            driver_vehicle_layout.setVisibility(View.GONE);
            hListView.setVisibility(View.GONE);
            driver_vehicle.setVisibility(View.GONE);
            driver_type.setVisibility(View.GONE);
            driver_man.setVisibility(View.GONE);
            driver_time.setVisibility(View.GONE);
            driver_age.setVisibility(View.GONE);
            mTitleTextView.setText("客人详情");
            loadUserInfo();
        } else {
            hListView.setVisibility(View.VISIBLE);

            loadDriverDetail();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The evaluate click sends orderid and userid, plus driverFlag as the string "2" for the guest
     * view or "1" for the driver view, not as a boolean.
     */
    private void Click() {
        Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });
        driver_evaluate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndentUserActivity.this, Driver_Evaluate.class);
                intent.putExtra("orderid", orderid);
                intent.putExtra("userid", userid);
                if (driverFlag) {

                    intent.putExtra("driverFlag", "2");

                } else {
                    intent.putExtra("driverFlag", "1");
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Posts driverId=userid and fills the driver views from the reply's data object. An empty
     * reply is ignored and a status other than "1" shows message as a toast. org.json's getString
     * throws on an absent key, so the catch skips every update after the first missing field. For
     * example, a reply without carpic leaves the car list and join date unset.
     */
    private void loadDriverDetail() {
        String url = "http://api.example:8080/lvxingyongche/driver/driverdetail.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("driverId", userid);
        RemoteDataHandler.asyncLoginPost(url, params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                final String json = data.getJson();
                if (json == null || json.equals("")) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(json);
                    // status and message are both read before the branch, so a reply with no
                    // message key throws even when status is "1".
                    String status = obj.getString("status");
                    String message = obj.getString("message");
                    if (status.equals("1")) {
                        String dataStr = obj.getString("data");
                        // getString gives a nested object back as its JSON text, which is parsed
                        // again here.
                        JSONObject dataObj = new JSONObject(dataStr);

                        String drivername = dataObj.getString("drivername");
                        // Shows only the first character followed by 师傅, so a drivername of "Li
                        // Ming" shows "L师傅". Empty or literal "null" text leaves the view as it
                        // was.
                        if (drivername != null && !drivername.equals("null") && !drivername.isEmpty()) {
                            char firstChar = drivername.charAt(0);
                            driver_user.setText("" + firstChar + "师傅");
                        }
                        String drvierdervednum = dataObj.getString("drvierdervednum");
                        // getString returns a JSON null as the text "null", so that case falls
                        // back to a count of 0.
                        if (drvierdervednum != null && !drvierdervednum.equals("null")) {
                            driver_man.setText("已服务" + drvierdervednum + "人");
                        } else {
                            driver_man.setText("已服务0人");
                        }

                        String haoping = dataObj.getString("haoping");
                        if (haoping != null && !haoping.equals("null")) {
                            tv_income.setText("好评(" + haoping + ")");
                        }
                        String chaping = dataObj.getString("chaping");
                        if (chaping != null && !chaping.equals("null")) {
                            tv_spending.setText("差评(" + chaping + ")");
                        }
                        String cartypename = dataObj.getString("cartypename");
                        if (cartypename != null && !cartypename.equals("null")) {
                            driver_type.setText(cartypename);
                        } else {
                            driver_type.setText("未填写");
                        }
                        String drviercarbrand = dataObj.getString("drviercarbrand");
                        // A blank or null brand clears the view instead of leaving the layout's
                        // default text.
                        if (TextUtils.isEmpty(drviercarbrand) || "null".equals(drviercarbrand)) {
                            drviercarbrand = "";
                        }
                        driver_vehicle.setText(drviercarbrand);
                        String ageString = dataObj.getString("age");
                        if (ageString != null && !ageString.equals("null")) {
                            driver_age.setText(ageString);
                        }
                        String path = dataObj.getString("userpic");
                        final ImageView imageView = user_picture;
                        if (!TextUtils.isEmpty(path) && !"null".equals(path) && path.startsWith("http://")) {
                            ImageLoader.getInstance().asyncLoadBitmap(path,
                                    new ImageLoader.ImageCallback() {

                                        @Override
                                        public void imageLoaded(Bitmap bmp, String url) {
                                            if (bmp != null) {
                                                imageView.setImageBitmap(bmp);
                                            } else {
                                                imageView.setBackgroundResource(R.drawable.ic_launcher);
                                            }
                                        }
                                    });
                        }
                        // Reset before the copy below, so the array holds only this reply's car
                        // pictures.
                        jsonArrays1 = new JSONArray();
                        String datas = dataObj.getString("carpic");
                        JSONArray jsons = new JSONArray(datas);
                        for (int i = 0; i < jsons.length(); i++) {
                            jsonArrays1.put(jsons.get(i));

                        }

                        // A new adapter over the refreshed array, since the old one was built on
                        // the previous array object.
                        hListViewAdapter = new HorizontalListViewAdapter(IndentUserActivity.this, jsonArrays1);
                        hListView.setAdapter(hListViewAdapter);
                        // new Date takes epoch milliseconds, formatted in the default time zone;
                        // 86400000 prints as 1970年01月02日 in UTC, followed by 入驻.
                        long drivervalidatetime = dataObj.getLong("drivervalidatetime");
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                        Date d = new Date(drivervalidatetime);
                        String validateDate = format.format(d);
                        driver_time.setText(validateDate + "入驻");
                    } else {
                        Toast.makeText(IndentUserActivity.this, message, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the guest's info by userId. Empty, failed and malformed responses are handled the same
     * way as in loadDriverDetail.
     */
    private void loadUserInfo() {
        String url = "http://api.example:8080/lvxingyongche/ucdriverorder/userInfo.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userid);
        RemoteDataHandler.asyncLoginPost(url, params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                final String json = data.getJson();
                if (json == null || json.equals("")) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(json);
                    String status = obj.getString("status");
                    String message = obj.getString("message");
                    if (status.equals("1")) {
                        String dataStr = obj.getString("data");
                        JSONObject dataObj = new JSONObject(dataStr);

                        // The guest's nickname is shown in full, unlike the first-character form
                        // used for drivers.
                        String usernick = dataObj.getString("usernick");
                        if (usernick != null && !usernick.equals("null")) {
                            driver_user.setText(usernick);
                        }

                        String haoping = dataObj.getString("haoping");
                        if (haoping != null && !haoping.equals("null")) {
                            tv_income.setText("好评(" + haoping + ")");
                        }
                        String chaping = dataObj.getString("chaping");
                        if (chaping != null && !chaping.equals("null")) {
                            tv_spending.setText("差评(" + chaping + ")");
                        }

                        String path = dataObj.getString("userpic");
                        final ImageView imageView = user_picture;
                        if (!TextUtils.isEmpty(path) && !"null".equals(path) && path.startsWith("http://")) {
                            ImageLoader.getInstance().asyncLoadBitmap(path,
                                    new ImageLoader.ImageCallback() {

                                        @Override
                                        public void imageLoaded(Bitmap bmp, String url) {
                                            if (bmp != null) {
                                                imageView.setImageBitmap(bmp);
                                            } else {
                                                imageView.setBackgroundResource(R.drawable.ic_launcher);
                                            }
                                        }
                                    });
                        }
                    } else {
                        Toast.makeText(IndentUserActivity.this, message, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Needs the bound fields because it configures user_picture. Both slides last 300 ms and keep
     * their end position through the fill flags, so the indicator stays where the last slide left
     * it.
     */
    private void init() {


        anim0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0);
        anim0.setFillBefore(true);
        anim0.setFillAfter(true);
        anim0.setDuration(300);

        anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        anim1.setFillBefore(true);
        anim1.setFillAfter(true);
        anim1.setDuration(300);


        //设置显示类型
        user_picture.setType(1);
        //设置角度
        user_picture.setBorderRadius(5);

    }


    /**
     * Builds both review pages up front with the same userid and driverFlag; their order must
     * match tabs, since page index and label index are used interchangeably.
     */
    void initView() {

        tabs = new TextView[]{tv_income, tv_spending};
        List<Fragment> data = new ArrayList<Fragment>();
        data.add(UserCommentFragment.newInstance(evaluatesid, userid, driverFlag));
        data.add(UserCommentFragments.newInstance(evaluateid, userid, driverFlag));

        MyAccountPagerAdapter adapter = new MyAccountPagerAdapter(
                getSupportFragmentManager(), data);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clearing first stops a slide still in progress before the new one starts.
                tab.clearAnimation();
                if (position == 0) {
                    tab.startAnimation(anim1);
                } else if (position == 1) {
                    tab.startAnimation(anim0);
                }
                // Deselects the previous label, then selects the new one and records it as
                // currentIndex.
                tabs[currentIndex].setSelected(false);
                tabs[position].setSelected(true);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts on page 0 with its label selected by hand, matching the initial page.
        currentIndex = 0;
        tabs[currentIndex].setSelected(true);
        viewPager.setCurrentItem(currentIndex, true);
    }

    /**
     * Clicking the label that is already selected does nothing. Otherwise the label's id picks the
     * index, and setCurrentItem changes the page, which runs the page listener's slide.
     */
    public void onTabClick(View v) {
        if (!v.isSelected()) {
            tabs[currentIndex].setSelected(false);

            switch (v.getId()) {
                case R.id.account_tv0:
                    currentIndex = 0;
                    break;
                case R.id.account_tv1:
                    currentIndex = 1;
                    break;
            }
            tabs[currentIndex].setSelected(true);
            viewPager.setCurrentItem(currentIndex, true);
        }
    }


    /**
     * A static nested class, so it holds no reference to the screen. It returns the prebuilt
     * fragments by position, so getCount is 2 for the list initView passes.
     */
    static class MyAccountPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> data;

        public MyAccountPagerAdapter(FragmentManager fragmentManager,
                                     List<Fragment> data) {
            super(fragmentManager);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }

    /**
     * Only the back layout id is handled; any other view id has no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_linearLayoutBack:
                this.finish();
                break;
        }
    }


}
