/*
 * Builder-style wrapper around a Dialog inflated from view_alert_dialog. builder creates the
 * dialog and looks up its title, message and two buttons. The setters fill those views and return
 * this for chaining, and show displays the dialog.
 */
package com.solvivel.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvivel.user.R;

/**
 * 提示对话框：标题、内容、确定与取消按钮
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle, txtMsg;
    private Button btnPos, btnNeg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any setter or show, because they all use the views found here.
     */
    public AlertDialog builder() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_alert_dialog);
        txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        txtMsg = (TextView) dialog.findViewById(R.id.txt_msg);
        btnPos = (Button) dialog.findViewById(R.id.btn_pos);
        btnNeg = (Button) dialog.findViewById(R.id.btn_neg);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    /**
     * The caller's listener runs first and then the dialog is dismissed, so every button press
     * closes it. The listener must not be null.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
