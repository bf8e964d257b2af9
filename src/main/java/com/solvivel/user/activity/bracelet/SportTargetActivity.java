/*
 * Lets the user choose a daily step target from a wheel of 1000 to 50000 in steps of 1000,
 * starting from the target read from the bracelet. Saving writes the chosen value to the bracelet
 * and to preferences, then uploads it to the server with the stored calibration values. The screen
 * closes only when the server replies with code "1".
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SportTargetActivity extends TopBarBaseActivity {

	private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();

	SportTargetActivity mySelf = this;

	public static void getInstance(Activity context) {
		Intent intent = new Intent(context, SportTargetActivity.class);
		context.startActivity(intent);
	}


	@Override
	protected int getContentView() {
		return R.layout.activity_sport_target;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("目标步数");
		setTopLeftButton(R.drawable.ic_return_white_24dp,new OnClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		setTopRightButton("保存", new OnClickListener() {
			@Override
			public void onClick() {
				// Saving needs a connected bracelet; the target is parsed from the label text,
				// which the wheel or the bracelet's current value sets.
				if (mBleService != null && mBleService.getBleConnectState()) {
					String sport = tv_sport.getText().toString().trim();
					mBleService.setSportTarget(Integer.valueOf(sport));
					// Stored before submitInfo because submitInfo reads "sport_target" back from
					// preferences instead of taking it as a parameter.
					Constant.setSpValue(mySelf, "sport_target", sport);
					submitInfo();
				} else {
					ToastTools.showShort(mySelf, "请先连接设备");
				}
			}
		});

		initView();
		initData();

	}
	TextView tv_sport;
	WheelView wheelView;
	final List<String> mOptionsItems = new ArrayList<>();
	private void initView() {
		tv_sport = (TextView) findViewById(R.id.tv_sport);
		wheelView = (WheelView) findViewById(R.id.options1);
		wheelView.setCyclic(false);
		// Builds 50 entries, 1000 up to 50000; position 0 is "1000" and position 4 is "5000".
		for (int i = 1000; i < 51000; i += 1000) {
			mOptionsItems.add(i + "");
		}
		wheelView.setAdapter(new ArrayWheelAdapter(mOptionsItems));
		wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				tv_sport.setText(mOptionsItems.get(position));
			}
		});
	}

	private void initData() {
		if (mBleService != null && mBleService.getBleConnectState()) {
			int sportTarget = mBleService.getSportTarget();
			String s = String.valueOf(sportTarget);
			tv_sport.setText(s);
			// A bracelet value that is not on the wheel, such as 7500, still appears in the label
			// while the wheel stays at its first entry.
			if (mOptionsItems.contains(s)){
				int i = mOptionsItems.indexOf(s);
				wheelView.setCurrentItem(i);
			}
		} else {
			ToastTools.showShort(mySelf, "请先连接设备");
		}
	}

	private void submitInfo(){

		// Each preference is replaced by "" when empty so every parameter is sent; the server
		// field for each value follows the key it was read from, not the local variable name.
		String calibration = Constant.getSpValue(mySelf, "blood_pressure_level");
		calibration = TextUtils.isEmpty(calibration) ? "" : calibration;
		String calibration_sp = Constant.getSpValue(mySelf, "calibration_heart");
		calibration_sp = TextUtils.isEmpty(calibration_sp) ? "" : calibration_sp;
		String diastolic = Constant.getSpValue(mySelf, "calibration_systolic");
		diastolic = TextUtils.isEmpty(diastolic) ? "" : diastolic;
		String diastolicSp = Constant.getSpValue(mySelf, "calibration_diastolic");
		diastolicSp = TextUtils.isEmpty(diastolicSp) ? "" : diastolicSp;
		String sportTarget = Constant.getSpValue(mySelf, "sport_target");
		sportTarget = TextUtils.isEmpty(sportTarget) ? "" : sportTarget;
		String blood_pressure_level = Constant.getSpValue(mySelf, "sleep_target");
		blood_pressure_level = TextUtils.isEmpty(blood_pressure_level) ? "" : blood_pressure_level;

		OkHttpUtils.post()
				.url("https://platform.example/MedicalIntelligentPlatform/mobile/api/user/updateCalibrationInfo")
				.addParams("token", Constant.getToken())
				.addParams("bloodPressureLevel", calibration)
				.addParams("calibrationHeart", calibration_sp)
				.addParams("calibrationSystolic", diastolic)
				.addParams("calibrationDiastolic", diastolicSp)
				.addParams("sportTarget", sportTarget)
				.addParams("sleepTarget", blood_pressure_level)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						ToastTools.showShort(mySelf, "提交数据失败");
					}

					@Override
					public void onResponse(String response, int i) {
						if (response != null && response.length() > 0){
							Gson gson = new Gson();
							Bean bean = gson.fromJson(response, Bean.class);
							// Only code "1" closes the screen; "-1" shows a failure toast, "-2"
							// goes to ToastTools.numberLogin, and any other code does nothing.
							if (TextUtils.equals("1", bean.getCode())){
								ToastTools.showShort(mySelf, "提交数据成功！");
								finish();
							}else if (TextUtils.equals(bean.getCode(), "-1")){
								ToastTools.showShort(mySelf, "提交数据失败");
							}else if (TextUtils.equals(bean.getCode(), "-2")){
								ToastTools.numberLogin(mySelf);
							}
						}
					}
				});
	}
}
