/*
 * Hosts the home screen, which stacks a passenger fragment and a driver fragment in one frame and
 * swaps them from two header tabs, with a side drawer showing the signed-in user's avatar, name,
 * phone and car. onCreate runs the setup in order: update check, push, EventBus registration,
 * views, image options, the ad carousel request, routing of notification extras and a one-shot
 * location fix. Network replies come back through RemoteDataHandler callbacks that write into the
 * drawer views and into shared fields such as nick, mobile and drivervalidatestatusm. While a
 * token is present, onResume queries the user and driver state again. The location fix feeds
 * cityHandler, which matches the city against a domestic list and then a foreign list and posts
 * the result as sticky EventBus events.
 */
package com.renlavex.lvxingyongche.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renlavex.autoupdata.CheckVersion;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.selectcity.SPUtils;
import com.renlavex.lvxingyongche.selectcity.SortModel;
import com.renlavex.lvxingyongche.ui.driver.activity.ReciveOrderActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverAccountActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrdersActivity;
import com.renlavex.lvxingyongche.ui.fragment.DriverFragment;
import com.renlavex.lvxingyongche.ui.fragment.GuestFragment;
import com.renlavex.lvxingyongche.ui.guest.activity.ActDetialActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.CharterActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.DingzhilvxingActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.ui.guest.my.AccountActivity;
import com.renlavex.lvxingyongche.ui.guest.my.ActActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestAssessActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrdersActivity;
import com.renlavex.lvxingyongche.ui.guest.my.MessageActivity;
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.user.SetingActivity;
import com.renlavex.lvxingyongche.user.SharePageActivity;
import com.renlavex.lvxingyongche.user.UserGuideActivity;
import com.renlavex.lvxingyongche.utils.LoginUtils;
import com.renlavex.lvxingyongche.widget.NetUtils;
import com.renlavex.lvxingyongche.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 主页，包括一些活动信息，侧边栏，等
 */
public class MainActivity extends BaseFragment {

    /**
     * Static handle set in onCreate and cleared in onDestroy, so it is null before creation and
     * after destruction.
     */
    public static MainActivity instance;
    private PushAgent mPushAgent;
    private DriverFragment drFragment;
    private GuestFragment prFragment;
    private TextView tvLeft;
    private TextView tvRight;
    public DrawerLayout mMenu;
    private String nick;
    private TextView tvLoging;
    private TextView tvMobile;
    public static String mobile;
    private RelativeLayout rlNoNet;
    private LinearLayout container;
    private TextView tvCar;
    private TextView tvCarNumber;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall outside the 1500 ms window.
     */
    long firstime = 0;
    private Intent intent;
    public RoundImageView mHeadImageView;
    public RoundImageView mHeadImageBigView;
    /**
     * Driver review status from the last isdriver.json reply; it starts at "5", so until that
     * reply arrives the check in onResume never finds "2" and the passenger profile is fetched.
     */
    private String drivervalidatestatusm = "5";
    /**
     * Static and shared with the static MyAdapter; it is built twice during onCreate, and because
     * init runs after initView, the set built in init is the one every later image load uses.
     */
    private static DisplayImageOptions options;
    private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ViewPager viewPager;
    /**
     * Ads from getAdList.json split by adtype: entries with adtype 0 go into pics0, which feeds
     * the carousel, and adtype 1 entries go into pics1.
     */
    private List<JSONObject> pics0;
    private List<JSONObject> pics1;
    /**
     * True between onResume and onPause; the carousel handler re-schedules itself only while this
     * is set.
     */
    private boolean isRunning = false;
    /**
     * Set in onPause and cleared in onResume and onNewIntent; while it is set, showGuest and
     * showDriver only restyle the tabs and skip the fragment transaction, because a commit after
     * the state has been saved throws.
     */
    private boolean isPause;
    private boolean isNetFlag;
    /**
     * Absolute page index in the carousel adapter, not an index into the ad list; take it modulo
     * the list size to find the ad or its dot.
     */
    private int currentIndex;
    /**
     * Allows the first confirmed driver status to switch to the driver tab once; later
     * confirmations in the same instance leave the chosen tab alone.
     */
    private boolean isDriver = true;
    public LocationClient mLocClient;
    /**
     * Created in locateCity and used again in onDestroy to remove the listener, so locateCity must
     * have run before destruction.
     */
    public LocationClient mLocationClient = null;
    private String role ;
    private String extone;
    private static final String TAG = "MainActivity";
    /**
     * Tags for the sticky EventBus posts that carry the located city's name and area id.
     */
    private static final String GPSCITY_NAME = "CITY_NAME";
    private static final String GPSCITY_ID = "CITY_ID";
    /**
     * Sent as areaCode with both city list requests; the shown code never changes it from "0".
     */
    private String areacode = "0";
    private List<SortModel> mChinaCityList;
    private List<SortModel> mAbroadCityList;
    /**
     * Located city name with 市 removed; cityHandler sets it on the main thread before either city
     * list is requested.
     */
    private String gpsCity;
    
    
    
    /**
     * Second static handle to the same instance, with the same lifetime as instance.
     */
    public static MainActivity mainActivity;
    /**
     * The order of steps matters: initView must bind the tab views and create the fragments before
     * openFragment calls showGuest or showDriver, and it must create the carousel views before
     * initAds' reply can fill them.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The translucent status bar needs API 19, which is why this method carries the KITKAT
        // target annotation.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main1);  
        
        //自动更新检测版本
        CheckVersion.checkUrl = "http://app.example:8080/lvxingyongche/autoUpdate/getVersion.json?configtype=1";
        // Starts the version check against the URL assigned just above, so that assignment must
        // come first.
        CheckVersion.update(this);
        
        // 推送
        instance = this;
        // Enables push for this device and reports the app start; the registration id requested
        // below is not stored here.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        UmengRegistrar.getRegistrationId(this);
        //获得eventbus 实例
        EventBus.getDefault().register(this);
        
        mainActivity = this;
        // 初始化界面
        initView();
        
        init();
        initAds();
        
        // Handles the launch intent; later intents delivered to the running instance arrive
        // through onNewIntent.
        openFragment(getIntent());

        //获取城市id name
        locateCity();

    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// The activity is paused before a new intent is delivered, so isPause is cleared first;
    	// otherwise the fragment switch inside openFragment would be skipped.
    	isPause = false;
    	openFragment(intent);
    }

    /**
     * 从通知栏进入相应界面
     */
    private void openFragment(Intent i) {
    	// Routes a notification tap by its role extra. "4" only switches to the driver tab. "3"
    	// opens the activity list. "21", "22" and "102" open driver order taking with orderType 1,
    	// 2 and 3. "1", "101", "104" and "11" open passenger orders with differing extras. "5"
    	// opens the account. "6" and "105" open driver orders. "20" and "7" open driver messages.
    	// "10" and any other value open passenger messages. A missing role does nothing.
    	role = i.getStringExtra("role");
        extone = i.getStringExtra("extone");
        Log.d(TAG, "role : "+role+"  extone : "+extone);
		// The literal string "null" is treated the same as a missing extra; extone is only logged.
		if (role!=null && !role.equals("null")) {
			if (role.equals("4")) {
				showDriver();
			} else {
				if (role.equals("3")) {
					// Screens left open from an earlier notification are finished before a new one
					// starts, so repeated taps do not stack copies of these screens.
					finishOpenScreens();
					startActivity(new Intent(MainActivity.this,	ActActivity.class));
				} else {
					if (role.equals("21")) {
						finishOpenScreens();
						showDriver();
						// The charterFlag label and the orderType number go together: 包车 with 1,
						// 拼车 with 2 and 定制 with 3, the same pairs used by the driver buttons in
						// onClick.
						Intent intent = new Intent(this,ReciveOrderActivity.class);
						intent.putExtra("charterFlag", "包车");
						intent.putExtra("orderType", 1);
						startActivity(intent);
					} else {
						if (role.equals("22")) {
							finishOpenScreens();
							showDriver();
							Intent intent = new Intent(this,ReciveOrderActivity.class);
							intent.putExtra("charterFlag", "拼车");
							intent.putExtra("orderType", 2);
							startActivity(intent);
						} else {
							if (role.equals("102")) {
								finishOpenScreens();
								showDriver();
								Intent intent = new Intent(this,ReciveOrderActivity.class);
								intent.putExtra("charterFlag", "定制");
								intent.putExtra("orderType", 3);
								startActivity(intent);
								
							} else {
								if (role.equals("1")) {
									finishOpenScreens();
									showGuest();
									Intent intent = new Intent(this,GuestOrdersActivity.class);
									intent.putExtra("Stringtype", "1");
									startActivity(intent);
								} else {
									if (role.equals("101")) {
										finishOpenScreens();
										showGuest();
										Intent intent = new Intent(this,GuestOrdersActivity.class);
										intent.putExtra("mTypeString3", "2");
										startActivity(intent);
										
									} else {
										if (role.equals("104")) {
											finishOpenScreens();
											showGuest();
											Intent intent = new Intent(this,GuestOrdersActivity.class);
											startActivity(intent);
											
										} else {
											if (role.equals("5")) {
												finishOpenScreens();
												showGuest();
												startActivity(new Intent(MainActivity.this,AccountActivity.class));
												
											} else {
												// "10" and the final fallback both open passenger
												// messages with role "1".
												if (role.equals("10")) {
													//乘客系统消息
													finishOpenScreens();
													showGuest();
													Intent intent = new Intent(this,MessageActivity.class);
													intent.putExtra("role", "1");
													startActivity(intent);
													
												} else {
													if (role.equals("20")) {
														//司机系统消息
														finishOpenScreens();
														showDriver();
														Intent intent = new Intent(this,MessageActivity.class);
														intent.putExtra("role", "2");
														startActivity(intent);
														
													} else {
														if (role.equals("6")) {
															finishOpenScreens();
															showDriver();
															startActivity(new Intent(MainActivity.this,DriverOrdersActivity.class));
															
														} else {
															if (role.equals("105")) {
																finishOpenScreens();
																showDriver();
																startActivity(new Intent(MainActivity.this,DriverOrdersActivity.class));
																
															} else {
																if (role.equals("7")) {
																	//司机推送消息
																	finishOpenScreens();
																	showDriver();
																	Intent intent = new Intent(this,	MessageActivity.class);
																	intent.putExtra("role", "2");
																	startActivity(intent);
																	
																} else {
																	if (role.equals("11")) {
																		finishOpenScreens();
																		showGuest();
																		Intent intent = new Intent(this,GuestOrdersActivity.class);
																		intent.putExtra("sTypeString", "1");
																		intent.putExtra("Stringtype", "1");
																		startActivity(intent);
																		
																	} else {
																		//乘客系统消息
																		finishOpenScreens();
																		// Fallback branch: every role code not matched above
																		// lands on passenger messages after the guest tab is
																		// shown.
																		showGuest();
																		Intent intent = new Intent(this,MessageActivity.class);
																		intent.putExtra("role", "1");
																		startActivity(intent);
																	}
																}
															}

														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
	}

    /**
     * 关闭已打开的相关界面
     */
    private void finishOpenScreens(){
    	// Each check reads a static field on the target class and finishes that screen only when
    	// the field is non-null.
    	if(GuestOrdersActivity.guestOrdersActivity != null){
    		GuestOrdersActivity.guestOrdersActivity.finish();
    	}
    	if(ReciveOrderActivity.instanceL != null){
    		ReciveOrderActivity.instanceL.finish();
    	}
    	if(ActActivity.actActivity != null){
    		ActActivity.actActivity.finish();
    	}
    	if(MessageActivity.instanceL != null){
    		MessageActivity.instanceL.finish();
    	}
    	if(AccountActivity.instance != null){
    		AccountActivity.instance.finish();
    	}
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the avatar every time the activity becomes visible, not only on first
		// creation.
		initData();
	}

	/**
	 * 获取用户信息  头像
	 */
	private void initData() {
		//获取用户信息接口
        String url = "https://app.example:8443/lvxingyongche/mbUser/getUserInfo.json";
        
        HashMap<String, String> params = new HashMap<String, String>();
        // The request is sent even without a token; only a reply with status "1" changes the
        // avatar.
        params.put("token", myApp.getUserTicket());
        
        RemoteDataHandler.asyncPost(url, params, this, false,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        if (json != null && !json.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // Only status "1" is acted on; any other status or a parse failure
                                // leaves the current images unchanged.
                                if (jsonObject.getString("status").equals("1")) {
                                	JSONObject jsonobject = jsonObject.getJSONObject("data");
                                	String headPic = jsonobject.getString("userpic");
                                	if(!headPic.equals("null") && headPic!= null){
                                		// The small header avatar and the large drawer avatar load
                                		// the same URL with the shared options.
                                		ImageLoader.getInstance().displayImage(headPic,
                                				mHeadImageView,options,animateFirstListener);
                                		ImageLoader.getInstance().displayImage(headPic,
                                				mHeadImageBigView,options,animateFirstListener);
                                	}
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
	}

	/**
	 * 初始化加载图片插件
	 */
	private void init() {
		// Replaces the options built in initView. Because init runs second in onCreate, this set,
		// with no loading placeholder and f3 on failure, is the one used for all later loads.
		options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.travel_bg_fail)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.f3) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();

        //初始化轮播广告的存储集合对象
		pics0=new ArrayList<JSONObject>();
		// Both lists start empty here, and initAds appends to them.
		pics1=new ArrayList<JSONObject>();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

        // Both fragments are added once and then toggled with hide and show, so each keeps its
        // state while the other is visible.
        prFragment = new GuestFragment();
        drFragment = new DriverFragment();

        // Activity中添加Fragment
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frameLayout, prFragment)
                .add(R.id.frameLayout, drFragment)
                .hide(drFragment)
                .show(prFragment) // 默认显示乘客界面
                .commit();


        // Drawer that holds the side menu; toggleMenu opens it and onStop closes it.
        mMenu = (DrawerLayout) findViewById(R.id.id_menu);
        // 切换头部按钮
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvRight = (TextView) findViewById(R.id.tvRight);

        // 个人头像显示
        mHeadImageView = (RoundImageView) findViewById(R.id.activity_main1_headimg_iv);
        mHeadImageBigView = (RoundImageView) findViewById(R.id.imgHead);
        // 用户名称与手机号
        tvLoging = (TextView) findViewById(R.id.tvLoging);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvCar = (TextView) findViewById(R.id.tvCar);
        tvCarNumber = (TextView) findViewById(R.id.tvCarNumber);


        viewPager = (ViewPager) findViewById(R.id.main_viewPager);
        container = (LinearLayout) findViewById(R.id.main_iv_image);
        rlNoNet = (RelativeLayout) findViewById(R.id.rlNoNet);
        //设置圆形头像的类型
        mHeadImageView.setType(RoundImageView.TYPE_CIRCLE);
        // 用ImageLoader为view加载网络图片
        options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.travel_bg_load) // 设置图片在下载期间显示的图片
                        .showImageForEmptyUri(R.drawable.travel_bg_fail)// 设置图片Uri为空或是错误的时候显示的图片
                        .showImageOnFail(R.drawable.travel_bg_fail) // 设置图片加载/解码过程中错误时候显示的图片
                        .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                        .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                        .build();
	}

	/**
	 * //各种点击事件
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed fall through and do nothing.
		int id = v.getId();
		switch (id) {
		// 切换头部
		case R.id.tvLeft:
			showGuest();

			break;
		case R.id.tvRight:
			showDriver();

			break;
		// 用户头像
		case R.id.rlPeople:
			// A signed-out user gets a toast and the login screen with a slide-in animation; a
			// signed-in user goes to the personal page.
			if (TextUtils.isEmpty(myApp.getUserTicket())) {

				Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in,
                        R.anim.push_fade_out);
			}else{
				startActivity(new Intent(MainActivity.this,WodeActivity.class));
			}
			break;

		case R.id.tvLoging:
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
            overridePendingTransition(R.anim.push_bottom_in,
                    R.anim.push_fade_out);

			break;
		// 切换到我的账户
		case R.id.rlMyAccount:
			// The same sign-in test is repeated inline here and below: a non-null, non-empty
			// ticket counts as signed in.
			if (myApp.getUserTicket() != null && !myApp.getUserTicket().equals("")) {
				startActivity(new Intent(MainActivity.this,AccountActivity.class));
			} else {
				Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		// 邀请好友
		case R.id.rlInvite:
			intent = new Intent(this, SharePageActivity.class);
			startActivity(intent);
			break;
		// 帮助
		case R.id.rlHelp:
			intent = new Intent(this, UserGuideActivity.class);
			startActivity(intent);
			break;
		// 显示（设置）
		case R.id.rlSetting:
			intent = new Intent(this, SetingActivity.class);
			startActivity(intent);
			break;
		//'赠送'
		case R.id.driver_gift:
			if(myApp.getUserTicket() != null && !myApp.getUserTicket().equals("")){
				intent = new Intent(this, WodeActivity.class);
				// Opens the personal page with charterFlag 2 and openlayout false.
				intent.putExtra("charterFlag",2);
				intent.putExtra("openlayout",false);
				 startActivity(intent);
			}else{
				Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.guest_activity:
			startActivity(new Intent(MainActivity.this, ActActivity.class));

				break;
		case R.id.driver_message:
				intent = new Intent(this, MessageActivity.class);
				intent.putExtra("role", "2");
				startActivity(intent);
			
			   break;
         //'接单'
		case R.id.driver_order:
			startActivity(new Intent(MainActivity.this,DriverOrdersActivity.class));
			   break;
		 //'评价'
		case R.id.driver_judge:
			startActivity(new Intent(MainActivity.this,DriverAccountActivity.class));
			   break;
		 //'包车'
		case R.id.driver_charter:
			// LoginUtils.isLogin gates the three driver order entries; when it returns false,
			// nothing is started here.
			if(LoginUtils.isLogin(this)){
				intent = new Intent(this, ReciveOrderActivity.class);
				intent.putExtra("charterFlag", "包车");
				intent.putExtra("orderType", 1);
				startActivity(intent);
			}
			
			   break;
		 //'拼车'
		case R.id.driver_carpooling:
			if(LoginUtils.isLogin(this)){
				intent = new Intent(this, ReciveOrderActivity.class);
				intent.putExtra("charterFlag", "拼车");
				intent.putExtra("orderType", 2);
				startActivity(intent);
			}
			
			   break;
		 //'定制'
		case R.id.driver_dingzhi:
			if(LoginUtils.isLogin(this)){
				intent = new Intent(this, ReciveOrderActivity.class);
				intent.putExtra("charterFlag", "定制");
				intent.putExtra("orderType", 3);
				startActivity(intent);
			}
			
			   break;
		//'线路大奖'
		case R.id.lineprize_lin:
			String token = myApp.getUserTicket();
			if(token != null && !token.equals("")){
				intent = new Intent(this,LinePrize_Activity.class);
				// The prize page always opens for 北京, whatever city was located.
				intent.putExtra("local", "北京");
				startActivity(intent);
			}else{
				Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
				// This branch builds a local intent and does not reuse the intent field.
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			   break;
		case R.id.guest_message:
			intent = new Intent(this, MessageActivity.class);
			intent.putExtra("role", "1");
			startActivity(intent);
			   break;
		case R.id.guest_order:
			startActivity(new Intent(MainActivity.this,GuestOrdersActivity.class));
			   break;
     	//'评价'
		case R.id.guest_judge:
			startActivity(new Intent(MainActivity.this,GuestAssessActivity.class));
			   break;
		// The passenger gift entry opens passenger messages, the same target as guest_message.
		case R.id.guest_gift:
			intent = new Intent(this, MessageActivity.class);
			intent.putExtra("role", "1");
			startActivity(intent);
			   break;
		 //'包车'
		case R.id.guest_charter:
			intent = new Intent(this, CharterActivity.class);
			// The same screen opens for both entries: charterFlag "1" here for 包车 and "0" below
			// for 拼车.
			intent.putExtra("charterFlag", "1");
			startActivity(intent);
			   break;
		//'拼车'
		case R.id.guest_carpooling:
			intent = new Intent(this, CharterActivity.class);
			intent.putExtra("charterFlag", "0");
			startActivity(intent);
			   break;
		//'定制旅行'
		case R.id.guest_dingzhilvxing:
			if(LoginUtils.isLogin(this)){
				   startActivity(new Intent(MainActivity.this,DingzhilvxingActivity.class));

			}
			   break;
		//'机票'
		case R.id.guest_ticket:
			// The flight and hotel entries open external pages in BrowseActivity through its url
			// extra.
			intent = new Intent(this, BrowseActivity.class);
			intent.putExtra("url", "http://api.openspeech.cn/flight/NTY3ZGU4OGE=");
			startActivity(intent);
			   break;
		//'酒店'
		case R.id.guest_grogshop:
			intent = new Intent(this, BrowseActivity.class);
			intent.putExtra("url", "http://api.openspeech.cn/trip/NTY3ZGU4OGE=");
			startActivity(intent);
			   break;
		}
	}

	/**
	 * 切换到客人界面的方法
	 */
	public void showGuest() {

        // 0xff7ab33e is an opaque green for the selected tab's text; the unselected tab gets white
        // text.
        tvLeft.setTextColor(0xff7ab33e);

        tvLeft.setBackgroundResource(R.drawable.left_select);
        tvRight.setTextColor(Color.WHITE);
        tvRight.setBackgroundResource(R.drawable.right_unselect);

		// Skipped while paused, though the tab colours still update; onNewIntent clears isPause
		// before routing, so notification taps still switch fragments.
		if (!isPause) {
			getSupportFragmentManager().beginTransaction()
					.hide(drFragment)
					.show(prFragment)
					.commit();
		}
	}

	/**
	 * 切换到司机界面的方法
	 */
	public void showDriver() {

        tvLeft.setTextColor(Color.WHITE);
        tvLeft.setBackgroundResource(R.drawable.left_unselect);
        tvRight.setTextColor(0xff7ab33e);
        tvRight.setBackgroundResource(R.drawable.right_select);

		// Same pause guard as in showGuest.
		if (!isPause) {
			getSupportFragmentManager().beginTransaction()
					.hide(prFragment).show(drFragment)
					.commit();

		}

	}

	/**
	 * 打开抽屉式侧边栏
	 * 
	 * @param view
	 */
	public void toggleMenu(View view) {
		// Opens the drawer from the start edge, the same edge onStop checks when it closes the
		// drawer.
		mMenu.openDrawer(Gravity.START);
	}

	// 连续两次点击才会退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, or any press more than 1500 ms after the last toast, shows the
		// toast, logs out IM and consumes the event. A second press within 1500 ms finishes the
		// activity and falls through to default handling. Example: presses at 10000 and 11200 ms
		// differ by 1200, so the second press exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis();
			if (secondtime - firstime > 1500) {
				Toast.makeText(MainActivity.this, "再点一次退出", Toast.LENGTH_SHORT).show();
				UMengLogin.getInstnce().logoutIM();
				firstime = System.currentTimeMillis();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Closing the drawer on stop means the home screen returns with the menu shut.
		if (mMenu.isDrawerOpen(Gravity.START)) {
			mMenu.closeDrawer(Gravity.START);
		}

	}

	/**
	 * 事件订阅EventBus获取到当前个人信息
	 * @param str
	 */
    @Subscriber(tag = "getownerinfo")
	public void getOwnerInfo(String str){
        //判断当前人 请求的接口地址
        String urlGetInfo = "https://app.example:8443/lvxingyongche/driver/driverInfo.json";

        // Runs for the "getownerinfo" tag and also directly from getJudgeUserIsOwner once status
        // "2" is confirmed; the string argument is ignored. It writes the car number into tvCar,
        // the car type name into tvCarNumber, and the driver name and phone into the drawer.
        HashMap<String, String> params = new HashMap<String, String>();
        // 将token以key，value形式保存到集合中，传递到后台
        String token = myApp.getUserTicket();
        params.put("token", token);
        // 加载中是否显示 progress
        RemoteDataHandler.asyncTokenPost(urlGetInfo, MainActivity.this,true, params,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        if(json != null && !"".equals(json)){
                            try {
                                JSONObject jso = new JSONObject(json);
                                String status = jso.getString("status");

                                if("1".equals(status)){

                                	JSONObject dat = jso.getJSONObject("data");
                                	String nick = dat.getString("drivername");
                                	String mobile = dat.getString("usermobile");
                                	String pename = dat.getString("cartypename");
                                	String carno = dat.getString("drivercarno");
                                    // Each field is written only when present and not the text
                                    // "null", so a missing value keeps whatever the view already
                                    // showed.
                                    if(carno != null && !"null".equals(carno)){
                                    	tvCar.setText(carno);
                                    }
                                    if(pename != null && !"null".equals(pename)){
                                    	tvCarNumber.setText(pename);
                                    }
                                    if(nick != null && !"null".equals(nick)){
                                    	tvLoging.setText(nick);
                                    }
                                    if(mobile != null && !"null".equals(mobile)){
                                    	tvMobile.setText(mobile);
                                    }
                                    tvMobile.setVisibility(View.VISIBLE);
                                    // Once details are shown, the name view stops acting as a
                                    // login link; onResume makes it clickable again when signed
                                    // out.
                                    tvLoging.setClickable(false);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 事件订阅EventBus 接收 司机对象
     */
    //接收一个事件，事件的tag为“JudgeUserIsOwner”
    @Subscriber(tag = "JudgeUserIsOwner")
    public void getJudgeUserIsOwner(){
        //判断当前人 请求的接口地址
        String urlGetInfo = "https://app.example:8443/lvxingyongche/driver/isdriver.json";

        // Asks whether the signed-in user is a driver. Status "2" loads the driver details, shows
        // the car rows and switches to the driver tab the first time. Any other status shows the
        // passenger name and phone cached by getUserInfo and hides the car rows.
        HashMap<String, String> params = new HashMap<String, String>();
        // 将token以key，value形式保存到集合中，传递到后台
        String token = myApp.getUserTicket();
        params.put("token", token);
        // 加载中是否显示 progress
        RemoteDataHandler.asyncTokenPost(urlGetInfo, MainActivity.this,true, params,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        if(json != null && !"".equals(json)){
                            try {
                                JSONObject jso = new JSONObject(json);
                                String status = jso.getString("status");

                                if("1".equals(status)){

                                	JSONObject dat = jso.getJSONObject("data");
									//审核状态
									drivervalidatestatusm = dat.getString("drivervalidatestatus");

									myApp.setStatusm(drivervalidatestatusm);
									// Stored in the app object and in DriverFragment's static
									// field before the "2" test, so every status value is shared,
									// not only approved ones.
									DriverFragment.drivervalidatestatus = drivervalidatestatusm;

									if(drivervalidatestatusm.equals("2")){
										// Driver details overwrite the passenger name and phone
										// that getUserInfo may already have written.
										getOwnerInfo("");

										tvCar.setVisibility(View.VISIBLE);
										tvCarNumber.setVisibility(View.VISIBLE);


										//当前登录人是车主
										if(isDriver)
										{
											// isDriver is cleared after the first switch, so later
											// onResume checks do not pull the user off the
											// passenger tab.
											showDriver();
											isDriver = false;
										}

									}else{

										// Reads cached values instead of fetching again; if
										// getUserInfo has not answered yet, these are null and the
										// views keep their text.
										String nick = MainActivity.this.nick;
										String mobile = MainActivity.mobile;

										if(nick != null && !"null".equals(nick)){
											tvLoging.setText(nick);
										}
										if(mobile != null && !"null".equals(mobile)){
											tvMobile.setText(mobile);
										}

										tvMobile.setVisibility(View.VISIBLE);
										tvLoging.setClickable(false);

										tvCar.setVisibility(View.GONE);
										tvCarNumber.setVisibility(View.GONE);

									}
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Subscriber(tag = "getuserinfo")
	public void getUserInfo(String str){
    	//判断当前人 请求的接口地址
        String urlGetInfo = "https://app.example:8443/lvxingyongche/mbUser/getUserInfo.json";
        // Fetches the passenger profile for the "getuserinfo" tag or from onResume; the argument
        // is ignored. It loads the avatar into both image views and caches usernick and usermobile
        // in nick and the static mobile, so getJudgeUserIsOwner can reuse them.
        HashMap<String, String> params = new HashMap<String, String>();
        // 将token以key，value形式保存到集合中，传递到后台
        String token = myApp.getUserTicket();
        params.put("token", token);
        // 加载中是否显示 progress
        RemoteDataHandler.asyncTokenPost(urlGetInfo, MainActivity.this, true, params,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        if(json != null && !"".equals(json)){
                            try {
                                JSONObject jso = new JSONObject(json);
                                String status = jso.getString("status");

                                if("1".equals(status)){
                                	JSONObject dat = jso.getJSONObject("data");
                                	String headPic = dat.getString("userpic");
                                	if(!headPic.equals("null") && headPic != null){
                                		ImageLoader.getInstance()
                                        .displayImage(headPic, mHeadImageView, options, animateFirstListener);
                                		ImageLoader.getInstance()
                                        .displayImage(headPic, mHeadImageBigView, options, animateFirstListener);
                                	}
                                	// Stored before the "null" checks, so the cached fields can
                                	// hold the text "null"; every reader tests for it.
                                	nick = dat.getString("usernick");
                                	mobile = dat.getString("usermobile");
                                	if(nick != null && !"null".equals(nick)){
                                		tvLoging.setText(nick);
                                    }
                                    if(mobile != null && !"null".equals(mobile)){
                                    	tvMobile.setText(mobile);
                                    }
                                    tvMobile.setVisibility(View.VISIBLE);
                                    tvLoging.setClickable(false);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
	}

    /**
     * 广告轮播
     */
    private void initAds() {
        // Requests the ad list for areaid 4 once per creation; entries are appended to the lists
        // built in init.
        String url = "http://app.example:8080/lvxingyongche/sysAd/getAdList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areaid", "4");
        RemoteDataHandler.asyncPost(url, params, MainActivity.this, true, new RemoteDataHandler.Callback() {


            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !"".equals(json)) {
                    try {

                        JSONObject jso = new JSONObject(json);
                        int status = jso.getInt("status");
                        if (status == 1) {
                            JSONArray jsonArray = jso.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                int adtype = jsonObject.getInt("adtype");

                                // Ads with any other adtype are dropped.
                                if (adtype==0) {
                                    pics0.add(jsonObject);

                                }else if (adtype==1) {
                                    pics1.add(jsonObject);
                                }

                            }
                            // Only pics0 is shown; when it is empty, displayViewPager returns
                            // early and the carousel stays blank.
                            displayViewPager(pics0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 设置viewPager的适配器
     * @param list
     */
    private void displayViewPager(List<JSONObject> list) {
        // Returning on an empty list avoids the modulo by size further down, which would divide by
        // zero.
        if(list.size()==0){
            return;
        }
		//初始化点
        container.removeAllViews();
		int pageCount = list.size();
		final ImageView[] imageViews = new ImageView[pageCount];
		//往该容器（指示点容器）添加指示点
		for (int i = 0; i < pageCount; i++) {
		      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
		    		  (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	          // Each dot is 15 by 15 pixels with a 10 pixel left margin; the first dot starts
	          // focused to match the starting page.
	          params.setMargins(10, 0, 0, 0);
		      ImageView imageView=new ImageView(this);
		      imageView.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
		      imageViews[i]=imageView;
		      if(i==0){//设置初始焦点

                  imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
		      }else{
                  imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
		      }
			//把图片添加点容器中
		      container.addView(imageViews[i],params);
			
		}

        //初始化ViewPager适配器
        viewPager.setAdapter(new MyAdapter(list,MainActivity.this));
        //设置当前viewpager页面
        final int size = list.size();
        //设置监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both indexes are absolute pages, so the modulo maps them to dots: with 3 ads,
                // moving from page 18 to page 19 unfocuses dot 0 and focuses dot 1.
                imageViews[currentIndex%size].setBackgroundResource(R.drawable.page_indicator_unfocused);
                imageViews[position%size].setBackgroundResource(R.drawable.page_indicator_focused);

                // Updated here so the auto-advance handler moves on from the page the user swiped
                // to.
                currentIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on a page that maps to the first ad and leaves room to swipe backwards: with 3
        // ads, 20 - 20 % 3 = 20 - 2 = 18, and 18 % 3 = 0. With more than 20 ads, the start page is
        // 0.
        currentIndex = 20 - 20 % size;

        viewPager.setCurrentItem(currentIndex);

    }

    /**
     * Static, so it holds no implicit activity reference; it reaches the image options and
     * listener through the activity's static fields. It reports Integer.MAX_VALUE pages and maps
     * each page to an ad by position modulo the list size, so swiping forward effectively never
     * reaches an end.
     */
    static class MyAdapter extends PagerAdapter {

        List<JSONObject> data;
        Context context;
        /**
         * Passed as currentPage to the activity detail screen; it stays 1.
         */
        private int currentPage = 1;
        public MyAdapter( List<JSONObject> data,Context context) {

            this.data = data;
            this.context = context;

        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            //newView的背景图为布局文件
            ImageView view =(ImageView) LayoutInflater.from(context).inflate(R.layout.guest_viewpager_item, container,false);
            // Maps the absolute page to an ad: page 19 with 3 ads shows ad 1.
            final JSONObject jso = data.get(data.size()==0?0:position%data.size());
            try {
                String adshowtype = jso.getString("adshowtype");
                final String adcontents = jso.getString("adcontents");
                // The _mid marker in this URL is swapped for _big, so the carousel loads the
                // larger image.
                String adpicture = jso.getString("adpicture");
                //高清图片
                String dataPicbig = adpicture.replace("_mid", "_big");
                //viewPager加载图片
                ImageLoader.getInstance().displayImage(dataPicbig,
                        view, options, animateFirstListener);
                // adshowtype selects the click target. "0" opens adcontents as a web page. "1"
                // opens an activity detail with adcontents read as an int. "2" and "3" open route
                // details with adcontents as the route id and typeid "0" or 1. Any other value
                // leaves the image without a click handler.
                if(adshowtype.equals("0")){
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,BrowseActivity.class);
                            intent.putExtra("url", adcontents);
                            context.startActivity(intent);

                        }
                    });
                }
                if(adshowtype.equals("1")){
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // adcontents is read as an int at click time; a non-numeric value
                                // is caught and the tap does nothing.
                                int adcontents = jso.getInt("adcontents");
                                context.startActivity(new Intent(context,ActDetialActivity.class).putExtra("act_id",adcontents).putExtra("currentPage",currentPage));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                if(adshowtype.equals("2")){
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,PathParticulars.class);
                            intent.putExtra("routeid", adcontents);
                            intent.putExtra("typeid", "0");
                            intent.putExtra("charterFlag", "0");
                            intent.putExtra("order", "5");
                            context.startActivity(intent);

                        }
                    });
                }
                if(adshowtype.equals("3")){
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,PathParticulars.class);
                            intent.putExtra("routeid", adcontents);
                            intent.putExtra("typeid", 1);
                            intent.putExtra("charterFlag", "0");
                            intent.putExtra("order", " 5");
                            context.startActivity(intent);

                        }
                    });
                }

                // The view is added only when all three fields parse; after a JSONException it is
                // returned without being attached to the container.
                container.addView(view);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * 广告点击量
         * @param id
         */
        private void ad_click(int id){
            // Posts the ad id to click.json and shows a toast when the server answers with status
            // 1.
            String url =  "http://app.example:8080/lvxingyongche/sysAd/click.json";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adid", id+"");
            RemoteDataHandler.asyncPost(url, params, context, true, new RemoteDataHandler.Callback() {

                @Override
                public void dataLoaded(ResponseData data) {
                    String json = data.getJson();
                    if (json != null && !"".equals(json)) {
                        try {

                            JSONObject jso = new JSONObject(json);
                            int status = jso.getInt("status");
                            if (status == 1) {
                                Toast.makeText(context, "点击广告 成功", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Clears the pause flag and starts the 4000 ms auto-advance chain; onPause removes pending
		// messages, so each resume starts one fresh chain.
		isPause = false;

		isRunning = true;
		handler.sendEmptyMessageDelayed(0, 4000);
		// Without a network, the banner is shown and tapping it opens the wireless settings; with
		// a network, the banner is hidden.
		isNetFlag = NetUtils.isNet(this);
		if (!isNetFlag) {
			rlNoNet.setVisibility(View.VISIBLE);
			rlNoNet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS); 
					startActivity(intent);
				}
			});
		} else {
			rlNoNet.setVisibility(View.GONE);
		}

		String token = myApp.getUserTicket();
		if (token != null && !"".equals(token)) {
			
			// Signed in: IM notifications are enabled, and the passenger profile is fetched unless
			// the app object holds a status and this activity's status contains "2".
			UMengLogin.getInstnce().mIMKit.setEnableNotification(true);

			// 以下为通过全局变量判断在登录状态下 司机用户的身份验证

			//判断登录情况，不在登录状态下显示 请登录
            //在登录状态下判断当前用户是否为车主
            if(myApp.getStatusm() == null || (myApp.getStatusm().equals("")) || !drivervalidatestatusm.contains("2")){
        		getUserInfo("");
        	}

			// Runs right after getUserInfo is started; the two replies arrive independently, and
			// whichever lands later decides the drawer text.
			getJudgeUserIsOwner();
		} else {
			// Signed out: the drawer is reset to the login prompt and the default avatars, push is
			// disabled, and IM is logged out with notifications off.
			tvLoging.setText("请登录");
			tvMobile.setText("");
			tvCar.setText("");
			tvCarNumber.setText("");
			tvLoging.setClickable(true);
            //个人中心头像初始化
            mHeadImageView.setImageResource(R.drawable.head_default);
            mHeadImageBigView.setImageResource(R.drawable.head_default);
			mPushAgent.disable();
			UMengLogin.getInstnce().logoutIM();
			UMengLogin.getInstnce().mIMKit.setEnableNotification(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		isRunning = false;
		// Removing the what=0 messages stops the carousel chain; setting isRunning to false also
		// keeps a message already being handled from scheduling another.
		handler.removeMessages(0);
	}

	// 广告轮播自动翻页
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each what=0 message advances one page with animation and, while isRunning holds,
			// schedules the next one 4000 ms later; onPageSelected then updates currentIndex and
			// the dots.
			switch (msg.what) {
			case 0:
				if (viewPager != null) {
					viewPager.setCurrentItem(currentIndex + 1, true);
				}
				if (isRunning) {
					handler.sendEmptyMessageDelayed(0, 4000);
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Clears both static handles, then removes the location listener and the EventBus
		// registration.
		mainActivity = null;
		instance = null;
		// The listener unregisters itself after the first fix; this call covers destruction before
		// a fix arrives.
		mLocationClient.unRegisterLocationListener(myListener);
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 国内
	 * @param url
	 */
    public void loadChinaCity(String url){
        // Fetches domestic areas as parents with a children array and tests each child's areaName
        // for gpsCity as a substring. Every match posts the child's id and name as sticky events
        // under GPSCITY_ID and GPSCITY_NAME. With no match, it falls through to the foreign list.
        // An empty reply or a status other than "1" posts "-2" and 全部地区 instead.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areaCode", areacode);

        RemoteDataHandler.asyncLoginPost(url, params,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        //请求成功
                        if (json != null && !json.equals("")) {
                            try {

                                JSONObject obj = new JSONObject(json);
                                if (obj.getString("status").equals("1")) {
                                    JSONArray jsonArray = obj.getJSONArray("data");
                                    mChinaCityList = new ArrayList<SortModel>();
                                    boolean flag = true;//标识是否为国内
                                    //循环国内所有城市  获取所需要的数据
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONArray children = jsonArray.getJSONObject(i).getJSONArray("children");
                                        for (int j = 0; j < children.length(); j++) {

                                            String idString = children.getJSONObject(j).getString("areaId");
                                            String nameString = children.getJSONObject(j).getString("areaName");
                                            // gpsCity has 市 stripped, so a located 北京 is found
                                            // inside an area named 北京市.
                                            int indexOf = nameString.indexOf(String.valueOf(gpsCity));
                                            // More than one child can match, and each match posts
                                            // again.
                                            if (indexOf != -1) {
                                                //首页坐标点城市在国内存在
                                                flag = false;
                                                //城市ID
                                                EventBus.getDefault()
                                                .postSticky(idString, GPSCITY_ID);
                                                //城市名称
                                                EventBus.getDefault()
                                                .postSticky(nameString, GPSCITY_NAME);

                                            }

                                        }

                                    }
                                    //国外
                                    if(flag){
                                        // This local url shadows the method parameter; the foreign
                                        // list is requested only when no domestic area matched.
                                        String url = "http://app.example:8080/lvxingyongche/sysAbroadArea/getAbroadList.json";

                                        loadAbroadCity(url);
                                    }

                                } else {
                                    //发送到切换城市页面全部地区
                                    EventBus.getDefault()
                                    .postSticky("-2", GPSCITY_ID);
                                    //城市名称
                                    EventBus.getDefault()
                                    .postSticky("全部地区", GPSCITY_NAME);
                                }
                            } catch (JSONException e) {
                                // A parse failure posts no city events at all.
                                e.printStackTrace();
                            }
                        } else {
                            //发送到切换城市页面全部地区
                            EventBus.getDefault()
                            .postSticky("-2", GPSCITY_ID);
                            //城市名称
                            EventBus.getDefault()
                            .postSticky("全部地区", GPSCITY_NAME);
                        }

                    }
                });



    }

	/**
	 * 国外
	 * @param url
	 */
    public void loadAbroadCity(String url){
        // Uses the same request and tree walk as loadChinaCity, but with the test reversed: a
        // foreign area matches when gpsCity contains its areaName. Matches post the id and name
        // under the same sticky tags. No match, an empty reply or another status posts nothing.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areaCode", areacode);

        RemoteDataHandler.asyncLoginPost(url, params,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        //请求成功
                        if (json != null && !json.equals("")) {
                            try {

                                JSONObject obj = new JSONObject(json);
                                if (obj.getString("status").equals("1")) {
                                    JSONArray jsonArray = obj.getJSONArray("data");
                                    mAbroadCityList = new ArrayList<SortModel>();
                                    //循环国外所有城市  获取所需要的数据
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONArray children = jsonArray.getJSONObject(i).getJSONArray("children");
                                        for (int j = 0; j < children.length(); j++) {

                                            String idString = children.getJSONObject(j).getString("areaId");
                                            String nameString = children.getJSONObject(j).getString("areaName");
                                            // Example: a gpsCity of 东京都 contains an area named 东京
                                            // and matches here, whereas loadChinaCity needs the
                                            // located name to sit inside the area name.
                                            if (gpsCity.contains(nameString)) {
                                                //首页坐标点城市在国外存在
                                                EventBus.getDefault()
                                                .postSticky(idString, GPSCITY_ID);
                                                //城市名称
                                                EventBus.getDefault()
                                                .postSticky(nameString, GPSCITY_NAME);
                                            }

                                        }

                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });



    }

    /**
     * 获取当前位置城市
     */
    public void locateCity(){
        // Creates the client, attaches myListener, applies the options and starts. myListener is a
        // field initializer, so it is already set when onCreate reaches this call.
        mLocationClient = new LocationClient(this);//声明LocationClient类
        mLocationClient.registerLocationListener(myListener);//注册监听函数
        setLocationOption();
        mLocationClient.start();
    }
    /**
     * 设置定位参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // GPS on and addrType "all", so the result carries the city name that the listener reads.
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }

    // 声明定位回调监听器
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Receives the city name on the main thread from the listener's background task and starts the
     * domestic lookup; any exception, such as a null obj, is caught and logged.
     */
    @SuppressLint("HandlerLeak")
    Handler cityHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {

                gpsCity = msg.obj.toString();

                if(gpsCity != null){
                    // 开启获取国内城市列表   成功执行国内城市ID和名称储存  失败返回全部地区  开启获取国外城市列表
                    String url = "http://app.example:8080/lvxingyongche/sysArea/getList.json";
                    loadChinaCity(url);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * One-shot listener: the first fix is handed to a background thread, then the listener
     * unregisters itself and the client stops.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {

            // Saving the position and trimming the city run on RemoteDataHandler's pool, and the
            // result returns to the main thread through cityHandler.
            RemoteDataHandler.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //将位置储存到本地
                        SPUtils.saveLoc(MainActivity.this, location.getLatitude(), location.getLongitude());
                        // Strips 市, so 北京市 becomes 北京; an exception here is caught and no city
                        // lookup starts.
                        String city = location.getCity().replace("市", "");
                        Message msg = new Message();
                        msg.obj = city;
                        cityHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Runs right after the work is scheduled, so the background task may still be running
            // when the client stops.
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();//停止定位服务
        }
    }
}
