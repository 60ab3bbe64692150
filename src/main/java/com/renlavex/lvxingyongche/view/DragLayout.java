/*
 * Turns a header view plus one ListView into a pull-to-refresh and load-more container. A
 * ViewDragHelper drags the list downward with damping, and the header is re-laid out to sit just
 * above the list's top. Moving the list past the header's height switches the state from CLOSE to
 * READY_TO_REFRESH. Releasing past it switches to REFRESHING and settles the list at header
 * height, where the listener's onRefresh fires once. Stopping the scroll at the bottom calls
 * onLoadMore and shows the footer. The host ends either case through onLoadComplete or
 * stopRefresh, which slide the list back to 0.
 */
package com.renlavex.lvxingyongche.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DragLayout extends FrameLayout implements AbsListView.OnScrollListener{
	private ViewDragHelper helper;
	/**
	 * 当前状态
	 */
	private  State currentState;

	/**
	 * Vertical drag range reported to the helper; starts at 0 and is updated to the list's top on
	 * each release.
	 */
	private int mRange;

	private int height;
	private int width;

	/* headerView */
	private View mHeader;

	/*箭头*/
	private ImageView mArrowImageView;
	/*内容区域*/
	private ListView mContent;

	/*刷新提示文字*/
	private TextView mHintTextView;
	/*刷新时，显示刷新时间*/
	private TextView mHeaderTimeView;
    /*自定义进度条*/
	private PowerImageView mProgressBar;
	/*箭头向上翻转的动画*/
	private Animation mRotateUpAnim;
	/*箭头向下翻转的动画*/
	private Animation mRotateDownAnim;
	private final int ROTATE_ANIM_DURATION = 180;

	private String lastRefreshTime;
	/*本次刷新已通知监听器*/
	private boolean refreshCalled;

	/*加载更多的Footview*/
	private View mFooterView;
	
	/**
	 * Drag callbacks; only the list is captured, and the header is positioned from the list's top
	 * rather than dragged itself.
	 */
	private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			if(child == mContent){
				return true;
			}

			return false;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // 下拉的时候，头部跟随内容区域移动
			int headerHeight = mHeader.getHeight();
			// The header's bottom edge is kept at the list's top, so with a 120px header and the
			// list at top 130 the header spans -10 to 130.
			mHeader.layout(0, top - headerHeight, mHeader.getWidth(), top);

			// The time text is formatted only once, on the first move; after that it changes only
			// through setLastRefreshTime.
			if(lastRefreshTime == null || lastRefreshTime.equals("")){
				long currentTimeMillis = System.currentTimeMillis();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"HH:mm:ss", Locale.getDefault());
				lastRefreshTime = simpleDateFormat.format(new Date(currentTimeMillis));
			}

			mHeaderTimeView.setText(lastRefreshTime);
			// The two checks give hysteresis on header height: with a 120px header, top 130 in
			// CLOSE becomes READY, and dropping back to 110 returns to CLOSE.
			if (top < headerHeight && currentState == State.READY_TO_REFRESH) {
				setState(State.CLOSE);
				onPullToRefresh();
			}
			if (top >= headerHeight && currentState == State.CLOSE) {
				setState(State.READY_TO_REFRESH);
				onRefreshSlopReach();
			}
            // Fires the refresh callback once per refresh, when the settle after release lands
            // exactly at header height while REFRESHING.
            if(top == headerHeight&&currentState == State.REFRESHING&&!refreshCalled){
				refreshCalled = true;
				if (loadDataListener != null) {
					loadDataListener.onRefresh();
				}
			}

			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {

			// Header top equals list top minus header height, so this is positive only when the
			// list was pulled beyond the full header height (for example, list top 150 with a
			// 120px header gives 30 and a refresh; 100 gives -20 and a close).
			int top = mHeader.getTop();
			mRange = releasedChild.getTop();
			if (top > 0) {
				setState(State.REFRESHING);
				onRefresh();
				// The slide animation advances in computeScroll, and each step passes through
				// onViewPositionChanged, which fires the refresh callback on arrival.
				if(helper.smoothSlideViewTo(mContent, 0, mHeader.getHeight())){
					ViewCompat.postInvalidateOnAnimation(DragLayout.this);
				}
			} else {
				setState(State.CLOSE);
				reset();
				if(helper.smoothSlideViewTo(mContent, 0, 0)){
					ViewCompat.postInvalidateOnAnimation(DragLayout.this);
				}
			}

		}

		@Override
		public int getViewVerticalDragRange(View child) {			
			return  mRange;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {

			int clampedTop = 0;
			// This check sees the list resting at 0 on any drag step, so it also clears
			// refreshCalled through setState.
			if(child.getTop() == 0){
				setState(State.CLOSE);
				// The header was hidden after the first layout and is shown again once the list
				// rests at the top.
				mHeader.setVisibility(View.VISIBLE);
			}
			int currentTop = child.getTop();

			if(child.getTop()>=0){
				// Finger movement is divided by 1.8 for a resistance effect: at top 100, a dy of
				// 18 gives 110, and the result never goes above 0 upward.
				int topValue = (int)(currentTop+dy/1.8f);
				clampedTop = Math.max(0, topValue);
			}
			return clampedTop;
		}

	};

	public DragLayout(Context context) {
		super(context);
		init(context);
	}
	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public DragLayout(Context context, AttributeSet attrs,
                      int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	/**
	 * Runs in the constructor, before layout children are added, so the inflated header becomes
	 * child 0 and the list from layout becomes child 1.
	 */
	void init(Context context){
		helper = ViewDragHelper.create(this, callback);
		/*添加刷新头部*/
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_view, this,true);
        /*创建箭头向上翻转的动画*/
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		// fillAfter keeps the arrow at its rotated end angle after the animation ends, until
		// clearAnimation is called.
		mRotateUpAnim.setFillAfter(true);
		/*创建箭头向下翻转的动画*/
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);

	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        // 布局文件中的View数量检测
		if(getChildCount()> 2 ){
			throw new IllegalStateException(" 有且只能有一个child  view");
		}


		mHeader = getChildAt(0);
		height = mHeader.getHeight();
		width = mHeader.getWidth();

		View childAt = getChildAt(1);
		// 判断类型
		if(!(childAt instanceof AbsListView)){
			throw new IllegalStateException("child view 必须是一个ListView");

		}
		mContent = (ListView) childAt;
		// The footer starts GONE and is shown only by onScrollStateChanged when more data is
		// available.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer_view, mContent, false);
		if(mFooterView!=null){
			mContent.addFooterView(mFooterView);
			mFooterView.setVisibility(View.GONE);
		}
		mContent.setOnScrollListener(this);

		/*初始化时，将刷新头部隐藏*/
		mHeader.layout(0, 0 - mHeader.getHeight(), mHeader.getWidth(), 0);
		mArrowImageView = (ImageView) mHeader.findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView)mHeader.findViewById(R.id.xlistview_header_time);
		mProgressBar = (PowerImageView)mHeader.findViewById(R.id.xlistview_header_progressbar);

		// 首次布局完成后将头部设为invisible
		ViewTreeObserver vto = mHeader.getViewTreeObserver();
		// Runs once, after the first global layout, because the listener removes itself before
		// hiding the header.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewTreeObserver observer = mHeader.getViewTreeObserver();
				observer.removeGlobalOnLayoutListener(this);
				mHeader.setVisibility(View.INVISIBLE);
			}
		});

	}



	@Override
	public void computeScroll() {
		super.computeScroll();
		// Drives the settle started by smoothSlideViewTo and keeps requesting frames until the
		// helper reports that it has finished.
		if(helper.continueSettling(true)){
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private float initY ;
	private float currentY = 0;
    private float diffY = 0;
	

	/**
	 * Dragging is routed here because onInterceptTouchEvent never intercepts. While REFRESHING,
	 * every event goes only to the helper and the list receives none.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		final int action = MotionEventCompat.getActionMasked(ev);
		if(currentState == State.REFRESHING){
			helper.processTouchEvent(ev);
		}else{
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				initY = ev.getRawY();
				helper.processTouchEvent(ev);				
				break;
			case MotionEvent.ACTION_MOVE:
				currentY = ev.getRawY();
				// diffY is measured from the ACTION_DOWN point, not from the previous move, so any
				// position below the start counts as a downward pull.
				diffY = currentY - initY;
				
				if(isTopReached()&&(diffY > 0)){
			
					helper.processTouchEvent(ev);					
					if(currentState == State.CLOSE){
						reset();
					}
					/*下拉由ViewDragHelper处理，向子View分发Action_Cancel事件*/
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					return result;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				helper.processTouchEvent(ev);
				
				break;
			case MotionEvent.ACTION_UP:

				// ACTION_UP reaches the helper only when the list is pulled down, so
				// onViewReleased runs only after a real pull.
				if (mContent.getTop() > 0) {
					helper.processTouchEvent(ev);
				}
				
				break;
			default:
				break;
			}			 
			result = super.dispatchTouchEvent(ev);
		}
		return result; 
	}
	/**
	 * 不拦截事件，下拉处理在 dispatchTouchEvent 中完成
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;

	}
	/**
	 * Returns true with no adapter or an empty adapter; otherwise the first visible position must
	 * be 0 or 1 and its first child's top must be at or below the list's top edge.
	 */
	private boolean isTopReached() {
		Adapter adapter = mContent.getAdapter();
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			if (mContent.getFirstVisiblePosition() <= 1) {
				View firstVisibleChild = mContent.getChildAt(0);
				if (firstVisibleChild != null) {
					return firstVisibleChild.getTop() >= 0;
				}
			}
		}
		return false;
	}
	private boolean isBottomReached(){
		Adapter adapter = mContent.getAdapter();		
		if(adapter==null||adapter.isEmpty()){
			return true;
		}else{
			// count is the last index, and getCount includes the footer. With 20 items plus the
			// footer, count is 20, so the bottom check needs lastVisible of at least 19.
			int count = mContent.getCount()-1;
			int lastVisiblePosition = mContent.getLastVisiblePosition();
			if(lastVisiblePosition >= count-1){
				int positionY = lastVisiblePosition-mContent.getFirstVisiblePosition();
				// Converts the adapter position to a child index, since the list's children hold
				// only the visible rows.
				View lastVisibleChild = mContent.getChildAt(positionY);
				if(lastVisibleChild!=null){
					// The last visible row must fit fully within the list's height.
					return lastVisibleChild.getBottom() <= mContent.getHeight();
				}
			}
		}
	    return false;
		
	}
	public interface LoadDataListener{
		void onRefresh();
		void onLoadMore();
	}

	/**
	 * 刷新完成之后调用此方法关闭刷新
	 */
    public void stopRefresh(){

		setState(State.CLOSE);
		reset();
		if(helper.smoothSlideViewTo(mContent, 0, 0)){
			ViewCompat.postInvalidateOnAnimation(this);
		}

	}

	/**
	 * 设置刷新结束的时间
	 *
	 * @param time 显示在头部的刷新时间
	 */
	public void setLastRefreshTime(String time) {
		lastRefreshTime = time;
	}
	public enum State {
		CLOSE(0), READY_TO_REFRESH(1), REFRESHING(2);
		public int value = 0;
		State(int value) {
			this.value = value;
		}
		int getValue() {
			return value;
		}
	}
    public enum Direction {
		UNKNOWN(0), UP(1), DOWN(2);
		public int value = 0;
		
		Direction(int value) {
			this.value = value;
		}
		int getValue() {
			return value;
		}
	}
	/**
	 * Only CLOSE has a side effect: it re-arms refreshCalled so the next refresh notifies the
	 * listener again.
	 */
	private void setState(State state){
		currentState = state;
		switch (currentState) {
		case CLOSE:
			refreshCalled = false;
			break;
		case READY_TO_REFRESH:

			break;
		case REFRESHING:
			
			break;
		}
	}
	/**
	 * Movement within 1px either way counts as UNKNOWN.
	 */
	Direction getDirection(float diffY){
		if(diffY>1){
			return Direction.DOWN;
		}else if(diffY<-1){
			return Direction.UP;
		}
		return Direction.UNKNOWN;
	}
	// 进入刷新状态：隐藏箭头，显示进度条
	private void onRefresh() {
		mArrowImageView.clearAnimation();
		mArrowImageView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mHintTextView.setText(R.string.xlistview_header_hint_loading);
	}
	/**
	 * 没有刷新时，为准备刷新
	 */
	private void onPullToRefresh() {
		mArrowImageView.clearAnimation();
		mArrowImageView.startAnimation(mRotateUpAnim);
		mHintTextView.setText(R.string.xlistview_header_hint_normal);
	}

	/**
	 * 下拉的距离超过阀值的情况
	 */
	private void onRefreshSlopReach() {
		mArrowImageView.clearAnimation();
		mArrowImageView.startAnimation(mRotateUpAnim);
		mHintTextView.setText(R.string.xlistview_header_hint_ready);
	}

	/**
	 * 重置头部视图
	 */
	private void reset() {
		mArrowImageView.clearAnimation();
		mProgressBar.setVisibility(View.INVISIBLE);
		mArrowImageView.setVisibility(View.VISIBLE);
		mHintTextView.setText(R.string.xlistview_header_hint_normal);
	}
	private LoadDataListener loadDataListener;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {

		if(state==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&isBottomReached()){
			// The header is hidden while at the bottom and becomes visible again in
			// clampViewPositionVertical once the list rests at top 0.
			mHeader.setVisibility(View.GONE);
			// onLoadMore can fire again on each idle at the bottom while hasMore stays true.
			if(hasMore){
				if(loadDataListener!=null){
					loadDataListener.onLoadMore();
				}
				mFooterView.setVisibility(View.VISIBLE);

			}

		}
	}
	private boolean hasMore = true;
	/**
	 * 设置监听器
	 */
	public void setLoadDataListener(LoadDataListener listener){
		loadDataListener = listener;
	}
	/**
	 * Linear interpolation between the two numbers: a fraction of 0.25 from 0 to 200 gives 50.
	 */
	public Float evaluate(float fraction, Number startValue, Number endValue) {
		float startFloat = startValue.floatValue();
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}
	/**
	 * hasMore false hides the footer and stops further load-more calls. A refresh result closes
	 * the header the same way stopRefresh does, and a load-more result only hides the footer.
	 */
	public void onLoadComplete (boolean isRefresh,boolean hasMore){
		this.hasMore = hasMore;
		if(!hasMore){
			if(mContent instanceof ListView){
				mFooterView.setVisibility(View.GONE);
			}
		}

		if(isRefresh){
			setState(State.CLOSE);
			reset();
			if(helper.smoothSlideViewTo(mContent, 0, 0)){
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}else{
			mFooterView.setVisibility(View.GONE);
		}

	}

}
