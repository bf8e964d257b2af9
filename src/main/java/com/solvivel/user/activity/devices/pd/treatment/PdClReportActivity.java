/*
 * Shows a visit report. The code fetches the visit by id from the server and fills text fields
 * with its grade, percentage and pressure values. It then gives per-phase curve rows and the
 * recorded pressure series to a ClReportView, which is added to a container one fifth of the
 * screen tall. Callers open the screen through go, and init binds the views and starts the fetch.
 * When the launch type is "submitAuditLog", init also posts an audit log. The fetch callback
 * drives the rest: getInfo fills the views and calls setAll, which builds the downList and upList
 * rows that the chart receives.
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
import com.solvivel.user.view.ClReportView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PdClReportActivity extends TopBarBaseActivity {
    private static final String TAG = "PdClReportActivity";
    /**
     * Held so the anonymous callbacks can pass this activity as a Context.
     */
    PdClReportActivity mySelf = this;
    PatPdVisit patPdVisit;
    /**
     * Starts as the copy passed in the launch intent. The fetch callback replaces it with the
     * DutyInfo nested in the fetched visit before setAll and the chart constructor read it.
     */
    DutyInfo dutyInfo;
    LinearLayout ll_View;
    TextView tv_report_name, tv_report_time, tv_cl_jl1, tv_cl_pl1, tv_cl_jl2, tv_cl_pl2, tv_cl_zdssy, tv_cl_zdfsy;
    ClReportView clReportView;
    /**
     * Holds one inner list per phase, in the order of dutyInfo.getpList(). Each inner list holds
     * 21 ints taken from the getters suffixed 0 to 100 in steps of 5. upList has the same layout,
     * built from the up getters.
     */
    List downList = new ArrayList();
    List upList = new ArrayList();
    /**
     * type starts as "", but init overwrites it with the intent extra, which is null when the
     * three-argument go was used. TextUtils.equals accepts null, so that case simply skips the
     * audit log.
     */
    String pdVisitId, type = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_cl_trport;
    }

    /**
     * Passing "submitAuditLog" as type makes init also send the audit log request after starting
     * the fetch.
     */
    public static void go(Activity activity, String pdVisitId, DutyInfo dutyInfo,String type) {
        Intent intent = new Intent(activity, PdClReportActivity.class);
        intent.putExtra("pdVisitId", pdVisitId);
        intent.putExtra("dutyInfo", dutyInfo);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Puts no "type" extra, so the screen loads the report without sending an audit log.
     */
    public static void go(Activity activity, String pdVisitId, DutyInfo dutyInfo) {
        Intent intent = new Intent(activity, PdClReportActivity.class);
        intent.putExtra("pdVisitId", pdVisitId);
        intent.putExtra("dutyInfo", dutyInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        pdVisitId = getIntent().getStringExtra("pdVisitId");
        type = getIntent().getStringExtra("type");
        dutyInfo = (DutyInfo) getIntent().getSerializableExtra("dutyInfo");
        // Views are bound before the request starts so that getInfo, which runs from the response
        // callback, finds them set.
        initView();
        initData();

        if (TextUtils.equals("submitAuditLog", type))
            submitAuditLog();
    }

    private void initData() {
        // The POST is asynchronous and the visit arrives later in onResponse, so code in init
        // after this call cannot rely on patPdVisit.
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/pd/selectById")
                .addParams("token", Constant.getToken())
                .addParams("pdId", pdVisitId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(mySelf, "加载失败，请检查网络后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());

                        CommonBean<PatPdVisit> commonBean = new Gson().fromJson(response, new TypeToken<CommonBean<PatPdVisit>>() {
                        }.getType());
                        // Code "1" means success and "-2" hands off to ToastTools.numberLogin. Any
                        // other code leaves the screen unfilled with no message.
                        if (TextUtils.equals(commonBean.getCode(), "1")) {
                            patPdVisit = commonBean.getDataBean();
                            // Replaces the intent's DutyInfo so the phases drawn match the visit
                            // the server returned.
                            dutyInfo = patPdVisit.getDutyInfo();
                            getInfo(patPdVisit);
                        } else if (TextUtils.equals(commonBean.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    private void initView() {
        setTitle(getString(R.string.cl_report));

        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        ll_View = (LinearLayout) findViewById(R.id.ll_View);
        tv_report_name = (TextView) findViewById(R.id.tv_report_name);
        tv_report_time = (TextView) findViewById(R.id.tv_report_time);
        tv_cl_jl1 = (TextView) findViewById(R.id.tv_cl_jl1);
        tv_cl_pl1 = (TextView) findViewById(R.id.tv_cl_pl1);
        tv_cl_jl2 = (TextView) findViewById(R.id.tv_cl_jl2);
        tv_cl_pl2 = (TextView) findViewById(R.id.tv_cl_pl2);
        tv_cl_zdssy = (TextView) findViewById(R.id.tv_cl_zdssy);
        tv_cl_zdfsy = (TextView) findViewById(R.id.tv_cl_zdfsy);

    }

    private void getInfo(PatPdVisit patPdVisit) {
        tv_report_name.setText(patPdVisit.getDutyInfo().getDutyClass());
        tv_report_time.setText(MyDateUtils.stampToDate(patPdVisit.getDiagDate()));
        tv_cl_jl1.setText(patPdVisit.getClJl1() + "级");
        tv_cl_pl1.setText(patPdVisit.getClPl1() + "%");
        tv_cl_jl2.setText(patPdVisit.getClJl2() + "级");
        tv_cl_pl2.setText(patPdVisit.getClPl2() + "%");
        tv_cl_zdssy.setText(patPdVisit.getClZdssy() + "cmH₂O");
        tv_cl_zdfsy.setText(patPdVisit.getClZdfsy() + "cmH₂O");
        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);

        // The chart area is one fifth of the screen height in pixels, e.g. 1920 / 5 = 384. The
        // same value goes to ClReportView so its drawing height matches the container.
        int height = (int) (dm1.heightPixels / 5);
        ViewGroup.LayoutParams parm = (ViewGroup.LayoutParams) ll_View.getLayoutParams();
        parm.height = (int) (height);
        ll_View.setLayoutParams(parm);

        // Must run before the chart is built, because it fills downList and upList, which the
        // constructor receives.
        setAll();
        // list2 gets one Integer list per pressure string from getPressv, in the same order.
        List list2 = new ArrayList();
        List list3 = patPdVisit.getPressv();
        if (list3 != null && list3.size() > 0) {
            for (int i = 0; i < list3.size(); i++) {
                List list = new ArrayList();
                // Each entry is a '#'-separated run of integers. String.split drops trailing empty
                // tokens and the isEmpty check skips inner ones, so "12##30#" gives [12, 30]. An
                // empty entry still adds an empty list, because split returns one empty token for
                // it.
                String strc_temp[] = ((String) list3.get(i)).split("#");
                if (strc_temp != null && strc_temp.length > 0) {
                    for (int j = 0; j < strc_temp.length; j++) {
                        if (!TextUtils.isEmpty(strc_temp[j]))
                            list.add(Integer.valueOf(strc_temp[j]));
                    }
                    list2.add(list);
                }
            }
        }
        // Null bio bounds fall back to 0 so they can unbox into the int constructor arguments.
        int max = patPdVisit.getBioMax() != null ? patPdVisit.getBioMax() : 0;
        int min = patPdVisit.getBioMin() != null ? patPdVisit.getBioMin() : 0;

        // Arguments go in this order: max before min, then the height and screen width, the
        // per-phase down and up rows, the duty time as an Integer and the parsed pressure series.
        clReportView = new ClReportView(max, min, mySelf, height,dm1.widthPixels, downList, upList, Integer.valueOf(dutyInfo.getDutyTime()), list2);

        ll_View.addView(clReportView);

    }

    /**
     * Walks each phase of dutyInfo and appends one down row and one up row to the fields. It only
     * appends and never clears, so row i in both lists belongs to phase i only when the lists
     * start empty.
     */
    public void setAll() {
        List<PhasInfo> pList = dutyInfo.getpList();
        for (int i = 0; i < pList.size(); i++) {
            List downL = new ArrayList();
            List upL = new ArrayList();
            BioInfo bInfo = pList.get(i).getbInfo();
            // Index i in each row holds the value whose getter suffix is 5*i. For example, index 4
            // comes from the 20 getter and index 20 from the 100 getter. The (int) cast makes each
            // element a boxed Integer.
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

    /**
     * Back finishes the activity and returns false without passing the event to the superclass.
     * All other keys get the default handling.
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
     * Fire-and-forget POST: the response is parsed but nothing on screen changes, and failures are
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
