/*
 * Collects a start area and a destination area and hands them as a Pair to an
 * OnJourneyCreateListener. Either one may be preset through the constructors; it appears in its
 * label once onCreate has bound the views. Tapping a row opens a nested AreaDialog whose selection
 * replaces that end of the journey. Confirm checks start before destination and stays open with a
 * toast until both are set, then notifies the optional listener and dismisses.
 */
package com.renlavex.lvxingyongche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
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

public class NewJourneyDialog extends Dialog {
    /**
     * Null until preset or picked; both this and destination must be non-null for confirm to
     * succeed.
     */
    private SortModel start;
    private SortModel destination;

    @Bind(R.id.tvStart)
    TextView tvStart;
    @Bind(R.id.linear_start)
    LinearLayout linearStart;
    @Bind(R.id.tvDestination)
    TextView tvDestination;
    @Bind(R.id.linear_destination)
    LinearLayout linearDestination;
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.confirm)
    TextView confirm;
    private OnJourneyCreateListener onJourneyCreateListener;
    /**
     * Built only on a successful confirm, with start as the first element and destination as the
     * second.
     */
    private Pair<SortModel, SortModel> pair;
    /**
     * Kept to create the nested AreaDialogs and the toasts.
     */
    private Context context;

    public void setOnJourneyCreateListener(OnJourneyCreateListener onJourneyCreateListener) {
        this.onJourneyCreateListener = onJourneyCreateListener;
    }

    public NewJourneyDialog(Context context, SortModel start) {
        this(context, start, null);

    }

    public NewJourneyDialog(Context context, SortModel start, SortModel destination) {
        super(context);
        this.start = start;
        this.destination = destination;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_journey_layout);
        ButterKnife.bind(this);
        // Must come after bind because the label fields are null until then; a null preset leaves
        // the layout's own text in place.
        if (start != null) {
            tvStart.setText(start.getName());

        }

        if (destination != null) {
            tvDestination.setText(destination.getName());
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        WindowManager.LayoutParams attributes = window.getAttributes();

        // 80% of the screen width, truncated: a 1080-pixel screen gives 864.
        attributes.width = (int) (MyApp.getScreenWidth() * 0.8f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

    }

    @OnClick({R.id.linear_start, R.id.linear_destination, R.id.cancel, R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_start: {


                final AreaDialog areaDialog = new AreaDialog(context, "http://travel-api.example:8080/lvxingyongche/sysArea/getList.json");
                // show() runs the picker's onCreate, which creates the ViewMiddle the listener is
                // forwarded to, so this call has to come before setOnItemSelectListener.
                areaDialog.show();
                areaDialog.setOnItemSelectListener(new ViewMiddle.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(SortModel sortModel) {


                        start = sortModel;
                        tvStart.setText(start.getName());

                        areaDialog.dismiss();
                    }
                });

                break;
            }
            case R.id.linear_destination: {


                // Uses the same area list as the start picker, and no comparison with start is
                // made, so both ends may be the same area.
                final AreaDialog destinationDialog = new AreaDialog(context, "http://travel-api.example:8080/lvxingyongche/sysArea/getList.json");
                destinationDialog.show();
                destinationDialog.setOnItemSelectListener(new ViewMiddle.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(SortModel sortModel) {
                        destination = sortModel;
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
                // If both are missing, only the start toast shows; the destination message appears
                // on a later tap once start is set.
                if (start==null){
                    Toast.makeText(context,"请选择出发地",Toast.LENGTH_SHORT).show();
                }else if (destination==null){
                    Toast.makeText(context,"请选择目的地",Toast.LENGTH_SHORT).show();
                }else {
                    pair = new Pair<>(start, destination);
                    if (onJourneyCreateListener != null) {
                        onJourneyCreateListener.onJourneyCreate(pair);
                    }
                    dismiss();
                }

        }
    }


    public interface OnJourneyCreateListener {
        void onJourneyCreate(Pair<SortModel, SortModel> pair);
    }
}
