/*
 * Untitled dialog that shows a given message in its layout's text view and closes on a touch
 * outside.
 */
package com.solvivel.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.solvivel.user.R;

/**
 * 提示对话框：显示一段文字，点外部关闭
 */
public class MyDialog extends Dialog {
    private final String message;

    public MyDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        setCanceledOnTouchOutside(true);
    }
}
