/*
 * Input-and-confirm popup whose edit field is set to the number input type, so the keyboard offers
 * plain digits.
 */
package com.solvivel.user.widget;

import android.content.Context;
import android.text.InputType;

import com.lxj.xpopup.impl.InputConfirmPopupView;

/**
 * 只能输入数字的输入确认弹窗（如晨起心率）
 */
public class InputNumberConfirmPopupView extends InputConfirmPopupView {

    public InputNumberConfirmPopupView(Context context) {
        super(context);
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
