/*
 * Adds scroll-driven paging and per-row image resizing to a ListView. When a scroll stops with the
 * last row fully shown, it shows a footer and calls LoadDataListener.onLoadMore. The owner calls
 * onLoadComplete when data arrives and setHasMore(false) once nothing is left. On KitKat and later
 * the footer is added for each load and isLoading blocks repeat requests; below KitKat the footer
 * stays attached and is only shown or hidden.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.renlavex.lvxingyongche.R;

public class MyListViewVision extends ListView implements AbsListView.OnScrollListener {
    private LoadDataListener loadDataListener;
    /**
     * Starts true so the first stop at the bottom asks for data; only setHasMore changes it.
     */
    private boolean hasMore = true;
    /**
     * Set when a load starts and cleared in onLoadComplete; read only on KitKat and later.
     */
    private boolean isLoading = false;
    private View mFooterView;
    public LoadAdapterView loadAdapterView;

    public MyListViewVision(Context context) {
        this(context, null);
    }

    public MyListViewVision(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyListViewVision(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooterView = LayoutInflater.from(getContext()).inflate(
                R.layout.pull_to_refresh_footer_view, this, false);
        if (null != mFooterView && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        this.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isBottomReached()) {
            if (!hasMore) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    removeFooterView(mFooterView);
                } else {
                    mFooterView.setVisibility(GONE);
                }
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isLoading) {
                    return;
                }
                // The footer is added for this load and removed in onLoadComplete; the smooth
                // scroll goes to the last adapter position so the footer comes into view.
                addFooterView(mFooterView, null, true);
                smoothScrollToPosition(getAdapter().getCount() - 1);
                isLoading = true;
            } else {
                mFooterView.setVisibility(VISIBLE);
            }

            if (null != loadDataListener) {
                loadDataListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Row views come from loadAdapterView, which must be set before any scroll pass with
        // visible rows. Only IndexOutOfBoundsException is caught, for each position separately,
        // and a null view ends the whole loop.
        for(int i=firstVisibleItem;i<firstVisibleItem+visibleItemCount;i++){
            try{

            View itemView = loadAdapterView.getView(i);
            if (itemView==null)return;
            Log.i("chengs", "调用+MyListViewVisionon"+i);
                        MyImageView imageView = (MyImageView) itemView.findViewById(R.id.activity_charter_item_img_iv);
            int[] location = new int[2];
            imageView.getLocationOnScreen(location);
            Log.i("chengs", "X="+location[0]+",Y="+location[1]);
            // The size is a quarter of how far the row's top sits above the list's top: a top of
            // -200 gives 50, and a top of 120 gives -30.
            int distance = -itemView.getTop() / 4;
            imageView.setSize(distance, distance);
            }catch (IndexOutOfBoundsException e){
                // visible positions may go past the items the adapter view holds
            }
        }
    }

    private boolean isBottomReached() {
        Adapter adapter = getAdapter();
        // An empty or missing adapter counts as the bottom, so an idle stop on an empty list
        // starts a load.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int count = getCount();
        int lastVisiblePosition = getLastVisiblePosition();
        // Passes when the last visible position is the last or second-to-last, e.g. 8 or 9 with a
        // count of 10; that child's bottom must then also fit within the list height.
        if (lastVisiblePosition >= count - 1 - 1) {
            int childIndex = lastVisiblePosition - getFirstVisiblePosition();
            View lastVisibleChild = getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= getHeight();
            } else {
                return false;
            }
        }
        return false;
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void onLoadComplete(boolean hasMore) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.removeFooterView(mFooterView);
            isLoading = false;
        } else {
            mFooterView.setVisibility(GONE);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoadAdapterView(LoadAdapterView loadAdapterView) {
        this.loadAdapterView = loadAdapterView;
    }

    public interface LoadAdapterView {
        public View getView(int firstVisibleItem);
    }

    public interface LoadDataListener {
        void onLoadMore();
    }
}
