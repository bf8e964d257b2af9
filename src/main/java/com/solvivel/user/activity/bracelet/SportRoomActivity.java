/*
 * Runs a live exercise-room session: a bracelet listener hands heart readings to a main-thread
 * Handler, which stores the latest heart rate and blood pressure in fields. A background loop
 * sends those fields to the server every 3 seconds once measuring has started. Measuring starts
 * from openMesure, which also starts a seconds counter. A server reply can end the training, which
 * shows a dialog and then close(). close() sends a leave message, zeroes the values, submits them
 * once more and finishes.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.EcgBean;
import com.solvivel.user.bean.PpgBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zjw.zhbraceletsdk.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.MesureInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;
import com.zjw.zhbraceletsdk.ui.EcgView;
import com.zjw.zhbraceletsdk.ui.PpgView;

import java.util.List;

import okhttp3.Call;

public class SportRoomActivity extends TopBarBaseActivity {


	/**
	 * Message codes for mHandler; only MSG_DATA_HEART changes state in handleMessage, ECG and PPG
	 * messages fall through to the default handling.
	 */
	private static final int MSG_DATA_ECG = 17;
	private static final int MSG_DATA_PPG = 18;
	private static final int MSG_DATA_HEART = 19;

	/**
	 * Static, so the service is read once when the class is first loaded, not per activity
	 * instance.
	 */
	private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();
	private TextView android_tuoluo;
	private TextView android_guide;
	private TextView my_heart;
	private TextView my_sbp;
	private TextView my_dbp;
	private TextView my_health_index;

	private String my_ecg_data;
	private Handler mHandler;
	private EcgView input_ecg_view;
	private PpgView input_ppg_view;

	SportRoomActivity mySelf = this;

	public static void getInstance(Activity context, String roomNumber) {
		Intent intent = new Intent(context, SportRoomActivity.class);
		intent.putExtra("roomNumber", roomNumber);
		context.startActivity(intent);
	}



	@Override
	protected int getContentView() {
		return R.layout.activity_sport_room;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Must be read before startSubmitData, since every submission and the leave message send
		// this room number.
		roomNumber = getIntent().getStringExtra("roomNumber");
		initView();
		handler_init();
		initData();

		// Starts the loop now; it stays idle until openMesure sets startSub, because closeOk
		// starts true and startSub false.
		startSubmitData();

		String is_alert = Constant.getSpValue(mySelf, "is_alert");
		if (!TextUtils.equals("alert_close", is_alert)){
			initDialog();
		}
	}

	/**
	 * Order matters: flags go false first so the loop thread stops sending, the listener is
	 * removed and pending messages are cleared so a late heart reading cannot refill hr/sbp/dbp,
	 * and only then are values zeroed and submitted once, telling the server this user's readings
	 * dropped to 0.
	 */
	public void close(){
		outLogin();
		closeOk = false;
		startSub = false;
		if (mBleService != null) {
			mBleService.removeSimplePerformerListenerLis(mPerformerListener);
			mBleService.closeMeasurement();
		}
		mHandler.removeCallbacksAndMessages(null);
		if (cdt != null) {
			cdt.cancel();
		}
		if (mHeartInfo != null)  {
			hr = 0;
			sbp = 0;
			dbp = 0;
			mHeartInfo.setHeartInfoHR(0);
			mHeartInfo.setHeartInfoDBP(0);
			mHeartInfo.setHeartInfoSBP(0);
		}

		ppgSb.setLength(0);
		// Only if at least one heart reading arrived; otherwise no final zero submission is made.
		if (mHeartInfo != null){
			submitHr();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			// The back key goes through close() so the leave message and final submission happen;
			// close() finishes the activity itself.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	TextView tv_time;
	TextView tv_open_measure;
	TextView tv_hr_value;
	TextView tv_bp_value;

	CountDownTimer cdt;

	void initView() {
		setTitle("运动房间");
		setTopLeftButton(new OnClickListener() {
			@Override
			public void onClick() {
				close();
			}
		});

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_open_measure = (TextView) findViewById(R.id.tv_open_measure);
		tv_hr_value = (TextView) findViewById(R.id.tv_hr_value);
		tv_bp_value = (TextView) findViewById(R.id.tv_bp_value);
		android_tuoluo = (TextView) findViewById(R.id.android_tuoluo);
		android_guide = (TextView) findViewById(R.id.android_guide);
		my_heart = (TextView) findViewById(R.id.my_heart);
		my_sbp = (TextView) findViewById(R.id.my_sbp);
		my_dbp = (TextView) findViewById(R.id.my_dbp);
		my_health_index = (TextView) findViewById(R.id.my_health_index);
	}

	void initData() {
		if (mBleService != null) {
			mBleService.addSimplePerformerListenerLis(mPerformerListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Unlike close(), this sends nothing to the server and does not zero the values; it only
		// stops the loop, the timer and the listener.
		super.onDestroy();
		closeOk = false;
		startSub = false;
		if (cdt != null) {
			cdt.cancel();
		}
		if (mBleService != null) {
			mBleService.removeSimplePerformerListenerLis(mPerformerListener);
		}
	}

	void ecg_init() {
		input_ecg_view = (EcgView) findViewById(R.id.input_ecg_view);
	}

	void ppg_init() {
		input_ppg_view = (PpgView) findViewById(R.id.input_ppg_view);
	}

	void handler_init() {
		// Created in init on the main thread, so handleMessage runs there and the listener's
		// readings reach the fields on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DATA_HEART) {
					mHeartInfo = (HeartInfo) msg.obj;
					hr = mHeartInfo.getHeartInfoHR();
					sbp = mHeartInfo.getHeartInfoSBP();
					dbp = mHeartInfo.getHeartInfoDBP();
				}
				super.handleMessage(msg);
			}
		};
	}

	HeartInfo mHeartInfo;
	PpgBean mPpgBean;

	void sendEcgData(Object obj) {
		Message msg1 = new Message();
		msg1.what = MSG_DATA_ECG;
		msg1.obj = obj;
		mHandler.sendMessage(msg1);
	}

	void sendPpgData(Object obj) {
		Message msg2 = new Message();
		msg2.what = MSG_DATA_PPG;
		msg2.obj = obj;
		mHandler.sendMessage(msg2);
	}

	/**
	 * The listener calls this with each HeartInfo; handleMessage then copies HR, SBP and DBP into
	 * hr, sbp and dbp, which submitHr reads.
	 */
	void sendHeartDate(HeartInfo obj) {
		Message msg3 = new Message();
		msg3.what = MSG_DATA_HEART;
		msg3.obj = obj;
		mHandler.sendMessage(msg3);
	}

	/**
	 * Does nothing but show a toast unless the service exists and reports a connection. On
	 * success, submissions begin and the button stays disabled while the counter runs.
	 */
	public void openMesure(View v) {
		my_ecg_data = "";
		if (mBleService != null && mBleService.getBleConnectState()) {
			startSub = true;
			Utils.MyLog("SportRoomActivity.class", getString(R.string.open));
			mBleService.openMeasurement();
			tv_open_measure.setEnabled(false);
			startCountDownTimer();
		}else {
			ToastTools.showShort(mySelf, "请先连接设备");
		}
	}
	/**
	 * Volatile because the main thread writes these flags and the submit thread reads them;
	 * closeOk ends the loop, startSub gates each send.
	 */
	volatile boolean startSub = false;
	volatile boolean closeOk = true;

	// Submits the current heart values every 3 seconds while the room is open
	public void startSubmitData(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The loop checks closeOk only once every 3 s, so it can run one more pass after
				// close. Since closeOk is never set back to true, a stopped loop is not restarted.
				while (closeOk){
					try {
						if (startSub){
							submitHr();
						}
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	long time = 0;
	private void startCountDownTimer(){
		// With Long.MAX_VALUE as the length, the timer keeps ticking every second until
		// cdt.cancel() in close or onDestroy.
		cdt = new CountDownTimer(Long.MAX_VALUE, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_time.post(new Runnable() {
					@Override
					public void run() {
						// Elapsed time comes from counting ticks, not from millisUntilFinished:
						// after 65 ticks time is 65000 ms, which is passed to formateTimer.
						time += 1000;
						tv_time.setText(ConstantLib.formateTimer(time));
					}
				});
			}

			@Override
			public void onFinish() {
				startSub = false;
				tv_open_measure.setEnabled(true);
				if (mBleService != null) {
					mBleService.closeMeasurement();
					mBleService.setMeasureInfo(new MesureInfo(mEcgBean.getEcgBeanHR(), mEcgBean.getEcgBeanSBP(), mEcgBean.getEcgBeanDBP()));
				}
			}
		};
		cdt.start();
	}
	int hr = 0;
	int sbp = 0;
	int dbp = 0;
	
	/**
	 * Runs on the loop thread and once from close(), so the labels are updated through post(). The
	 * same hr/sbp/dbp are sent, and the ECG field is always empty.
	 */
	private void submitHr(){
		Utils.MyLog("SportRoomActivity.class1", getString(R.string.power)+" hr= "+hr + "sbp" + sbp + "dbp" + dbp);
		tv_hr_value.post(new Runnable() {
			@Override
			public void run() {
				tv_hr_value.setText(hr + " bpm");
				tv_bp_value.setText(sbp + "/" + dbp + " mmHg");
			}
		});
		OkHttpUtils.post()
				.url("https://platform.example/MedicalIntelligentPlatform/mobile/api/sport/addRoomDataInfo")
				.addParams("token", Constant.getToken())
				.addParams("hr", String.valueOf(hr))
				.addParams("sbp", String.valueOf(sbp))
				.addParams("dbp", String.valueOf(dbp))
				.addParams("ecg", "")
				.addParams("roomNumber", roomNumber)
				.addParams("patId", Constant.getSpValue(mySelf, "user_id"))
				.addParams("maxHr", Constant.getSpValue(mySelf, "max_hr"))
				.addParams("staticHr", Constant.getSpValue(mySelf, "static_hr"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {

					}

					@Override
					public void onResponse(String response, int i) {
						if (response != null && response.length() > 0){
							Gson gson = new Gson();
							Bean bean = gson.fromJson(response, Bean.class);
							// Code "1" with token "stop" or code "3" means the training has ended
							// on the server side; stopSubmitData shows the dialog that leads to
							// close().
							if (TextUtils.equals(bean.getCode(), "1")){
								if (TextUtils.equals("stop", bean.getToken())){
									stopSubmitData();
								}
							}else if (TextUtils.equals(bean.getCode(), "3")){
								stopSubmitData();
							}else if (TextUtils.equals(bean.getCode(), "-1")){

							}else if (TextUtils.equals(bean.getCode(), "-2")){

							}
						}
						// The PPG text buffer is cleared after every reply, so it holds at most
						// the samples received since the last reply.
						ppgSb.setLength(0);
					}
				});
	}
	/**
	 * The dialog cannot be cancelled, so the only way out is its button, which runs close() and
	 * with it the leave message and the final submission.
	 */
	private void stopSubmitData() {
		closeOk = false;
		startSub = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(mySelf);
		builder.setCancelable(false);
		builder.setTitle("温馨提示");
		builder.setMessage("该训练已经结束");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				close();
			}
		});
		builder.show();
	}

	String roomNumber = "";

	/**
	 * Tells the server this user is leaving the room; the reply does not change any state except
	 * clearing ppgSb.
	 */
	public void outLogin(){
		OkHttpUtils.post()
				.url("https://platform.example/MedicalIntelligentPlatform/mobile/api/sport/sendMessage")
				.addParams("token", Constant.getToken())
				.addParams("roomNumber", roomNumber)
				.addParams("patId", Constant.getSpValue(mySelf, "user_id"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {

					}

					@Override
					public void onResponse(String response, int i) {
						if (response != null && response.length() > 0){
							Gson gson = new Gson();
							Bean bean = gson.fromJson(response, Bean.class);
							if (TextUtils.equals(bean.getCode(), "1")){

							}else if (TextUtils.equals(bean.getCode(), "-1")){

							}else if (TextUtils.equals(bean.getCode(), "-2")){
							}
						}
						ppgSb.setLength(0);
					}
				});
	}

	public void closeMesure(View v) {
		if (mBleService != null) {
			Utils.MyLog("SportRoomActivity.class", getString(R.string.close));
			mBleService.closeMeasurement();
		}
	}


	private final String Tag = "SportRoomActivity.class";


	public void openEcgReport(View v) {
		EcgReportActivity.getInstance(mySelf, my_ecg_data);
	}

	/**
	 * Shown at startup unless "is_alert" was stored as "alert_close"; the negative button stores
	 * that value so later visits skip the dialog.
	 */
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mySelf);
		builder.setTitle("温馨提示");

		builder.setView(LayoutInflater.from(mySelf).inflate(R.layout.activity_bracelet_msg, null));
		builder.setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Constant.setSpValue(mySelf, "is_alert", "alert_close");
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	EcgBean mEcgBean;
	StringBuffer ppgSb = new StringBuffer();

	/**
	 * Registered in initData and removed in close/onDestroy. Each PPG sample is added to ppgSb as
	 * value followed by "#", for example 0.5 and 0.7 give "0.5#0.7#". Heart readings go to the
	 * handler.
	 */
	private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
		@Override
		public void onResponsePpgInfo(PpgInfo ppgInfo) {
			Utils.MyLog(Tag, "onResponsePpgInfo");
			List<Double> ppgData = ppgInfo.getPpgData();
			for (int i = 0; i < ppgData.size(); i++) {
				PpgBean mPpgBean = new PpgBean(ppgData.get(i));
				ppgSb.append(ppgData.get(i) + "#");
				sendPpgData(mPpgBean);
			}
		}

		@Override
		public void onResponseHeartInfo(HeartInfo heartInfo) {
			Utils.MyLog(Tag, "onResponseHeartInfo");
			sendHeartDate(heartInfo);
		}
	};
}
