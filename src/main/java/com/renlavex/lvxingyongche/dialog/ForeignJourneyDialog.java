/*
 * Lets the user pick one foreign destination and hands it to an OnAreaSelectedListener. Tapping
 * the destination row opens a nested AreaDialog, and its selection sets the destination field and
 * label and closes the picker. Confirm stays open until a destination is chosen; once it is,
 * confirm notifies the optional listener and dismisses. Views are bound in onCreate, so the labels
 * and click handlers only work after the dialog has been shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.selectcity.SortModel;
import com.renlavex.lvxingyongche.ui.view.ViewMiddle;

public class ForeignJourneyDialog extends Dialog {
    /**
     * Null until the user picks an area or a value is passed to the two-argument constructor;
     * confirm checks it.
     */
    private SortModel destination;

    @Bind(R.id.tvDestination)
    TextView tvDestination;
    @Bind(R.id.linear_destination)
    LinearLayout linearDestination;
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.confirm)
    TextView confirm;
    private OnAreaSelectedListener listener;
    /**
     * Kept to build the nested AreaDialog and the toast.
     */
    private Context context;

    public void setListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public ForeignJourneyDialog(Context context) {
        this(context, null);

    }

    public ForeignJourneyDialog(@NonNull Context context, SortModel destination) {
        super(context);
        this.context = context;
        this.destination = destination;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_foreign_layout);
        ButterKnife.bind(this);
    }



    @Override
    protected void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        WindowManager.LayoutParams attributes = window.getAttributes();

        // 80% of the screen width with content height; for example, a 1080-pixel-wide screen gives
        // 864.
        attributes.width = (int) (MyApp.getScreenWidth() * 0.8f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

    }

    @OnClick({R.id.linear_destination, R.id.cancel, R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.linear_destination: {




                final AreaDialog destinationDialog = new AreaDialog(context, "http://travel-api.example:8080/lvxingyongche/sysAbroadArea/getAbroadList.json");
                // show() runs the picker's onCreate, which creates the ViewMiddle that the
                // listener is forwarded to, so the listener can only be set after this call.
                destinationDialog.show();
                destinationDialog.setOnItemSelectListener(new ViewMiddle.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(SortModel sortModel) {
                        destination=sortModel;
                        tvDestination.setText(destination.getName());
                        destinationDialog.dismiss();
                    }
                });
                break;
            }

            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                // With no destination the dialog stays open and only shows a short toast asking
                // for one.
                if (destination==null){
                   Toast.makeText(context,"请选择目的地",Toast.LENGTH_SHORT).show();
                }else {
                    if (listener!=null){
                        listener.onAreaSelected(destination);
                    }
                    dismiss();
                }



        }
    }


    public interface OnAreaSelectedListener {
        void onAreaSelected(SortModel destination);
    }
}
