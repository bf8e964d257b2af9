/*
 * Shows another visit report. The code fetches the visit by id, shows its pressure score and the
 * bio minimum and maximum as text, and draws a GnReportView in a container one fifth of the screen
 * tall. init binds the views, sends the fetch and, only for type "submitAuditLog", posts an audit
 * log. The fetch callback calls getInfo. getInfo runs setAll over the DutyInfo nested in the
 * fetched visit to build per-phase percentage rows and phase durations. It then parses the
 * pressure strings and builds the chart from all of these.
 */
package com.solvivel.user.activity.devices.pd.treatment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.BioInfo;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.PatPdVisit;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.bean.PhasInfo;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.GnReportView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PdGnReportActivity extends TopBarBaseActivity {
    private static final String TAG = "PdGnReportActivity";
    /**
     * Held so the anonymous callbacks can pass this activity as a Context.
     */
    PdGnReportActivity mySelf = this;

    PatPdVisit patPdVisit;
    LinearLayout ll_View;
    TextView tv_report_name, tv_report_time, tv_pressscore, tv_bio;
    GnReportView gnReportView;
    String pdVisitId, type = "";
    /**
     * Holds one 21-int row per phase, appended by setAll. upList holds the matching up rows.
     */
    List downList = new ArrayList();
    List upList = new ArrayList();
    /**
     * Holds one duration per phase, in the same order as the downList and upList rows. It is
     * handed to the chart after construction.
     */
    List<Integer> duraTimeList = new ArrayList();

    @Override
    protected int getContentView() {
        return R.layout.activity_gn_report;
    }

    /**
     * Puts no "type" extra, so type becomes null and no audit log is sent.
     */
    public static void go(Activity activity, String pdVisitId, DutyInfo dutyInfo) {
        Intent intent = new Intent(activity, PdGnReportActivity.class);
        intent.putExtra("pdVisitId", pdVisitId);
        intent.putExtra("dutyInfo", dutyInfo);
        activity.startActivity(intent);
    }

    /**
     * Passing "submitAuditLog" as type makes init also post the audit log.
     */
    public static void go(Activity activity, String pdVisitId, DutyInfo dutyInfo, String type) {
        Intent intent = new Intent(activity, PdGnReportActivity.class);
        intent.putExtra("pdVisitId", pdVisitId);
        intent.putExtra("dutyInfo", dutyInfo);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // pdVisitId and type are read from the intent. The phases come from the visit the server
        // returns.
        pdVisitId = getIntent().getStringExtra("pdVisitId");
        type = getIntent().getStringExtra("type");
        // Views are bound before the asynchronous fetch so getInfo finds them set when the
        // response arrives.
        initView();
        initData();

        if (TextUtils.equals("submitAuditLog", type))
            submitAuditLog();
    }

    private void initView() {
        setTitle(getString(R.string.gn_report));

        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        ll_View = (LinearLayout) findViewById(R.id.ll_View);
        tv_report_name = (TextView) findViewById(R.id.tv_report_name);
        tv_report_time = (TextView) findViewById(R.id.tv_report_time);
        tv_pressscore = (TextView) findViewById(R.id.tv_pressscore);
        tv_bio = (TextView) findViewById(R.id.tv_bio);

    }

    private void getInfo(PatPdVisit patPdVisit) {
        tv_report_name.setText(patPdVisit.getDutyInfo().getDutyClass());
        tv_report_time.setText(MyDateUtils.stampToDate(patPdVisit.getDiagDate()));
        // A null score or null bio bound becomes 0 so it unboxes into an int. This way the labels
        // always show numbers, e.g. min 0 and max 25.
        int pressscore = patPdVisit.getPressscore() != null ? patPdVisit.getPressscore() : 0;
        tv_pressscore.setText(pressscore + "");
        int min = patPdVisit.getBioMin() != null ? patPdVisit.getBioMin() : 0;
        int max = patPdVisit.getBioMax() != null ? patPdVisit.getBioMax() : 0;
        tv_bio.setText("最小值:" + min + "cmH₂O,最大值:" + max + "cmH₂O");
        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);

        // The chart area is one fifth of the screen height, e.g. 2400 / 5 = 480 pixels. The same
        // height goes to the chart constructor.
        int height = (int) (dm1.heightPixels / 5);
        ViewGroup.LayoutParams parm = (ViewGroup.LayoutParams) ll_View.getLayoutParams();
        parm.height = (int) (height);
        ll_View.setLayoutParams(parm);

        // Must precede the chart constructor because it fills downList, upList and duraTimeList.
        setAll(patPdVisit.getDutyInfo());
        List list2 = new ArrayList();
        List list3 = patPdVisit.getPressv();
        if (list3 != null && list3.size() > 0) {
            for (int i = 0; i < patPdVisit.getPressv().size(); i++) {
                List list = new ArrayList();
                // Only a wholly empty entry is skipped, and it still adds an empty list, so list2
                // keeps one element per getPressv entry. Every token is parsed with
                // Integer.valueOf, so "8#15#22" gives [8, 15, 22]. split drops trailing empty
                // tokens, but an inner empty token, as in "8##15", throws NumberFormatException.
                if (!TextUtils.isEmpty(patPdVisit.getPressv().get(i))) {
                    String strc_temp[] = patPdVisit.getPressv().get(i).split("#");
                    for (int j = 0; j < strc_temp.length; j++) {
                        list.add(Integer.valueOf(strc_temp[j]));

                    }
                }
                list2.add(list);
            }
        }

        // Arguments go in this order: max before min, then height and width, the per-phase rows,
        // the duty time of the visit's own DutyInfo as an Integer and the parsed pressure series.
        gnReportView = new GnReportView(max, min, mySelf, height,dm1.widthPixels, downList, upList, Integer.valueOf(patPdVisit.getDutyInfo().getDutyTime()), list2);

        // Durations go in through a setter instead of the constructor, after setAll has filled
        // them.
        gnReportView.setDuraTimeList(duraTimeList);
        ll_View.addView(gnReportView);

    }

    /**
     * Takes the DutyInfo passed in and, for each phase, appends its duration, its down row and its
     * up row. Nothing is cleared, and all three lists grow together, so they stay aligned by phase
     * index.
     */
    public void setAll(DutyInfo dutyInfo) {
        List<PhasInfo> pList = dutyInfo.getpList();
        for (int i = 0; i < pList.size(); i++) {
            // If getDuraTime returns text, Integer.valueOf throws NumberFormatException on a
            // non-numeric value.
            duraTimeList.add(Integer.valueOf(pList.get(i).getDuraTime()));
            List downL = new ArrayList();
            List upL = new ArrayList();
            BioInfo bInfo = pList.get(i).getbInfo();
            // Index i holds the value whose getter suffix is 5*i, giving 21 entries from 0 to 100.
            // The (int) cast makes each element a boxed Integer.
            downL.add((int) bInfo.getDownPerc0());
            downL.add((int) bInfo.getDownPerc5());
            downL.add((int) bInfo.getDownPerc10());
            downL.add((int) bInfo.getDownPerc15());
            downL.add((int) bInfo.getDownPerc20());
            downL.add((int) bInfo.getDownPerc25());
            downL.add((int) bInfo.getDownPerc30());
            downL.add((int) bInfo.getDownPerc35());
            downL.add((int) bInfo.getDownPerc40());
            downL.add((int) bInfo.getDownPerc45());
            downL.add((int) bInfo.getDownPerc50());
            downL.add((int) bInfo.getDownPerc55());
            downL.add((int) bInfo.getDownPerc60());
            downL.add((int) bInfo.getDownPerc65());
            downL.add((int) bInfo.getDownPerc70());
            downL.add((int) bInfo.getDownPerc75());
            downL.add((int) bInfo.getDownPerc80());
            downL.add((int) bInfo.getDownPerc85());
            downL.add((int) bInfo.getDownPerc90());
            downL.add((int) bInfo.getDownPerc95());
            downL.add((int) bInfo.getDownPerc100());

            upL.add((int) bInfo.getUpPerc0());
            upL.add((int) bInfo.getUpPerc5());
            upL.add((int) bInfo.getUpPerc10());
            upL.add((int) bInfo.getUpPerc15());
            upL.add((int) bInfo.getUpPerc20());
            upL.add((int) bInfo.getUpPerc25());
            upL.add((int) bInfo.getUpPerc30());
            upL.add((int) bInfo.getUpPerc35());
            upL.add((int) bInfo.getUpPerc40());
            upL.add((int) bInfo.getUpPerc45());
            upL.add((int) bInfo.getUpPerc50());
            upL.add((int) bInfo.getUpPerc55());
            upL.add((int) bInfo.getUpPerc60());
            upL.add((int) bInfo.getUpPerc65());
            upL.add((int) bInfo.getUpPerc70());
            upL.add((int) bInfo.getUpPerc75());
            upL.add((int) bInfo.getUpPerc80());
            upL.add((int) bInfo.getUpPerc85());
            upL.add((int) bInfo.getUpPerc90());
            upL.add((int) bInfo.getUpPerc95());
            upL.add((int) bInfo.getUpPerc100());
            downList.add(downL);
            upList.add(upL);
        }
    }

    private void initData() {

        // The POST is asynchronous. onError only logs, so a network failure leaves the screen
        // unfilled with no message.
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/pd/selectById")
                .addParams("token", Constant.getToken())
                .addParams("pdId", pdVisitId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());

                        CommonBean<PatPdVisit> commonBean = new Gson().fromJson(response, new TypeToken<CommonBean<PatPdVisit>>() {
                        }.getType());
                        // Code "1" means success and fills the screen, and "-2" hands off to
                        // ToastTools.numberLogin. Other codes are ignored.
                        if (TextUtils.equals(commonBean.getCode(), "1")) {
                            patPdVisit = commonBean.getDataBean();
                            getInfo(patPdVisit);
                        } else if (TextUtils.equals(commonBean.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    /**
     * Back finishes the activity and returns false without passing the event to the superclass.
     * Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fire-and-forget POST: the response is parsed but changes nothing on screen, and errors are
     * only logged.
     */
    private void submitAuditLog() {
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/log/submitAudioLog")
                .addParams("token", Constant.getToken())
                .addParams("cpDeviceToken", ConstantLib.getDeviceToken(mySelf) + "")
                .addParams("terminalType", Constant.terminalType)
                .addParams("softwareVersion", Constant.getVersionCode(mySelf))
                .addParams("servicePackageId", "")
                .addParams("serviceItemId", pdVisitId + "")
                .addParams("hardwareId", Constant.deviceId)
                .addParams("memo", Constant.getAudioMemo(mySelf))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        if (response != null && response.length() > 0) {
                            CommonBean<PersonBean> commonBean = new Gson().fromJson(response, new TypeToken<CommonBean<PersonBean>>() {
                            }.getType());

                            if (TextUtils.equals("1", commonBean.getCode())) {
                            }
                        }
                    }
                });
    }
}
