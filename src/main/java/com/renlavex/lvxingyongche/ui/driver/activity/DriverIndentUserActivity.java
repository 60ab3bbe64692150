/*
 * Two-tab screen with a ViewPager holding two DriverUserCommentFragment pages, a sliding tab
 * indicator, a rounded avatar, a back row and a link to Driver_Evaluate. initView builds the pager
 * and its page listener, init builds two 300 ms slide animations and looks up the remaining views,
 * and Click wires the back and evaluate listeners. Click depends on fields set in init, so the
 * order in onCreate matters. currentIndex records the selected tab and is shared by swipes and tab
 * taps, keeping the tabs array and the pager in step.
 */
package com.renlavex.lvxingyongche.ui.driver.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.adapter.HorizontalListViewAdapter;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.widget.HorizontalListView;
import com.renlavex.lvxingyongche.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class DriverIndentUserActivity extends BaseFragment{
    private View tab;
    private TranslateAnimation anim0;
    private TranslateAnimation anim1;
    private TextView tv_income;
    private TextView tv_spending;
    private ViewPager viewPager;
    /**
     * Array position equals page position: 0 is account_tv0 and 1 is account_tv1.
     */
    private TextView[] tabs;
    private int currentIndex;
    private TextView driver_evaluate;


    /**
     * Static, so one array is shared by every instance of this class.
     */
    public static JSONArray jsonArrays1 = new JSONArray();

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indent);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		initView();
		init();
		// Back and driver_evaluate are assigned in init, so this has to come after it.
		Click();
	}
	
	 HorizontalListView hListView;
	 HorizontalListViewAdapter hListViewAdapter;
	  private LinearLayout Back;
	  RoundImageView user_picture;
	    private void Click()
	    {
		
	    	Back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	    	
	    	driver_evaluate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(DriverIndentUserActivity.this,Driver_Evaluate.class);
					startActivity(intent);
				}
			});
	    }
	    private void init(){
	    	  // Moves the indicator from its own position to one width right, which is the second
	    	  // tab; fillAfter keeps it there.
	    	  anim0 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
	                    TranslateAnimation.RELATIVE_TO_SELF,0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		        anim0.setFillBefore(true);
		        anim0.setFillAfter(true);
		        anim0.setDuration(300);

		        // Starts one width right and returns to zero, bringing the indicator back under
		        // the first tab.
		        anim1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,0,
		                TranslateAnimation.RELATIVE_TO_SELF,0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		        anim1.setFillBefore(true);
		        anim1.setFillAfter(true);
		        anim1.setDuration(300);
		        
		        user_picture=(RoundImageView)findViewById(R.id.user_picture);
		        user_picture.setType(RoundImageView.TYPE_ROUND);
		        user_picture.setBorderRadius(5);
		        
		        hListView=(HorizontalListView)findViewById(R.id.horizontalListView);
		        Back=(LinearLayout)findViewById(R.id.account_linearLayoutBack);
		        driver_evaluate=(TextView)findViewById(R.id.driver_evaluate);
	    }
	   
	    
	    private void initView()
	    {
	  
	        tv_income = (TextView)findViewById(R.id.account_tv0);
	        tv_spending = (TextView)findViewById(R.id.account_tv1);
	        tabs = new TextView[] {tv_income, tv_spending};
	        tab = findViewById(R.id.account_tab0);
	        viewPager = (ViewPager)findViewById(R.id.account_viewpager);

	        //准备数据，用来充当页卡视图的集合
	        List<Fragment> data = new ArrayList<Fragment>();
	        data.add(new DriverUserCommentFragment());
	        data.add(new DriverUserCommentFragment());
	        
	        MyAccountPagerAdapter adapter = new MyAccountPagerAdapter(getSupportFragmentManager(), data);
	        viewPager.setAdapter(adapter);
	        
	        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

	            @Override
	            public void onPageScrollStateChanged(int arg0) {

	            }

	            @Override
	            public void onPageScrolled(int arg0, float arg1, int arg2) {

	            }

	            @Override
	            public void onPageSelected(int arg0) {
	                //切换页卡时，更换标题状态
	                tab.clearAnimation();
	                // Each animation starts from a fixed offset, so a page change made mid-slide
	                // restarts the indicator from that offset.
	                if(arg0 == 0) {
	                    tab.startAnimation(anim1);
	                }
	                else if(arg0 == 1) {
	                    tab.startAnimation(anim0);
	                }
	                // Deselects the previous tab before selecting the new one and storing its
	                // index for onTabClick.
	                tabs[currentIndex].setSelected(false);
	                tabs[arg0].setSelected(true);
	                currentIndex = arg0;
	            }
	            
	        });
	        
	        // The pager starts on page 0 without calling onPageSelected, so the first tab is
	        // marked here.
	        currentIndex = 0;
	        tabs[0].setSelected(true);
	    }
	    
	    /**
	     * Taps on the selected tab are ignored. For others, currentIndex is set before
	     * setCurrentItem, so by the time onPageSelected runs it deselects and reselects that same
	     * tab, and its only visible effect is the indicator animation.
	     */
	    public void onTabClick(View view){
	        if(!view.isSelected()) {
	            tabs[currentIndex].setSelected(false);
	            // An unrecognised id leaves currentIndex unchanged, so the previous tab is
	            // selected again.
	            switch (view.getId()) {
	                case R.id.account_tv0: {
	                    currentIndex = 0;
	                    break;
	                }
	                case R.id.account_tv1: {
	                    currentIndex = 1;
	                    break;
	                }

	            }
	            tabs[currentIndex].setSelected(true);
	            viewPager.setCurrentItem(currentIndex, true);
	        }
	    }
	    
	    /**
	     * Closes the screen for the back row's id; any other id does nothing.
	     */
	    public void onClick(View view) {
			switch (view.getId()) {
			case R.id.account_linearLayoutBack:
				finish();
				break;

			default:
				break;
			}
		}
	    //内置的ViewPage的适配器
	    static class MyAccountPagerAdapter extends FragmentPagerAdapter {
	        List<Fragment> data;
	        public MyAccountPagerAdapter(FragmentManager fragmentManager, List<Fragment> data) {
	            super(fragmentManager);
	            this.data = data;
	        }

	        @Override
	        public Fragment getItem(int arg0) {
	            return data.get(arg0);
	        }

	        @Override
	        public int getCount() {
	            return data.size();
	        }
	    };

}
