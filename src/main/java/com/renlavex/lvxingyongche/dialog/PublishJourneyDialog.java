/*
 * Shows a read-only journey summary (route, date, days, car type, number) and asks the user to
 * confirm it. setData fills labels that are bound in onCreate, so it must be called after show().
 * Confirm passes the click to the caller's View.OnClickListener, if one is set, and both buttons
 * then dismiss.
 */
package com.renlavex.lvxingyongche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;

public class PublishJourneyDialog extends Dialog {


    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.confirm)
    TextView confirm;

    @Bind(R.id.luxian )
    TextView tvluxian;
    @Bind(R.id.date)
    TextView tvdate;
    @Bind(R.id.days)
    TextView tvdays;
    @Bind(R.id.cartype)
    TextView tvcartype;
    @Bind(R.id.number)
    TextView tvnumber;
    /**
     * Optional; it receives the confirm view itself, so the caller can check its id.
     */
    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private Context context;

    public PublishJourneyDialog(@NonNull Context context ) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_journey_layout);
        ButterKnife.bind(this);

    }


    @Override
    protected void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.width = (int) (MyApp.getScreenWidth() * 0.8f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

    }
    /**
     * The day count gets a day suffix, so "3" shows as "3天"; String.valueOf on a null number gives
     * the text "null".
     */
    public void setData(String luxian,String date,String day,String cartype,String number){
        tvluxian.setText(luxian);
        tvdate.setText(date);
        tvdays.setText(day+"天");
        tvcartype.setText(cartype);
        tvnumber.setText(String.valueOf(number));
    }

    @OnClick({ R.id.cancel, R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:

              // Dismiss follows whether or not a listener is set, so the dialog always closes
              // after the callback returns.
              if (onClickListener!=null){
                  onClickListener.onClick(view);
              }
                dismiss();

        }
    }


}
