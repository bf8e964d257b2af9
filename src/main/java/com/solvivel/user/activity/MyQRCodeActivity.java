/*
 * Shows a QR code for the stored user id. initView reads "user_id" from the "solvivel_login_save"
 * preferences. It passes that id, the screen width and height, and the image view to fill to
 * QRCodeUtils.createQRImage.
 */
package com.solvivel.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.widget.QRCodeUtils;

/**
 * Description: <我的二维码>
 */
public class MyQRCodeActivity extends TopBarBaseActivity {

    private ImageView imageview;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String title = getString(R.string.my_qr_code);
        setTitle(title);
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        imageview = (ImageView) findViewById(R.id.imageview);
        // 获取窗体管理工具
        WindowManager windowManager = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        // The full display size, read from the window service's default display, is passed as the
        // target size of the generated image.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        String id = MSharePrefsUtil.getStringPrefs("user_id",
                MyQRCodeActivity.this, "solvivel_login_save");
        QRCodeUtils.createQRImage(MyQRCodeActivity.this, id, width, height, imageview);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_qrcode;
    }

}
