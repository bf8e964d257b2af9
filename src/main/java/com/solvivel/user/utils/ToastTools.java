/*
 * Shows toasts and confirmation dialogs from static helpers. All toast methods share one static
 * Toast: the first call creates it with the given context, and later calls replace its text and
 * mostly its duration, so a new message takes over the one on screen instead of stacking. isShow
 * guards only that create-or-update step, and show() runs either way. The getNewDialog helpers
 * return non-cancelable AlertDialog builders for the caller to show, while numberLogin and
 * showNoPermissionDialog build and show XPopup confirm popups directly.
 */
package com.solvivel.user.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ToastTools {
	private static Toast mToast;
    public static boolean isShow = true;
    private ToastTools() {  
        throw new UnsupportedOperationException("cannot be instantiated");  
    }  
    /** 
     * 短时间显示Toast 
     *  
     * @param context 
     * @param message 
     */  
    public static void showShort(Context context, CharSequence message) {  
        if (isShow) {  
        	if(mToast==null)
        		mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        	else{
        		// Unlike the other overloads this keeps the previous duration, so after show(...,
        		// Toast.LENGTH_LONG) a message sent here also stays long.
        		mToast.setText(message);
        	}
            
        }  
        mToast.show();  
    }

    /** 
     * 短时间显示Toast 
     *  
     * @param context 
     * @param message 
     */  
    public static void showShort(Context context, int message) {  
        // message is a string resource id, resolved by makeText or setText(int) through the
        // toast's own context.
        if (isShow) {  
        	if(mToast==null)
        		mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        	else{
        		mToast.setText(message);
        		mToast.setDuration(Toast.LENGTH_SHORT);
        	}
            
        }  
        mToast.show();  
    } 
    
    /** 
     * 显示Toast（使用短时长）
     *  
     * @param context 
     * @param message 
     */  
    public static void showLong(Context context, CharSequence message) {  
        if (isShow) { 
        	if(mToast==null)
        		mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        	else{
        		mToast.setText(message);
        		mToast.setDuration(Toast.LENGTH_SHORT);
        	}
            
        }  
        mToast.show();  
    }

    /** 
     * 显示Toast（使用短时长）
     *  
     * @param context 
     * @param message 
     */  
    public static void showLong(Context context, int message) {  
        if (isShow) { 
        	if(mToast==null)
        		mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        	else{
        		mToast.setText(message);
        		mToast.setDuration(Toast.LENGTH_SHORT);
        	}
            
        }  
        mToast.show();  
    }
  
    /** 
     * 自定义显示Toast时间 
     *  
     * @param context 
     * @param message 
     * @param duration 
     */  
    public static void show(Context context, CharSequence message, int duration) {  
        // duration goes straight to Toast, which uses Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        if (isShow) {
        	if(mToast==null)
        		mToast = Toast.makeText(context, message, duration);
        	else{
        		mToast.setText(message);
        		mToast.setDuration(duration);
        	}
            
        }  
        mToast.show();  
    }

    /** 
     * 自定义显示Toast时间 
     *  
     * @param context 
     * @param message 
     * @param duration 
     */  
    public static void show(Context context, int message, int duration) {  
        if (isShow) {
        	if(mToast==null)
        		mToast = Toast.makeText(context, message, duration);
        	else{
        		mToast.setText(message);
        		mToast.setDuration(duration);
        	}
            
        }  
        mToast.show();  
    }


    public static AlertDialog.Builder getNewDialog(Context context, String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        // Non-cancelable, so back or an outside tap does not close it; the positive button only
        // dismisses, and only the negative button runs the caller's listener.
        ad.setCancelable(false);
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.setNegativeButton(negativeText, negativeButtonListener);

        return ad;
    }

    /**
     * Same non-cancelable dialog, with caller listeners on both buttons.
     */
    public static AlertDialog.Builder getNewDialog(Context context, String title, String message, String positiveText, DialogInterface.OnClickListener positiveButtonListener, String negativeText, DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setCancelable(false);
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setPositiveButton(positiveText, positiveButtonListener);
        ad.setNegativeButton(negativeText, negativeButtonListener);

        return ad;
    }

    public static void numberLogin(final Activity activity) {
        new XPopup.Builder(activity)
                .asConfirm("提示", "您的账号在另一设备登录!",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming passes the activity to MainApplication's appExit.
                                MainApplication.getInstance().appExit(activity);
                            }
                        }, null, true)
                .show();
    }


    public static void showGetInfoFailure(Context context) {
        if (isShow) {
            // The text comes from a string resource; a newly created toast here is
            // Toast.LENGTH_LONG but a reused one is set to Toast.LENGTH_SHORT, so the shown length
            // depends on whether any toast was made before.
            String string = context.getString(R.string.get_info_failure);

            if (mToast == null) {
                mToast = Toast.makeText(context, string, Toast.LENGTH_LONG);
            } else {
                mToast.setText(string);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }

        }
        mToast.show();
    }

    public static void showTimeOut(Context context) {
        if (isShow) {
            // Same create-or-reuse step as showGetInfoFailure, with the timeout string resource.
            String string = context.getString(R.string.the_request_timeout);

            if (mToast == null) {
                mToast = Toast.makeText(context, string, Toast.LENGTH_LONG);
            } else {
                mToast.setText(string);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }

        }
        mToast.show();
    }

    public static void showNoPermissionDialog(FragmentActivity activity) {
        new XPopup.Builder(activity)
                .asConfirm("提示", "当前应用缺少必要权限，该功能暂时无法使用。",
                        new OnConfirmListener() {
                            // The confirm action is empty, so the popup only informs the user and
                            // closes.
                            @Override
                            public void onConfirm() {

                            }
                        }, null, true)
                .show();


    }
}
