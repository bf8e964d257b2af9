/*
 * Shows a web page in a WebView, chosen by the launching intent's "type" extra, and lets that page
 * call back into Java. The "articles" type adds a bottom bar whose favourite button flips the
 * collection flag on the server and whose share button sends a text share. The "local" type loads
 * a bundled asset page, "device" and "articles" use the "deviceUrl" extra, and any other type
 * builds a server URL carrying the session token. Scripts reach the JsInteraction bridge as
 * "android", which hands out the token only while the current page passes isPlatformPage. Leaving
 * returns result code 1, adding the updated collection flag only after a successful toggle.
 */
package com.solvivel.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.DownloadManagerUtil;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ArticleDetailsActivity extends TopBarBaseActivity implements View.OnClickListener {
	private static final String TAG="ReportDetailsActivity";
	/**
	 * Host that isPlatformPage compares against; only pages on this host over https receive the
	 * token from getuserid.
	 */
	private static final String PLATFORM_HOST = "api.health-platform.example";
	private WebView webView;
	/**
	 * Volatile because the WebViewClient callbacks write it on the UI thread while
	 * JavascriptInterface methods read it on the WebView's background thread.
	 */
	private volatile String pageUrl;
	/**
	 * The collection flag holds "1" or "2"; a successful toggle in collection() swaps between
	 * them, and goBack returns it.
	 */
	private String url,ArId,collection,type;
	private ImageView collect_img;
	private RelativeLayout web_bottom;
	LinearLayout ll_l,ll_l2;
	String title,deviceName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * When it receives a "web_url" broadcast, it replaces url with the broadcast's "url" extra and
	 * loads it; it only receives once startReceiver has registered it.
	 */
	private BroadcastReceiver receiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("web_url")){
				url=intent.getStringExtra("url");
				webView.loadUrl(url);
			}
		}
	};
	@Override
	protected int getContentView() {
		return R.layout.activity_report_details;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// This local variable hides the title field, which initView fills later from the "title"
		// extra; it only picks the top bar text, falling back to a type-based title when
		// "deviceName" is empty.
		String title= getIntent().getStringExtra("deviceName");
		// Read before initView runs, because initView branches on type both for the bottom bar and
		// for the URL.
		type=getIntent().getStringExtra("type");
		if (TextUtils.isEmpty(title)){
			if (TextUtils.equals(type,"local"))
				setTitle("用户协议");
			else
				setTitle("分析报告");
		}else
			setTitle(title);
		setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
			@Override
			public void onClick() {
				goBack();
			}
		});

		initView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key leaves through goBack, so the result is set
		// before the activity finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set only when the server accepts a favourite toggle; goBack uses it to decide whether to
	 * return the changed flag.
	 */
	boolean isUpdate = false;
	private void goBack() {
		Intent intent = new Intent();
		if (isUpdate) {
			intent.putExtra("collection", collection);
		}
		setResult(1, intent);
		finish();
	}
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		web_bottom = (RelativeLayout) findViewById(R.id.web_bottom);
		ll_l = (LinearLayout) findViewById(R.id.ll_l);
		ll_l.setOnClickListener(this);
		ll_l2 = (LinearLayout) findViewById(R.id.ll_l2);
		ll_l2.setOnClickListener(this);

		collect_img = (ImageView) findViewById(R.id.articles_collect_img);
		collect_img.setOnClickListener(this);
		ArId = getIntent().getStringExtra("ArId");
		collection = getIntent().getStringExtra("collection");
		title = getIntent().getStringExtra("title");
		deviceName = getIntent().getStringExtra("deviceName");
		// The favourite bar appears only for articles; a "1" flag shows the favourited icon, and
		// any other value shows the other icon.
		if (TextUtils.equals(type, "articles")) {
			web_bottom.setVisibility(View.VISIBLE);
			if (TextUtils.equals("1", collection)) {
				collect_img.setImageResource(R.drawable.expertlecture_img1);
			} else {
				collect_img.setImageResource(R.drawable.expertlecture_img2);
			}
		} else {
			web_bottom.setVisibility(View.GONE);
		}

		if (TextUtils.equals(type, "device") || TextUtils.equals(type, "articles")) {
			url = getIntent().getStringExtra("deviceUrl");
		} else if (TextUtils.equals(type, "local")) {
			url="file:///android_asset/argeement.html";
		} else {
			// A null "url" extra becomes empty, so extra "a?b=1" yields the base path plus
			// "a?b=1&token=" and the current token.
			url = "https://api.health-platform.example/MedicalIntelligentPlatform/" + (null == getIntent().getStringExtra("url") ? "" : getIntent().getStringExtra("url")) + "&token=" + Constant.getToken();
		}
		// Loads every clicked link inside this WebView instead of handing it to another app, and
		// records the URL at page start and finish so the bridge checks the page currently
		// showing.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pageUrl = url;
				super.onPageFinished(view, url);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Page scripts reach the JsInteraction methods through the global name "android".
		webView.addJavascriptInterface(new JsInteraction(this), "android");
		webView.loadUrl(url);
	}

	/**
	 * For example, an https URL whose host matches PLATFORM_HOST in any letter case passes, while
	 * an http URL, another host or a null URL fails.
	 */
	private static boolean isPlatformPage(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		Uri uri = Uri.parse(pageUrl);
		return "https".equalsIgnoreCase(uri.getScheme()) && PLATFORM_HOST.equalsIgnoreCase(uri.getHost());
	}

	private void startReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("web_url");
		registerReceiver(receiver, filter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//收藏
			case R.id.ll_l:
				collection();
				break;
			// Shares deviceName and url joined with nothing between them as plain text, with the
			// "title" extra as the chooser heading.
			case R.id.ll_l2:
				Intent it2 = new Intent(Intent.ACTION_SEND);
				it2.setType("text/plain");
				it2.putExtra(Intent.EXTRA_TEXT, deviceName+url);
				startActivity(Intent.createChooser(it2, title));
				break;
		}
	}




	/**
	 * 收藏或取消收藏
	 */
	private void collection() {
		// Sends the current flag as is_collection and lets the server decide the new state; the
		// local flag changes only after a "1" response code.
		OkHttpUtils.post()
				.url("https://api.health-platform.example/MedicalIntelligentPlatform/mobile/api/addMembrtCollection")
				.addParams("token", Constant.getToken())
				.addParams("arId", ArId)
				.addParams("is_collection", collection)
				.addParams("type", "1")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						Log.e(TAG, "collection request failed", e);
						ToastTools.showShort(ArticleDetailsActivity.this, "操作失败");
					}

					@Override
					public void onResponse(String s, int i) {
						Log.e(TAG, s.toString());
						if (s != null && s.length() > 0) {
							Gson gson = new Gson();
							Bean bean = gson.fromJson(s, Bean.class);
							if (TextUtils.equals("1", bean.getCode())) {
								// Only "1" and "2" are swapped; any other flag value still sets
								// isUpdate but leaves the icon and flag unchanged.
								if (TextUtils.equals("1", collection)) {
									collection = "2";
									collect_img.setImageResource(R.drawable.expertlecture_img2);
									ToastTools.showShort(ArticleDetailsActivity.this, "取消收藏");
								} else if (TextUtils.equals("2", collection)) {
									collection = "1";
									collect_img.setImageResource(R.drawable.expertlecture_img1);
									ToastTools.showShort(ArticleDetailsActivity.this, "收藏成功");
								}
								isUpdate = true;
							} else if (TextUtils.equals(bean.getCode(), "-2")) {
								ToastTools.numberLogin(ArticleDetailsActivity.this);
							}
						}
					}
				});
	}




	/**
	 * Methods marked with JavascriptInterface are callable from page scripts, and the stored
	 * context is used for their toasts.
	 */
	private class JsInteraction {
		Context context;

		public JsInteraction(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void geturl(String s) {
			// Passes the page-supplied address and the application context to
			// DownloadManagerUtil.Down.
			DownloadManagerUtil.Down(getApplicationContext(),s);
		}

		@JavascriptInterface
		public String getuserid() {
			// Returns an empty string unless the latest recorded page is an https page on
			// PLATFORM_HOST.
			if (!isPlatformPage(pageUrl)) {
				return "";
			}
			return Constant.getToken();
		}

		@JavascriptInterface
		public void isOK(String json) {
			Toast.makeText(context, "提交成功!", Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void contentIsNull(String json) {
			Toast.makeText(context, "留言不能为空!", Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void isEmojiCharacter(String json) {
			Toast.makeText(context, "不能输入表情!", Toast.LENGTH_SHORT).show();
		}
	}

}
