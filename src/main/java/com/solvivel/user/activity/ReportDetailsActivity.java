/*
 * Shows a web page in a WebView and, for articles, lets the user favourite or share it. The "type"
 * extra chooses the address: "device" and "articles" load the passed deviceUrl, "local" loads a
 * bundled asset page, and any other value builds a platform address from the "url" extra plus the
 * login token. Only for "articles" is the bottom bar with the favourite and share buttons shown. A
 * favourite tap posts the current state to the server, and on success flips the collection field
 * and sets isUpdate. goBack reads both when it returns the result to the caller.
 */
package com.solvivel.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 *
 * 检测报告WebView
 */

public class ReportDetailsActivity extends TopBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "ReportDetailsActivity";
    private WebView webView;
    private String url;
    private String type;
    String deviceName;

    private RelativeLayout web_bottom;
    LinearLayout ll_l, ll_l2;//收藏与分享按钮
    /**
     * Holds "1" or "2" as received in the intent; collection() sends it as is_collection and flips
     * it only after the server answers code "1".
     */
    private String collection;//是否收藏 1，已收藏 2，没有收藏
    private String ArId;
    String title;

    private ImageView collect_img;


    @Override
    protected int getContentView() {
        return R.layout.activity_report_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads type before initView runs, because initView picks both the bottom-bar visibility and
     * the address from it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

        deviceName = getIntent().getStringExtra("deviceName");
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(deviceName)) {
            TextUtils.equals(type, "local");
        }

        // The top-left arrow goes through goBack so that a changed favourite state is returned to
        // the caller.
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                goBack();
            }
        });

        initView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event triggers goBack; held-key repeats (repeat count above 0)
        // skip it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    //退回上一页
    private void goBack() {
        Intent intent = new Intent();
        // The collection extra is attached only after a successful favourite toggle in this visit,
        // so a caller that finds no extra can treat the state as unchanged; the result code is 1
        // either way.
        if (isUpdate) {
            intent.putExtra("collection", collection);
        }
        setResult(1, intent);
        finish();
    }

    private void initView() {

        webView = (WebView) this.findViewById(R.id.webView);

        web_bottom = (RelativeLayout) this.findViewById(R.id.web_bottom);
        ll_l = (LinearLayout) this.findViewById(R.id.ll_l);
        ll_l.setOnClickListener(this);
        ll_l2 = (LinearLayout) this.findViewById(R.id.ll_l2);
        ll_l2.setOnClickListener(this);

        collect_img = (ImageView) this.findViewById(R.id.articles_collect_img);
        collect_img.setOnClickListener(this);

        // The article id, favourite state and share title come from the intent; deviceName is read
        // again here and later forms the start of the shared text.
        ArId = getIntent().getStringExtra("ArId");
        collection = getIntent().getStringExtra("collection");
        title = getIntent().getStringExtra("title");
        deviceName = getIntent().getStringExtra("deviceName");

        if (TextUtils.equals(type, "articles")) {
            web_bottom.setVisibility(View.VISIBLE);
            // Any value other than "1", including null, shows the not-favourited icon.
            if (TextUtils.equals("1", collection)) {
                collect_img.setImageResource(R.drawable.expertlecture_img1);
            } else {
                collect_img.setImageResource(R.drawable.expertlecture_img2);
            }
        } else {
            web_bottom.setVisibility(View.GONE);
        }

        if(TextUtils.equals(type, "device") || TextUtils.equals(type, "articles")){
            url = getIntent().getStringExtra("deviceUrl");
        }else if(TextUtils.equals(type, "local")){
            url = "file:///android_asset/argeement.html";
        }else{
            // A null "url" extra becomes an empty path, so the token query part is still appended;
            // for example, url "a?id=3" gives the platform base followed by "a?id=3&token=" and
            // the current token.
            url = "https://platform.example/MedicalIntelligentPlatform/" + (getIntent().getStringExtra("url") == null ? "" : getIntent().getStringExtra("url")) + "&token=" + Constant.getToken();
        }


        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page title the WebView reports replaces the top bar title, so the title
                // follows in-page navigation.
                setTitle(title);
            }
        };

        webView.setWebChromeClient(wvcc);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link in this same view keeps every followed
                // link inside the activity instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings mWebSettings = webView.getSettings();

        // JavaScript and DOM storage are enabled for the pages. Pinch zoom works without on-screen
        // zoom buttons, and wide-viewport with overview mode scales the page to the screen width.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);

        webView.loadUrl(url);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // On a "web_url" broadcast the stored url is replaced before reloading, so a later
            // share sends the new address; startReceiver is what registers this receiver for that
            // action.
            if (intent.getAction().equals("web_url")) {
                url = intent.getStringExtra("url");
                webView.loadUrl(url);
            }

        }

    };

    //注册接收广播
    private void startReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("web_url");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_l:
                collection();
                break;
            case R.id.ll_l2:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);//启动分享发送的属性
                shareIntent.setType("text/plain");//分享发送的数据类型
                // deviceName and url are joined with no separator; a null deviceName yields the
                // text "null" before the address.
                shareIntent.putExtra(Intent.EXTRA_TEXT, deviceName + url);//分享的内容
                startActivity(Intent.createChooser(shareIntent, title));//目标应用选择对话框的标题
                break;
        }
    }

    /**
     * Becomes true after any successful favourite request and is never reset, so goBack returns
     * the latest state.
     */
    boolean isUpdate = false;

    /**
     * Posts the article id, the current favourite state and type "1". A network error is only
     * logged and changes nothing.
     */
    private void collection() {
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/addMembrtCollection")
                .addParams("token", Constant.getToken())
                .addParams("arId", ArId)
                .addParams("is_collection", collection)
                .addParams("type", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e(TAG, String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(String response, int i) {
                Log.e(TAG, response.toString());
                if (response == null || response.length() <= 0) {
                    return;
                }

                Gson gs = new Gson();
                Bean bean = gs.fromJson(response, Bean.class);

                // On code "1" a state of "1" becomes "2" and "2" becomes "1", each with its icon
                // and toast; any other stored value stays as it is, but isUpdate is still set.
                if (TextUtils.equals("1", bean.getCode())) {
                    if (TextUtils.equals("1", collection)) {
                        collection = "2";
                        collect_img.setImageResource(R.drawable.expertlecture_img2);
                        ToastTools.showShort(ReportDetailsActivity.this, "取消收藏");
                    } else if (TextUtils.equals("2", collection)) {
                        collection = "1";
                        collect_img.setImageResource(R.drawable.expertlecture_img1);
                        ToastTools.showShort(ReportDetailsActivity.this, "收藏成功");
                    }

                    isUpdate = true;

                } else if (TextUtils.equals(bean.getCode(), "-2")) {
                    ToastTools.numberLogin(ReportDetailsActivity.this);
                }

            }


        });


    }
}
