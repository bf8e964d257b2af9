/*
 * Centered popup with two choices on the activity_bracelet_msg layout. The "no alert" choice saves
 * "alert_close" under the "is_alert" key through Constant.setSpValue and closes. The "alert"
 * choice calls the optional OnConfirmListener and closes. Width is capped at 80% of the library's
 * default maximum.
 */
package com.solvivel.user.pop;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.constant.Constant;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class WarmPopup extends CenterPopupView {

    private TextView tvNoAlert;
    private TextView tvAlert;
    OnConfirmListener onConfirmListener;
    Context context;

    public WarmPopup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_bracelet_msg;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        tvNoAlert = findViewById(R.id.tv_no_alert);
        tvNoAlert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this path writes the preference; the confirm listener is not called here.
                Constant.setSpValue(context, "is_alert", "alert_close");
                dismiss();
            }
        });
        tvAlert = findViewById(R.id.tv_alert);
        tvAlert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the popup dismisses whether or not one was set.
                if (null != onConfirmListener) {
                    onConfirmListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // E.g. a 900 px default maximum yields 720 px.
        return (int) (super.getMaxWidth() * 0.8f);
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

}
