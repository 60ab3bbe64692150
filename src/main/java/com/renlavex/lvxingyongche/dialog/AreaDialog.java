/*
 * Shows a ViewMiddle area picker, built from a URL given at construction, in a transparent bottom
 * sheet that spans the full width and 80% of the screen height. The ViewMiddle is only created in
 * onCreate, so callers must call show() first, which runs onCreate, and only then call
 * setOnItemSelectListener, which hands the callback on to that view.
 */
package com.renlavex.lvxingyongche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.ui.view.ViewMiddle;

public class AreaDialog extends Dialog {
    private ViewMiddle viewMiddle;
    private String url;
    private Context context;

    public AreaDialog(Context context, String url) {

        super(context);
        this.context = context;
        this.url = url;
    }

    /**
     * Forwards straight to viewMiddle, so calling this before show() reaches a null view.
     */
    public void setOnItemSelectListener(ViewMiddle.OnItemSelectListener onItemSelectListener) {
        viewMiddle.setOnItemSelectListener(onItemSelectListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewMiddle = new ViewMiddle(context,url);
        setContentView(viewMiddle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is 80% of the screen, truncated: a 1920-pixel screen gives (int)(1920 * 0.8f) =
        // 1536.
        attributes.height = (int) (MyApp.getScreenHeight() * 0.8f);
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.AnimBottomDialog);
    }

}
