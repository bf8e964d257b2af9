/*
 * Binds a phone number to an account signed in through an app login whose openid and unionid
 * arrive as AppWxLoginInfo from getInstance. sendCode asks the server to text a code and stores
 * the returned check code together with the number it was sent to. bindingMobile then compares the
 * typed code and number against that stored pair before it posts the binding. A successful
 * response saves the user's profile, token and derived body values to preferences, then opens
 * MainActivity and closes this screen.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.AppWxLoginInfo;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.CountDownTimerUtils;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.StringUtil;
import com.solvivel.user.utils.ToastTools;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 绑定手机号
 */

public class BindIngMobileActivity extends TopBarBaseActivity {
	EditText et_mobile;
	EditText et_code;
	Button bt_send_code;

	BindIngMobileActivity mySelf = this;
	/**
	 * Read from the "info" extra in init; bindingMobile reads openid and unionid from it, so the
	 * activity expects to be started through getInstance.
	 */
	AppWxLoginInfo wxApp = null;
	/**
	 * Push registration id fetched in initView and sent as push_token when binding.
	 */
	String deviceToken = "";
	/**
	 * Check code returned by the last successful sendCode; codeMobile keeps the number it was sent
	 * to, so a code cannot be reused after the number is edited.
	 */
	String mobileCode = "";
	String codeMobile = "";


	public static void getInstance(Activity activity, AppWxLoginInfo appWxLoginInfo) {
		Intent intent = new Intent(activity, BindIngMobileActivity.class);
		intent.putExtra("info", appWxLoginInfo);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_binding_mobile;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		wxApp = (AppWxLoginInfo) getIntent().getSerializableExtra("info");

		setTitle("绑定手机号");
		setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});

		initView();
	}

	private void initView() {
		deviceToken = PushAgent.getInstance(this).getRegistrationId();
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_send_code = (Button) findViewById(R.id.bt_send_code);
		bt_send_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
	}


	/**
	 * Checks run in order: non-empty number, number format, non-empty code, then a match against
	 * the stored pair; the first failure shows a toast and stops. The View parameter is not read.
	 */
	public void bindingMobile(View v){
		final String mobile = et_mobile.getText().toString().trim();

		if (TextUtils.isEmpty(mobile)) {
			ToastTools.showShort(mySelf, "请填写手机号!");
			return;
		}
		if (!StringUtil.isMobile(mobile)) {
			ToastTools.showShort(mySelf, "请输入正确手机号！");
			return;
		}
		String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastTools.showShort(mySelf, "请填写验证码!");
			return;
		}
		if (!TextUtils.equals(code, mobileCode) || !TextUtils.equals(mobile, codeMobile)) {
			ToastTools.showShort(mySelf, "验证码错误！");
			return;
		}
		OkHttpUtils.post()
				.url("https://api.health-platform.example/MedicalIntelligentPlatform/mobile/api/user/bindingmobile")
				.addParams("mobile", mobile)
				.addParams("login_type", "2")
				.addParams("push_token", deviceToken)
				.addParams("openId", wxApp.getOpenid())
				.addParams("unionId", wxApp.getUnionid())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						ToastTools.showShort(mySelf, "绑定失败");
					}

					@Override
					public void onResponse(String s, int i) {
						if (s != null && s.length() > 0) {
							Gson gson = new Gson();
							// The TypeToken keeps the generic type, so Gson builds a PersonBean
							// inside CommonBean instead of a plain map.
							java.lang.reflect.Type type = new TypeToken<CommonBean<PersonBean>>(){}.getType();
							CommonBean bean=gson.fromJson(s,type);
							if (TextUtils.equals("1", bean.getCode())) {
								PersonBean loginBean = (PersonBean) bean.getDataBean();
								// A "1" code with no data bean does nothing: no preferences are
								// written, no toast is shown and the screen stays open.
								if (loginBean != null) {
									Constant.setSpValue(mySelf, "user_id", loginBean.getPatId());
									Constant.setSpValue(mySelf, "user_phone", loginBean.getMobile());
									Constant.setSpValue(mySelf, "token", loginBean.getToken());
									Constant.setSpValue(mySelf, "user_name", loginBean.getPatName());
									Constant.setSpValue(mySelf, "pic", loginBean.getPicture());
									MSharePrefsUtil.storePrefs("is_exit", false, mySelf, "solvivel_login_save");
									Constant.setSpValue(mySelf, "hosid", "" + loginBean.getHosId());
									// Age stays 0 if the birthday fails to convert. BMR and height
									// are stored only when the birthday, height and weight are all
									// present.
									int age = 0;
									if (!TextUtils.isEmpty(loginBean.getBirthday())) {
										if (!TextUtils.isEmpty(loginBean.getHeight()) && !TextUtils.isEmpty(loginBean.getWeight())) {
											try {
												age = FormulaUtils.getAge(MyDateUtils.stampToDate2(loginBean.getBirthday()));
											} catch (Exception e) {
												e.printStackTrace();
											}
											float bmr = FormulaUtils.getBMR(loginBean.getWeight(), loginBean.getHeight(), age);
											// Centimetres become metres as a string: a height of
											// "170" is stored as "1.7" under the "heigth" key.
											String height = "" + Float.parseFloat(loginBean.getHeight()) / 100;
											Constant.setSpValue(mySelf, "bmr", "" + bmr);
											Constant.setSpValue(mySelf, "heigth", height);
										}
									}
									// Stores the envelope's token under LOGIN_TOKEN, separately
									// from the profile token saved under "token" above.
									Constant.setSpValue(mySelf, Constant.LOGIN_TOKEN, bean.getToken());
									MainActivity.getInstance(mySelf);
									finish();
								}
							} else {
								ToastTools.showShort(mySelf, "绑定失败");
							}
						} else {
							ToastTools.showShort(mySelf, "绑定失败");
						}
					}
				});
	}

	/**
	 * Validates the number the same way bindingMobile does before requesting an SMS with type "4".
	 */
	private void sendCode() {
		final String mobile = et_mobile.getText().toString().trim();

		if (TextUtils.isEmpty(mobile)) {
			ToastTools.showShort(mySelf, "请填写手机号!");
			return;
		}
		if (!StringUtil.isMobile(mobile)) {
			ToastTools.showShort(mySelf, "请输入正确手机号！");
			return;
		}
		// Moves focus to the code field while the request is in flight.
		et_mobile.clearFocus();
		et_code.requestFocus();
		OkHttpUtils.post()
				.url("https://api.health-platform.example/MedicalIntelligentPlatform/mobile/api/sendmsg")
				.addParams("mobile", mobile)
				.addParams("type", "4")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						ToastTools.showShort(mySelf, "短信发送失败!");
					}

					@Override
					public void onResponse(String s, int i) {
						if (s != null && s.length() > 0) {
							Gson gson = new Gson();
							Bean bean = gson.fromJson(s, Bean.class);
							if (TextUtils.equals(bean.getCode(), "1")) {
								// Saves the returned code together with its number as the pair
								// bindingMobile later checks against.
								mobileCode = bean.getCheckCode();
								codeMobile = mobile;
								ToastTools.showShort(mySelf, "短信已发送");
								// Runs the send button's countdown for 60 seconds, ticking every
								// second.
								CountDownTimerUtils myCountDownTimer = new CountDownTimerUtils
										(bt_send_code, 60000, 1000);
								myCountDownTimer.start();
							} else if (TextUtils.equals(bean.getCode(), "-2")) {
								ToastTools.numberLogin(mySelf);
							} else {
								ToastTools.showShort(mySelf, "短信发送失败!");
							}
						}
					}
				});
	}

}
