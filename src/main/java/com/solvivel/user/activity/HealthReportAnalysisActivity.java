/*
 * Lets the user pick one report type and one time range, then requests an analysis report from the
 * server and opens ReportListActivity with the results. Clicks on the five report rows and five
 * time options all go to onClick, which records a code in select_report or select_hra and updates
 * the single-choice UI through check_report or check_hra. Those helpers also set the is_report,
 * is_hra and is_hra_custom flags that the generate button checks, in that order, before it calls
 * generate_report. generate_report posts the codes and the optional custom dates. Only a success
 * code with a non-empty list opens the result screen with R_type "1"; the top-right button opens
 * the same screen with R_type "2" for history.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.ReportBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDataPickerUtils;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class HealthReportAnalysisActivity extends TopBarBaseActivity implements View.OnClickListener {

    private static final String TAG = "HealthReportAnalysisAct";

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void getInstance(Activity activity) {
        activity.startActivity(new Intent(activity, HealthReportAnalysisActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.docteam_health_report));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton(getString(R.string.hlm_history), new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(HealthReportAnalysisActivity.this, ReportListActivity.class);
                intent.putExtra("R_type", "2");
                startActivity(intent);
            }
        });
        initView();
    }

    /**
     * Today's date as yyyy-MM-dd; it is split by getDateForString to seed both date pickers.
     */
    private String now = "";
    private RelativeLayout hra_pregnancy_reportr;
    private RelativeLayout hra_postpartum_reportr;
    private RelativeLayout hra_pelvicfloor_reportr;
    private RelativeLayout hra_breastmilk_reportr;
    private RelativeLayout hra_bodymind_reportr;
    /**
     * Index-aligned with checkBoxes: check_report ticks the checkbox at the same index as the
     * selected row, so both lists must be filled in the same order.
     */
    private List<RelativeLayout> latout = new ArrayList<>();

    private CheckBox hra_checkbox1;
    private CheckBox hra_checkbox2;
    private CheckBox hra_checkbox3;
    private CheckBox hra_checkbox4;
    private CheckBox hra_checkbox5;
    private List<CheckBox> checkBoxes = new ArrayList<>();

    private TextView hra_week1;
    private TextView hra_week2;
    private TextView hra_months1;
    private TextView hra_months2;
    private TextView hra_custom;
    private TextView hra_generate_report;
    /**
     * The five time options; the generate button is not in this list, so check_hra never changes
     * its selection.
     */
    private List<TextView> textViews = new ArrayList<>();

    private RelativeLayout select_time_begin;
    private RelativeLayout select_time_end;
    private LinearLayout hra_custom_dialog;
    private TextView text_begin_time;
    private TextView text_end_time;

    private void initView() {
        // The fixed pattern with dashes is what getDateForString relies on when it splits this
        // string.
        now = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

        hra_pregnancy_reportr = (RelativeLayout) findViewById(R.id.hra_pregnancy_reportr);
        hra_postpartum_reportr = (RelativeLayout) findViewById(R.id.hra_postpartum_reportr);
        hra_pelvicfloor_reportr = (RelativeLayout) findViewById(R.id.hra_pelvicfloor_reportr);
        hra_breastmilk_reportr = (RelativeLayout) findViewById(R.id.hra_breastmilk_reportr);
        hra_bodymind_reportr = (RelativeLayout) findViewById(R.id.hra_bodymind_reportr);
        hra_pregnancy_reportr.setOnClickListener(this);
        hra_postpartum_reportr.setOnClickListener(this);
        hra_pelvicfloor_reportr.setOnClickListener(this);
        hra_breastmilk_reportr.setOnClickListener(this);
        hra_bodymind_reportr.setOnClickListener(this);
        latout.add(hra_pregnancy_reportr);
        latout.add(hra_postpartum_reportr);
        latout.add(hra_pelvicfloor_reportr);
        latout.add(hra_breastmilk_reportr);
        latout.add(hra_bodymind_reportr);

        hra_checkbox1 = (CheckBox) findViewById(R.id.hra_checkbox1);
        hra_checkbox2 = (CheckBox) findViewById(R.id.hra_checkbox2);
        hra_checkbox3 = (CheckBox) findViewById(R.id.hra_checkbox3);
        hra_checkbox4 = (CheckBox) findViewById(R.id.hra_checkbox4);
        hra_checkbox5 = (CheckBox) findViewById(R.id.hra_checkbox5);
        checkBoxes.add(hra_checkbox1);
        checkBoxes.add(hra_checkbox2);
        checkBoxes.add(hra_checkbox3);
        checkBoxes.add(hra_checkbox4);
        checkBoxes.add(hra_checkbox5);

        hra_week1 = (TextView) findViewById(R.id.hra_week1);
        hra_week2 = (TextView) findViewById(R.id.hra_week2);
        hra_months1 = (TextView) findViewById(R.id.hra_months1);
        hra_months2 = (TextView) findViewById(R.id.hra_months2);
        hra_custom = (TextView) findViewById(R.id.hra_custom);
        hra_week1.setOnClickListener(this);
        hra_week2.setOnClickListener(this);
        hra_months1.setOnClickListener(this);
        hra_months2.setOnClickListener(this);
        hra_custom.setOnClickListener(this);
        textViews.add(hra_week1);
        textViews.add(hra_week2);
        textViews.add(hra_months1);
        textViews.add(hra_months2);
        textViews.add(hra_custom);

        hra_generate_report = (TextView) findViewById(R.id.hra_generate_report);
        hra_generate_report.setOnClickListener(this);

        select_time_begin = (RelativeLayout) findViewById(R.id.select_time_begin);
        select_time_end = (RelativeLayout) findViewById(R.id.select_time_end);
        select_time_begin.setOnClickListener(this);
        select_time_end.setOnClickListener(this);

        hra_custom_dialog = (LinearLayout) findViewById(R.id.hra_custom_dialog);

        text_begin_time = (TextView) findViewById(R.id.text_begin_time);
        text_end_time = (TextView) findViewById(R.id.text_end_time);

    }

    /**
     * is_report and is_hra are only ever set to true, so after a first choice they stay set.
     * is_hra_custom follows whichever time option was picked last.
     */
    private boolean is_report = false;
    private boolean is_hra = false;
    private boolean is_hra_custom = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each row maps to the business code sent as linkBusinessSysId. The body-mind row uses
            // "01"; the others use "02" to "05" in layout order.
            case R.id.hra_pregnancy_reportr:
                check_report(hra_pregnancy_reportr);
                select_report = "02";
                break;
            case R.id.hra_postpartum_reportr:
                check_report(hra_postpartum_reportr);
                select_report = "03";
                break;
            case R.id.hra_pelvicfloor_reportr:
                check_report(hra_pelvicfloor_reportr);
                select_report = "04";
                break;
            case R.id.hra_breastmilk_reportr:
                check_report(hra_breastmilk_reportr);
                select_report = "05";
                break;
            case R.id.hra_bodymind_reportr:
                check_report(hra_bodymind_reportr);
                select_report = "01";
                break;
            // The time options map to "1" to "5", sent as the condition parameter; "5" is the
            // custom range.
            case R.id.hra_week1:
                check_hra(hra_week1);
                select_hra = "1";
                break;
            case R.id.hra_week2:
                check_hra(hra_week2);
                select_hra = "2";
                break;
            case R.id.hra_months1:
                check_hra(hra_months1);
                select_hra = "3";
                break;
            case R.id.hra_months2:
                check_hra(hra_months2);
                select_hra = "4";
                break;
            case R.id.hra_custom:
                check_hra(hra_custom);
                select_hra = "5";
                break;
            // Checks run in order: report type, then time option, then, for custom only, both
            // dates filled and the FormulaUtils.cShiJian check returning false. Each failure shows
            // a toast and skips the request.
            case R.id.hra_generate_report:
                if (is_report) {
                    if (is_hra) {
                        //生成报告
                        if (is_hra_custom) {
                            bTime = text_begin_time.getText().toString();
                            eTime = text_end_time.getText().toString();
                            if (TextUtils.isEmpty(bTime)) {
                                ToastTools.showShort(this, "请选择开始时间！");
                            } else if (TextUtils.isEmpty(eTime)) {
                                ToastTools.showShort(this, "请选择结束时间！");
                            } else if (FormulaUtils.cShiJian(bTime, eTime)) {
                                ToastTools.showShort(this, "结束时间不能小于开始时间!");
                            } else {
                                generate_report();
                            }
                        } else {
                            // Preset ranges clear any earlier custom dates so that empty s_time
                            // and e_time are sent.
                            bTime = "";
                            eTime = "";
                            generate_report();
                        }
                    } else {
                        ToastTools.showShort(this, "请选择时间！");
                    }
                } else {
                    ToastTools.showShort(this, "请选择报告类型！");
                }
                break;
            case R.id.select_time_begin:
                // Opens a date picker seeded with today's year, month and day. It writes the
                // picked date into text_begin_time, which the generate button later reads.
                MyDataPickerUtils.dataSelectPicker(this, getDateForString(now), text_begin_time);
                break;
            case R.id.select_time_end:
                MyDataPickerUtils.dataSelectPicker(this, getDateForString(now), text_end_time);
                break;
            default:
                break;
        }
    }

    /**
     * 分割时间
     *
     * @param dateTime 如 2017-01-01
     */
    public static List<Integer> getDateForString(String dateTime) {
        // For "2017-01-01" this returns [2017, 1, 1], because parseInt drops the leading zeros.
        // Input with fewer than three dash-separated parts throws ArrayIndexOutOfBoundsException,
        // and non-digit parts throw NumberFormatException.
        String[] datetimes = dateTime.split("-");
        List<Integer> dateList = new ArrayList<>();
        dateList.add(Integer.parseInt(datetimes[0]));
        dateList.add(Integer.parseInt(datetimes[1]));
        dateList.add(Integer.parseInt(datetimes[2]));
        return dateList;
    }

    /**
     * Matches by reference, so exactly the passed view ends up selected and the rest deselected.
     * Picking the custom option shows the begin/end panel; any other option hides it.
     */
    private void check_hra(TextView textView) {
        for (int j = 0; j < textViews.size(); j++) {
            if (textViews.get(j) == textView) {
                textViews.get(j).setSelected(true);
                is_hra = true;
                if (textViews.get(j) == hra_custom) {
                    is_hra_custom = true;
                    hra_custom_dialog.setVisibility(View.VISIBLE);
                    //选择自定义时间
                } else {
                    is_hra_custom = false;
                    hra_custom_dialog.setVisibility(View.GONE);
                }
            } else {
                textViews.get(j).setSelected(false);
            }
        }
    }

    /**
     * Same single-choice pattern as check_hra, but it also checks the box at the matching index.
     * is_report becomes true whenever the passed row is one of the five.
     */
    private void check_report(RelativeLayout report) {
        for (int j = 0; j < latout.size(); j++) {
            if (latout.get(j) == report) {
                latout.get(j).setSelected(true);
                checkBoxes.get(j).setChecked(true);
                is_report = true;
            } else {
                latout.get(j).setSelected(false);
                checkBoxes.get(j).setChecked(false);
            }
        }
    }

    /**
     * These hold the last codes and dates chosen. They start empty and are read only when the
     * request is built.
     */
    private String select_report = "";
    private String select_hra = "";
    private String bTime = "";
    private String eTime = "";

    private void generate_report() {
        // The hospital id comes from the same preference file that holds the login data.
        String hosid = MSharePrefsUtil.getStringPrefs("hosid", this, "solvivel_login_save");
        // Posts the token, hospital id, time condition, custom start and end dates, and report
        // type code as form parameters.
        OkHttpUtils.post().url("https://api.example/MedicalIntelligentPlatform/mobile/query/report").
                addParams("token", Constant.getToken()).
                addParams("hosId", hosid).
                addParams("condition", select_hra).
                addParams("s_time", bTime).
                addParams("e_time", eTime).
                addParams("linkBusinessSysId", select_report).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed request is logged and the user is told it failed.
                ToastTools.showShort(HealthReportAnalysisActivity.this, "服务器异常！");
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e(TAG, s.toString());
                if (s != null && s.length() > 0) {
                    Gson gson = new Gson();
                    // Parses the whole body as a CommonList of ReportBean. The code field selects
                    // the branch below.
                    CommonList<ReportBean> commonList = gson.
                            fromJson(s, new TypeToken<CommonList<ReportBean>>() {
                            }.getType());
                    // Code "1" with a non-empty list passes that list to ReportListActivity as a
                    // Serializable extra with R_type "1". Code "1" with an empty or null list
                    // shows the same no-report toast as an unknown code.
                    if (TextUtils.equals(commonList.getCode(), "1")) {
                        if (commonList.getList() != null && commonList.getList().size() > 0) {
                            ToastTools.showShort(HealthReportAnalysisActivity.this, "分析报告已生成！");
                            Intent intent = new Intent(HealthReportAnalysisActivity.this, ReportListActivity.class);
                            intent.putExtra("R_type", "1");
                            intent.putExtra("ReportList", (Serializable) commonList.getList());
                            startActivity(intent);
                        } else {
                            ToastTools.showShort(HealthReportAnalysisActivity.this, "暂无分析报告！");
                        }
                    } else if (TextUtils.equals(commonList.getCode(), "-1")) {
                        ToastTools.showShort(HealthReportAnalysisActivity.this, "服务器异常！");
                    } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                        ToastTools.numberLogin(HealthReportAnalysisActivity.this);
                    } else {
                        ToastTools.showShort(HealthReportAnalysisActivity.this, "暂无分析报告！");
                    }
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        // Supplies the layout, which must contain every view id looked up in initView.
        return R.layout.activity_health_report_analysis;
    }

}
