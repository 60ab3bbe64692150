/*
 * Shows a bottom popup where the user picks a car type from a cover-flow gallery. The constructor
 * builds the whole view. refreshGallery then fills the gallery from a list sorted by load limit,
 * and show displays the popup. Choosing an item fills in the load limit, luggage count, sub-type
 * tags and a price scaled by the route duration, and records that item as the current choice. The
 * OK button passes the recorded choice to the registered CallBack. Both OK and cancel close the
 * popup.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.gallery.FancyCoverFlow;
import com.renlavex.lvxingyongche.gallery.FancyCoverFlowAdapter;
import com.renlavex.lvxingyongche.modle.CarType;
import com.renlavex.lvxingyongche.utils.CommonUtils;
import com.renlavex.lvxingyongche.widget.AutoNextLineLinearlayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarTypeDialog implements View.OnClickListener {
    private Context context;
    private PopupWindow popu;
    private TextView cancel, ok, capaticy, xingli, price;
    private ViewGroup parent;
    private FancyCoverFlow gallery;
    /**
     * One list object is shared with the adapter. refreshGallery hands this same instance to
     * GalleryAdapter, so a gallery position refers to the same element in both, in sorted order.
     */
    private List<CarType> carTypes;
    private CallBack callBack;
    /**
     * This is null until an item has been selected. While it is null, OK closes the popup without
     * calling the callback.
     */
    private CarType mSelectedCarType;
    private AutoNextLineLinearlayout container;
    /**
     * Multiplies the unit price in showPrice.
     */
    private int routeduration;

    public CarTypeDialog(Context context, ViewGroup parent, int routeduration) {
        this.context = context;
        this.parent = parent;
        this.routeduration = routeduration;
        create();
    }

    private void create() {
        popu = new PopupWindow(context);
        popu.setAnimationStyle(R.style.AnimBottomDialog);
        popu.setFocusable(true);
        // The int 0xffffff has a zero alpha byte, so the background is fully transparent.
        Drawable dw = new ColorDrawable(0xffffff);
        popu.setBackgroundDrawable(dw);
        popu.setOutsideTouchable(false);
        popu.setTouchable(true);
        // The popup covers the whole screen, while initView limits the visible root to 70% of the
        // screen height.
        popu.setWidth(MyApp.getScreenWidth());
        popu.setHeight(MyApp.getScreenHeight());
        View content = LayoutInflater.from(context).inflate(R.layout.car_type_dialog, parent, false);
        popu.setContentView(content);
        // The content view has to be set before initView and initListener, because both look up
        // views inside it.
        init();
        initView(content);
        initListener();
    }

    private void init() {

    }

    private void initView(View content) {
        View root = content.findViewById(R.id.root);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // For example, a screen height of 1920 gives a root height of (int)(1920 * 0.7f) = 1344.
        layoutParams.height = (int) (MyApp.getScreenHeight() * 0.7f);
        root.setLayoutParams(layoutParams);
        cancel = (TextView) content.findViewById(R.id.cancel);
        ok = (TextView) content.findViewById(R.id.ok);
        gallery = (FancyCoverFlow) content.findViewById(R.id.gallery);
        capaticy = (TextView) content.findViewById(R.id.capaticy);
        xingli = (TextView) content.findViewById(R.id.xingli);
        price = (TextView) content.findViewById(R.id.price);
        container = (AutoNextLineLinearlayout) content.findViewById(R.id.container);

        final int color = context.getResources().getColor(R.color.bg_color_title);
        final int size = CommonUtils.sp2px(context, 15);
        carTypes = new ArrayList<>();
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //取消标记
                Object v = gallery.getTag();
                // The gallery's tag holds the view that was selected last, so the highlight can be
                // moved from it to the new item.
                if (v != null)
                    ((View) v).setSelected(false);
                //标记选中项
                view.setSelected(true);
                gallery.setTag(view);

                CarType carType = carTypes.get(position);
                mSelectedCarType = carType;
                // The load limit and luggage count are put into format strings taken from
                // resources. A luggage count never set by Presenter shows whatever default CarType
                // holds.
                String loadLimitText = String.format(context.getString(R.string.cartypeloadinglimit), carType.getCartypeloadlimit());
                capaticy.setText(loadLimitText);
                String luggageText = String.format(context.getString(R.string.luggage_num), carType.getLuggageNum());
                xingli.setText(luggageText);

                //移除子view防止复用出现重复数据
                container.removeAllViews();
                String[] subTypes = carType.getSubType();
                if (subTypes != null) {
                    for (int i = 0; i < subTypes.length; i++) {
                        // Each sub-type becomes a separate tag view inside the wrapping container.
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_sbutype, container, false);
                        tv.setText(subTypes[i]);
                        container.addView(tv);
                    }
                }
                showPrice(color, size, carType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The list is still empty at this point. Items only appear after refreshGallery is called.
        gallery.setSelection(0);
    }

    /**
     * The price view shows the computed total when it is not 0, and is emptied otherwise, so it
     * never keeps the price of the type shown before.
     */
    private void showPrice(int color, int size, CarType carType) {
        String priceStr = carType.getPrice();
        double p = 0;
        if (!TextUtils.isEmpty(priceStr) && !"null".equals(priceStr))
            p = Double.parseDouble(priceStr);
        // A missing price, or the text "null", leaves p at 0, which empties the price view. For
        // example, price "150" and routeduration 2 give 300.0.
        p *= routeduration;
        String unit = "起";
        if (p != 0) {
            String charterdailyofpriceStr = "¥:  " + p + " " + unit;
            ForegroundColorSpan firstTextSpan = new ForegroundColorSpan(color);
            AbsoluteSizeSpan firstSizeSpan = new AbsoluteSizeSpan(size);
            SpannableString span = new SpannableString(charterdailyofpriceStr);
            int unitIndex = charterdailyofpriceStr.indexOf(unit);
            // With "¥:  300.0 起" the unit is at index 10, so the span covers [0, 9), which is "¥:
            // 300.0". The space and the unit keep the default colour and size.
            span.setSpan(firstTextSpan, 0, unitIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(firstSizeSpan, 0, unitIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(span);
        } else {
            price.setText("");
        }
    }

    public void refreshGallery(List<CarType> list) {
        carTypes.clear();
        carTypes.addAll(list);
        // Types are ordered by load limit, lowest first. For example, limits 7, 4, 5 become 4, 5,
        // 7. Collections.sort is stable, so types with equal limits keep the order they arrived
        // in.
        Collections.sort(carTypes, new Comparator<CarType>() {
            @Override
            public int compare(CarType lhs, CarType rhs) {
                if (lhs.getCartypeloadlimit() < rhs.getCartypeloadlimit())
                    return -1;
                else if (lhs.getCartypeloadlimit() > rhs.getCartypeloadlimit())
                    return 1;
                else
                    return 0;
            }
        });
        GalleryAdapter adapter = new GalleryAdapter(carTypes, context);
        // A new adapter is created on every refresh. Selecting position 0 then shows the details
        // of the type with the smallest load limit.
        gallery.setAdapter(adapter);
        gallery.setSelection(0);
    }

    private void initListener() {
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                popu.dismiss();
                break;
            case R.id.ok:
                // The callback runs only when it has been set and an item has been selected. The
                // popup is closed in either case.
                if (callBack != null && mSelectedCarType != null) {
                    callBack.callBack(mSelectedCarType);
                }
                popu.dismiss();
                break;
        }
    }

    public void show() {
        // The popup is anchored to the parent view passed to the constructor and aligned to the
        // bottom of the screen.
        popu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popu.isShowing();
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the selected type when OK is pressed.
     */
    interface CallBack {
        void callBack(CarType carType);
    }


    /**
     * Holds the image and name views of one gallery item and is stored as that item's tag, so
     * reused views skip findViewById.
     */
    static class ViewHolder {

        View v;
        ImageView image;
        TextView name;

        public ViewHolder(View v) {
            image = (ImageView) v.findViewById(R.id.image);
            name = (TextView) v.findViewById(R.id.name);
        }
    }

    static class GalleryAdapter extends FancyCoverFlowAdapter {
        LayoutInflater inflater;
        List<CarType> carTypes;
        Context context;
        DisplayImageOptions options;

        public GalleryAdapter(List<CarType> carTypes, Context context) {
            this.carTypes = carTypes;
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Images are cached both in memory and on disk, so items scrolled back into view load
            // again without a network fetch.
            options = new DisplayImageOptions.Builder().
                    cacheInMemory(true).
                    cacheOnDisc(true).
                    build();

        }

        @Override
        public int getCount() {
            return carTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return carTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (reuseableView == null) {
                reuseableView = inflater.inflate(R.layout.gallery_item, viewGroup, false);
                holder = new ViewHolder(reuseableView);
                reuseableView.setTag(holder);
            }else{
                // A reused view still shows the data of its previous item. Everything below is set
                // again, including the size, the name and the image.
                holder = (ViewHolder) reuseableView.getTag();
            }
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            int screenWidth = MyApp.getScreenWidth();
            int dip = CommonUtils.dip2px(context, 32);
            // About three items fit across the screen after a 32dp margin. For example, 1080px
            // wide at density 3 (96px) gives (1080 - 96) / 3 = 328px wide and 164px tall.
            int itemWidth = (screenWidth - dip) / 3;
            int itemHeight = (int) (itemWidth * 0.5f);
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.image.setLayoutParams(layoutParams);
            // measure(0, 0) measures with an UNSPECIFIED spec, which gives the natural text
            // height. Note that this happens before the new name is set below.
            holder.name.measure(0, 0);
            int measuredHeight = holder.name.getMeasuredHeight();
            //条目高度为图片高度加上图片下面文字的高度
            ViewGroup.LayoutParams params = reuseableView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight + measuredHeight;
            reuseableView.setLayoutParams(params);
            CarType carType = carTypes.get(i);
            String url = carType.getCartypepic();
            // The "_mid" image URL is swapped for its "_big" variant. For example, "a_mid.jpg"
            // becomes "a_big.jpg". A type without a picture keeps no address.
            String bigUrl = url == null ? null : url.replace("_mid", "_big");
            String name = carType.getCartypename();
            // A missing name, or the text "null", is shown as blank.
            holder.name.setText(TextUtils.isEmpty(name) || "null".equals(name) ? "" : name);
            if (!TextUtils.isEmpty(bigUrl) && !"null".equals(bigUrl)) {
                ImageLoader.getInstance().displayImage(bigUrl, holder.image, options, new AnimateFirstDisplayListener());
            } else {
                // The default image also replaces any picture left on a reused view.
                holder.image.setImageResource(R.drawable.default_img);
            }
            return reuseableView;
        }
    }

}
