/*
 * Shows one kind of health record, chosen by the "type" intent extra: a line chart, a pie chart of
 * high, normal and low counts, and a header for the chosen point. init sets the title and
 * listeners, then initView binds the views. For type "3" a spinner filter fetches data through
 * initDatas; every other type fetches once through initData. A successful response is appended to
 * mList, then showLineCharView and showPieCharView read it. Chart taps index back into mList. The
 * top-right button snapshots the root layout and opens a popup to add a record, view history or
 * share the snapshot.
 */
package com.solvivel.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.record.RecordBloodActivity;
import com.solvivel.user.activity.record.RecordFoodActivity;
import com.solvivel.user.activity.record.RecordMilkActivity;
import com.solvivel.user.activity.record.RecordSleepActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.MpChartUtilsApp;
import com.solvivel.user.utils.MyChartUtils;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.RecordStatusUtils;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import okhttp3.Call;

/**我的健康---血压血糖心率详情
 *
 */
public class BloodSugarDetailsActivity extends TopBarBaseActivity implements OnChartValueSelectedListener {
    private static final String TAG = "BloodSugarDetailsActivi";
    /**
     * Reference to the activity, used inside anonymous listeners as the Context for
     * DietHistoryActivity.go and for toasts.
     */
    BloodSugarDetailsActivity mySelf = this;
    private LineChartView blood_sugar_linechart;
    private TextView details_num, details_company, details_time, weight_bmin, weight_stauts, blood_begin_time,
            blood_end_time, blood_sugar_statistics, blood_sugar_high, blood_sugar_normal, blood_sugar_low;
    private ImageView icon_wen;
    private BarChart breast_milk_column;
    private PieChartView blood_sugar_piechar;
    //  盛放记录
    private List<HealthCardBean> mList = new ArrayList<>();
    private List<HealthCardBean> mList2 = new ArrayList<>();
    /**
     * Record kind taken from the intent; the branches handle "2", "3", "4", "5", "8" and "11". It
     * is also sent to the server as r_type, except that "8" is sent as "-2".
     */
    private String type = "";
    private LinearLayout ll_mr_title, ll_mr_title2, activity_blood_sugar_details;
    /**
     * Index into mList of the point last picked on the MPAndroidChart line chart; -1 until a point
     * is picked, and the icon_wen handler then falls back to record 0.
     */
    private int position = -1;
    /**
     * Looked up and shown only for type "3"; for other types this stays null.
     */
    private Spinner blood_time_slot;
    /**
     * Filter sent as the eat_status parameter; an empty string means no filter, and the spinner's
     * "全部" entry is turned into that empty string.
     */
    private String eat_status = "";
    private LineChart blood_sugar_mplinechart;
    /**
     * Created and shown in initView, so any request callback that touches it runs after initView.
     */
    private ProgressDialog dialog;
    /**
     * Lets initDatas build the pie chart only from its first successful response, because
     * showPieCharView adds to the counters and lists below and never resets them.
     */
    boolean isFirst = true;
    /**
     * Increased on every initDatas call. Responses from an earlier filter are ignored.
     */
    private int requestSeq = 0;
    /**
     * Month-range prefix built in showLineCharView, such as "3月至5月" or "3月". It is put in front of
     * the statistics label and the history titles.
     */
    String info = "";
    /**
     * Only set at declaration and only ever incremented, so they total every record passed to
     * showPieCharView since the activity was created.
     */
    private int high = 0, normal = 0, low = 0;
    /**
     * Records behind each count, passed to DietHistoryActivity when the matching label is tapped;
     * they grow the same way as the counters.
     */
    List<HealthCardBean> highList = new ArrayList<>();
    List<HealthCardBean> normalList = new ArrayList<>();
    List<HealthCardBean> lowList = new ArrayList<>();
    /**
     * Snapshot of the root layout, taken by the top-right button just before the popup opens, and
     * shared by the popup's third item.
     */
    private Bitmap bitmap;

    /**
     * Adds nothing to the superclass's creation; screen setup is done in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the title by record type and, for type "3", installs the filter spinner. It then wires
     * both top-bar buttons and binds the views through initView. Types other than "3" then start
     * their one fetch.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // Every branch compares with TextUtils.equals, which treats null as unequal, so an unknown
        // or missing type leaves the default title.
        type = getIntent().getStringExtra("type");
        if (TextUtils.equals(type, "4")) {
            setTitle(getString(R.string.heart_rate_details));
        } else if (TextUtils.equals(type, "5")) {
            setTitle(getString(R.string.blood_pressure_details));
        } else if (TextUtils.equals(type, "3")) {
            setTitle(getString(R.string.blood_sugar_details));
            // Android spinners report their starting selection once laid out, which makes the
            // first initDatas call for blood sugar. That is why init does not fetch for type "3".
            blood_time_slot = (Spinner) findViewById(R.id.blood_time_slot);
            blood_time_slot.setVisibility(View.VISIBLE);
            // The spinner options come straight from Constant.stats, and each selected position is
            // read back from the same list.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(BloodSugarDetailsActivity.this, android.R.layout.simple_list_item_1, Constant.stats);
            blood_time_slot.setAdapter(adapter);
            blood_time_slot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The chosen entry becomes the server filter, except "全部", which clears it.
                    eat_status = Constant.stats.get(position);
                    if (eat_status.equals("全部")) {
                        eat_status = "";
                    }
                    // onResponse appends with addAll, so mList must be emptied here or rows from
                    // the previous filter would remain ahead of the new ones.
                    mList.clear();
                    adapter.notifyDataSetChanged();

                    // Each selection starts a new request and raises requestSeq, so only the
                    // newest selection's response is shown.
                    initDatas();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else if (TextUtils.equals(type, "11")) {
            setTitle(getString(R.string.pelvic_floor_details));
        } else if (TextUtils.equals(type, "2")) {
            setTitle(getString(R.string.person_u_weight));
        } else if (TextUtils.equals(type, "8")) {
            setTitle(getString(R.string.milk));
        }
        // The back arrow just closes the screen.
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            public void onClick() {
                finish();
            }
        });

        // Captures the whole details layout as a bitmap, then shows the menu popup that can share
        // it.
        setTopRightButton("", R.drawable.btn_menu, new OnClickListener() {
            public void onClick() {
                // The drawing cache must be on for getDrawingCache to return a rendered bitmap of
                // the layout.
                activity_blood_sugar_details.setDrawingCacheEnabled(true);
                // Re-measures at the current measured size with EXACTLY and lays the view out at
                // the origin, so the cache covers the full layout at its present size.
                activity_blood_sugar_details.measure(View.MeasureSpec.makeMeasureSpec(activity_blood_sugar_details.getMeasuredWidth(),
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(activity_blood_sugar_details.getMeasuredHeight(),
                        View.MeasureSpec.EXACTLY));
                activity_blood_sugar_details.layout(0, 0, activity_blood_sugar_details.getMeasuredWidth(),
                        activity_blood_sugar_details.getMeasuredHeight());
                // Takes a separate bitmap from the cache before caching is switched off on the
                // next line.
                bitmap = Bitmap.createBitmap(activity_blood_sugar_details.getDrawingCache());
                activity_blood_sugar_details.setDrawingCacheEnabled(false);
                // The popup drops down below the view returned by toolbar().
                showPopupWindow(toolbar());

            }
        });

        // Must run before any response arrives, because both fetch callbacks use the dialog and
        // views bound there.
        initView();
        // Blood sugar data comes from the spinner listener instead, so it is not fetched a second
        // time here.
        if (!TextUtils.equals(type, "3")) {
            initData();
        }

    }

    /**
     * One-off fetch for all types except "3". It posts the token, record type and filter, then
     * parses the reply into CommonList<CardBean>. On code "1" the first CardBean's rows are
     * appended to mList. Both charts are then drawn whatever the code, as long as the body is not
     * empty.
     */
    private void initData() {
        // Asks for start 1 with a page size of 10; this class never asks for a later page.
        OkHttpUtils
                .post()
                .url("https://health.example/MedicalIntelligentPlatform/mobile/query/record/list")
                .addParams("token", Constant.getToken())
                .addParams("r_type", type.equals("8") ? "-2" : type)
                .addParams("start", "1")
                .addParams("page_size", "10")
                .addParams("eat_status", eat_status)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "request failed", e);
                // showLineCharView normally dismisses the dialog, but it is not reached on
                // failure, so the dialog is closed here.
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastTools.showShort(BloodSugarDetailsActivity.this, "网络异常！");
            }

            @Override
            public void onResponse(String s, int id) {
                Log.e(TAG, s.toString());

                // With an empty body neither chart method runs, so the progress dialog stays up on
                // that path.
                if (s != null && s.length() > 0) {
                    // The anonymous TypeToken keeps the generic CardBean type, so Gson builds
                    // CardBean elements in the data list.
                    CommonList list = new Gson().fromJson(s, new TypeToken<CommonList<CardBean>>() {
                    }.getType());
                    // Code "1" shows a success toast and keeps the data; "-1" shows a server error
                    // toast; "-2" hands over to ToastTools.numberLogin. Any other code just falls
                    // through to drawing.
                    if (TextUtils.equals(list.getCode(), "1")) {
                        ToastTools.showShort(BloodSugarDetailsActivity.this, "数据获取成功！");
                        if (list.getData() != null && list.getData().size() > 0) {
                            // Only the first element of data is read, and its nested list holds
                            // the records.
                            mList.addAll(((CardBean) list.getData().get(0)).getList());
                        }
                    } else if (TextUtils.equals(list.getCode(), "-1")) {
                        ToastTools.showShort(BloodSugarDetailsActivity.this, "服务器异常！");
                    } else if (TextUtils.equals(list.getCode(), "-2")) {
                        ToastTools.numberLogin(BloodSugarDetailsActivity.this);
                    }

                    // Runs for every non-empty reply, so a failure code still draws with whatever
                    // mList holds; with nothing appended, the line chart takes its empty-list
                    // path.
                    showLineCharView(mList);
                    showPieCharView(mList);
                }

            }
        });

    }

    /**
     * Blood sugar fetch, used each time the spinner selection changes. It sends the same request
     * as initData, but it drops replies that belong to an older selection. It draws only when the
     * code is "1", and it builds the pie chart only once.
     */
    private void initDatas() {
        // Example: two quick selections take seq 1 and then seq 2. If the reply for seq 1 arrives
        // after seq 2 was issued, 1 no longer equals requestSeq, so that reply is ignored.
        final int seq = ++requestSeq;
        OkHttpUtils
                .post()
                .url("https://health.example/MedicalIntelligentPlatform/mobile/query/record/list")
                .addParams("token", Constant.getToken())
                .addParams("r_type", type.equals("8") ? "-2" : type)
                .addParams("start", "1")
                .addParams("page_size", "10")
                .addParams("eat_status", eat_status)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "request failed", e);
                // A failure from an older selection is still logged, but it neither closes the
                // dialog nor shows a toast, since the newer request still owns them.
                if (seq != requestSeq) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastTools.showShort(BloodSugarDetailsActivity.this, "网络异常！");
            }

            @Override
            public void onResponse(String s, int id) {
                // The check comes before any use of s or mList, so a late reply cannot add rows to
                // the list cleared for the newer filter.
                if (seq != requestSeq) {
                    return;
                }
                Log.e(TAG, s.toString());

                if (s != null && s.length() > 0) {
                    CommonList list = new Gson().fromJson(s, new TypeToken<CommonList<CardBean>>() {
                    }.getType());
                    if (TextUtils.equals(list.getCode(), "1")) {
                        ToastTools.showShort(BloodSugarDetailsActivity.this, "数据获取成功！");
                        if (list.getData() != null && list.getData().size() > 0) {
                            // Adds to the list the spinner listener just cleared, so mList holds
                            // only the current filter's rows.
                            mList.addAll(((CardBean) list.getData().get(0)).getList());
                        }

                        // Redrawn on each filter change, so the line chart, header and date range
                        // follow the current filter.
                        showLineCharView(mList);
                        // The pie chart and the three count labels keep showing the first
                        // successful reply; later filters change only the line chart, and the
                        // counters do not grow again.
                        if (isFirst) {
                            showPieCharView(mList);
                        }
                        isFirst = false;
                    } else if (TextUtils.equals(list.getCode(), "-1")) {
                        ToastTools.showShort(BloodSugarDetailsActivity.this, "服务器异常！");
                    } else if (TextUtils.equals(list.getCode(), "-2")) {
                        ToastTools.numberLogin(BloodSugarDetailsActivity.this);
                    }

                }

            }
        });

    }

    /**
     * Shows the loading dialog, binds every view and sets the tap handlers. The three count labels
     * open the matching history list, and icon_wen opens the standards screen for the selected
     * record.
     */
    private void initView() {
        // Shown before any request. It is dismissed in showLineCharView or when a request fails.
        dialog = new ProgressDialog(BloodSugarDetailsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
        // The dialog is shown before any request is sent, so it covers the whole first load.
        dialog.setMessage("正在加载...　");
        dialog.show();

        activity_blood_sugar_details = (LinearLayout) findViewById(R.id.activity_blood_sugar_details);
        blood_sugar_linechart = (LineChartView) findViewById(R.id.blood_sugar_linechart);
        blood_sugar_piechar = (PieChartView) findViewById(R.id.blood_sugar_piechar);
        breast_milk_column = (BarChart) findViewById(R.id.breast_milk_column);
        ll_mr_title = (LinearLayout) findViewById(R.id.ll_mr_title);
        ll_mr_title2 = (LinearLayout) findViewById(R.id.ll_mr_title2);

        // The hellocharts line chart reports taps through ValueTouchListener, whose pointIndex is
        // used directly as an index into mList.
        blood_sugar_linechart.setOnValueTouchListener(new ValueTouchListener());
        details_num = (TextView) findViewById(R.id.blood_sugardetails_num);
        details_company = (TextView) findViewById(R.id.blood_sugardetails_company);
        details_time = (TextView) findViewById(R.id.blood_sugar_time);
        weight_bmin = (TextView) findViewById(R.id.weight_bmin);
        weight_stauts = (TextView) findViewById(R.id.weight_stauts);
        blood_begin_time = (TextView) findViewById(R.id.blood_begin_time);
        blood_end_time = (TextView) findViewById(R.id.blood_end_time);
        blood_sugar_statistics = (TextView) findViewById(R.id.blood_sugar_statistics);
        blood_sugar_high = (TextView) findViewById(R.id.blood_sugar_high);
        // Opens the history for the high group, titled with the month range in info. Types "11"
        // and "8" do nothing on tap, and showLineCharView hides these labels for those types.
        blood_sugar_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BloodSugarDetailsActivity.this, HistoricalRecordActivity.class);
                if (TextUtils.equals(type, "4")) {
                    // Each call passes "4" first, then the record type, a title made from info
                    // plus a fixed suffix, and the list for the group tapped.
                    DietHistoryActivity.go(mySelf, "4", "4", info + "心率偏高历史记录", highList);
                } else if (TextUtils.equals(type, "5")) {
                    DietHistoryActivity.go(mySelf, "4", "5", info + "血压偏高历史记录", highList);
                } else if (TextUtils.equals(type, "3")) {
                    DietHistoryActivity.go(mySelf, "4", "3", info + "血糖偏高历史记录", highList);
                } else if (TextUtils.equals(type, "11")) {

                } else if (TextUtils.equals(type, "2")) {
                    DietHistoryActivity.go(mySelf, "4", "2", info + "体重偏胖历史记录", highList);
                } else if (TextUtils.equals(type, "8")) {

                }
            }
        });
        // Same pattern as the high label, but with normalList and the "正常" titles.
        blood_sugar_normal = (TextView) findViewById(R.id.blood_sugar_normal);
        blood_sugar_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(type, "4")) {
                    DietHistoryActivity.go(mySelf, "4", "4", info + "心率正常历史记录", normalList);
                } else if (TextUtils.equals(type, "5")) {
                    DietHistoryActivity.go(mySelf, "4", "5", info + "血压正常历史记录", normalList);
                } else if (TextUtils.equals(type, "3")) {
                    DietHistoryActivity.go(mySelf, "4", "3", info + "血糖正常历史记录", normalList);
                } else if (TextUtils.equals(type, "11")) {

                } else if (TextUtils.equals(type, "2")) {
                    DietHistoryActivity.go(mySelf, "4", "2", info + "体重正常历史记录", normalList);
                } else if (TextUtils.equals(type, "8")) {

                }
            }
        });
        // Same pattern again, with lowList; weight uses the "偏瘦" wording.
        blood_sugar_low = (TextView) findViewById(R.id.blood_sugar_low);
        blood_sugar_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(type, "4")) {
                    DietHistoryActivity.go(mySelf, "4", "4", info + "心率偏低历史记录", lowList);
                } else if (TextUtils.equals(type, "5")) {
                    DietHistoryActivity.go(mySelf, "4", "5", info + "血压偏低历史记录", lowList);
                } else if (TextUtils.equals(type, "3")) {
                    DietHistoryActivity.go(mySelf, "4", "3", info + "血糖偏低历史记录", lowList);
                } else if (TextUtils.equals(type, "11")) {

                } else if (TextUtils.equals(type, "2")) {
                    DietHistoryActivity.go(mySelf, "4", "2", info + "体重偏瘦历史记录", lowList);
                } else if (TextUtils.equals(type, "8")) {

                }
            }
        });
        // Opens WeightStandardActivity with the chosen record's time and the value for its type,
        // plus the type itself.
        icon_wen = (ImageView) findViewById(R.id.icon_wen);
        blood_sugar_mplinechart = (LineChart) findViewById(R.id.blood_sugar_mplinechart);
        blood_sugar_mplinechart.setOnChartValueSelectedListener(this);
        icon_wen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without records there is nothing to index, so the tap is refused with a toast.
                if (mList.size() == 0) {
                    ToastTools.showShort(mySelf, "暂无数据！");
                    return;
                }
                Intent intent = new Intent(BloodSugarDetailsActivity.this, WeightStandardActivity.class);
                // With nothing picked on the chart yet, record 0 is used; showLineCharView first
                // fills the header from that same record.
                if (position == -1) {
                    intent.putExtra("W_TIME", mList.get(0).getTest_time());
                } else {
                    intent.putExtra("W_TIME", mList.get(position).getTest_time());
                }
                // The extra key depends on the type: H_BPM for heart rate, B_PRE for blood
                // pressure, three B_ keys for blood sugar and W_BMI for weight. Types "11" and "8"
                // send only W_TIME and type.
                if (TextUtils.equals(type, "4")) {
                    if (position == -1) {
                        intent.putExtra("H_BPM", mList.get(0).getHr_value());
                    } else {
                        intent.putExtra("H_BPM", mList.get(position).getHr_value());
                    }
                } else if (TextUtils.equals(type, "5")) {
                    if (position == -1) {
                        intent.putExtra("B_PRE", mList.get(0).getMm_value());
                    } else {
                        intent.putExtra("B_PRE", mList.get(position).getMm_value());
                    }
                } else if (TextUtils.equals(type, "3")) {
                    if (position == -1) {
                        intent.putExtra("B_BLOODT", mList.get(0).getSg_value());
                        intent.putExtra("B_STATUS", mList.get(0).getEat_status());
                        intent.putExtra("B_BS_IS", mList.get(0).getBs_is());
                    } else {
                        intent.putExtra("B_BLOODT", mList.get(position).getSg_value());
                        intent.putExtra("B_STATUS", mList.get(position).getEat_status());
                        intent.putExtra("B_BS_IS", mList.get(position).getBs_is());
                    }
                } else if (TextUtils.equals(type, "11")) {

                } else if (TextUtils.equals(type, "2")) {
                    if (position == -1) {
                        intent.putExtra("W_BMI", mList.get(0).getBmi_value());
                    } else {
                        intent.putExtra("W_BMI", mList.get(position).getBmi_value());
                    }
                } else if (TextUtils.equals(type, "8")) {

                }
                // Sent for every type, so the receiving screen can tell which values to expect.
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

    }

    /**
     * MPAndroidChart callback. It turns the entry's x value into an index into mList and rewrites
     * the header value, unit and time for that record. It assumes the x values run 0..n-1 in mList
     * order.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Kept so that icon_wen later opens the standards screen for this same point.
        position = (int) e.getX();

        if (TextUtils.equals(type, "4")) {
            details_num.setText(mList.get(position).getHr_value());
            details_company.setText("bpm");
        } else if (TextUtils.equals(type, "5")) {
            // Keeps the text before the unit, so "120/80mmHg" gives "120/80".
            String[] num = mList.get(position).getMm_value().split("mmHg");
            details_num.setText(num[0]);
            details_company.setText("mmHg");
        } else if (TextUtils.equals(type, "3")) {

            details_num.setText(mList.get(position).getSg_value());
            details_company.setText("mmol/L");
        } else if (TextUtils.equals(type, "11")) {
            // The value is read as minutes and shown as hours and minutes, so 135 becomes 2小时15分钟.
            int hour = (Integer.parseInt(mList.get(position).getPd_value())) / 60;
            int minute = (Integer.parseInt(mList.get(position).getPd_value())) % 60;
            details_num.setText(hour + "小时" + minute + "分钟");
            details_company.setText("");
        } else if (TextUtils.equals(type, "2")) {
            // Weight also updates the BMI line and the status text that RecordStatusUtils works
            // out from that BMI.
            weight_bmin.setText("BMI " + mList.get(position).getBmi_value() + "kg/m2");
            weight_stauts.setText(RecordStatusUtils.getWeight(mList.get(position).getBmi_value()));
            details_num.setText(mList.get(position).getWt_value());
            details_company.setText("KG");
        } else if (TextUtils.equals(type, "8")) {
            // Milk shows the stored duration and frequency strings as they are, with no
            // conversion.
            String sum_duration = mList.get(position).getSum_duration();
            String sum_frequency = mList.get(position).getSum_frequency();
            details_num.setText(sum_duration + "小时" + sum_frequency + "次数");
            details_company.setText("");
        }
        // Blood sugar puts the eat status in front of test_time; milk uses create_time; the other
        // types use test_time.
        if (TextUtils.equals(type, "3")) {
            details_time.setText(mList.get(position).getEat_status() + MyDateUtils.stampToDateT(mList.get(position).getTest_time()));
        } else if (TextUtils.equals(type, "8")) {
            details_time.setText(MyDateUtils.stampToDateT(mList.get(position).getCreate_time()));
        } else {
            details_time.setText(MyDateUtils.stampToDateT(mList.get(position).getTest_time()));
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Closes the loading dialog and draws the MPAndroidChart line chart for the current type. It
     * also fills the header from record 0 and sets the date-range labels and info. For milk it
     * also fills the bar chart. An empty list only resets the header for blood sugar.
     */
    private void showLineCharView(List<HealthCardBean> list) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Made visible again here because the empty blood-sugar path below sets it to INVISIBLE.
        blood_sugar_mplinechart.setVisibility(View.VISIBLE);

        // Every branch inside reads list.get(0), so the list must not be empty here.
        if (list != null && list.size() > 0) {
            // The first record fills the end label and the last fills the begin label, so the list
            // is read as newest first.
            String s1 = MyDateUtils.stampWuYear(list.get(0).getCreate_time());
            String s2 = MyDateUtils.stampWuYear(list.get(list.size() - 1).getCreate_time());
            blood_begin_time.setText(s2);
            blood_end_time.setText(s1);

            // The first two characters of each formatted date are read as a month number. Begin
            // "03…" and end "05…" give info "3月至5月"; equal prefixes give just "3月".
            String sub1 = s2.substring(0, 2);
            String sub2 = s1.substring(0, 2);

            if(!TextUtils.equals(sub1, sub2)){
                info = Integer.valueOf(sub1) + "月" + "至" + Integer.valueOf(sub2) + "月";
            }else {
                info = Integer.valueOf(sub1) + "月" ;
            }

            // Each type branch sets the statistics title, shows record 0 in the header and passes
            // one value per record, in list order, to MpChartUtilsApp.
            if (TextUtils.equals(type, "4")) {
                blood_sugar_statistics.setText(info + "心率统计");
                String s = list.get(0).getHr_value();
                details_num.setText(s);
                details_company.setText("bpm");

                List<String> xList = new ArrayList<String>();

                for (int i = 0; i < list.size(); i++) {
                    String data = list.get(i).getHr_value();
                    xList.add(data);
                }
                // Heart rate is passed as one series of raw strings.
                MpChartUtilsApp.onLineChart(blood_sugar_mplinechart, xList, true, true);

            } else if (TextUtils.equals(type, "5")) {
                blood_sugar_statistics.setText(info + "血压统计");
                String[] num2 = list.get(0).getMm_value().split("mmHg");
                details_num.setText(num2[0]);
                details_company.setText("mmHg");

                List<String> xList = new ArrayList<String>();
                List<String> yList = new ArrayList<String>();

                for (int i = 0; i < list.size(); i++) {

                    String data = list.get(i).getMm_value();
                    // "120/80mmHg" splits into "120" and "80mmHg", and the second split leaves
                    // "80", giving two series of first and second numbers.
                    String[] split = data.split("/");
                    String[] split1 = split[1].split("mmHg");
                    xList.add(split[0]);
                    yList.add(split1[0]);

                }
                // Both series are drawn together as two lines on the same chart.
                MpChartUtilsApp.onLinesChart(blood_sugar_mplinechart, xList, yList, true);

            } else if (TextUtils.equals(type, "3")) {
                blood_sugar_statistics.setText(info + "血糖统计");
                String s = list.get(0).getSg_value();
                details_num.setText(s);
                details_company.setText("mmol/L");

                List<String> xList = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    String data = list.get(i).getSg_value();
                    xList.add(data);
                }
                MpChartUtilsApp.onLineChart(blood_sugar_mplinechart, xList, true, false);

            } else if (TextUtils.equals(type, "11")) {
                // Pelvic records have no statistics, counts, pie or help icon, so those views are
                // hidden.
                icon_wen.setVisibility(View.GONE);
                blood_sugar_statistics.setVisibility(View.GONE);
                blood_sugar_high.setVisibility(View.GONE);
                blood_sugar_normal.setVisibility(View.GONE);
                blood_sugar_low.setVisibility(View.GONE);
                blood_sugar_piechar.setVisibility(View.GONE);
                // Minutes in pd_value are split into hours and minutes for the header, as in
                // onValueSelected.
                int hour = Integer.parseInt(list.get(0).getPd_value()) / 60;
                int minute = Integer.parseInt(list.get(0).getPd_value()) % 60;
                details_num.setText(hour + "小时" + minute + "分钟");
                details_company.setText("");
                List<String> xList = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {

                    // Each point is plotted in hours to one decimal, so 90 minutes becomes "1.5".
                    float x = (float) Integer.parseInt(list.get(i).getPd_value()) / 60;

                    xList.add(String.format("%.1f", x));
                }
                MpChartUtilsApp.onLineChart(blood_sugar_mplinechart, xList, true, false);

            } else if (TextUtils.equals(type, "2")) {
                // Weight shows the BMI line and status for record 0, and plots the weight values.
                blood_sugar_statistics.setText(info + "体重统计");
                weight_bmin.setVisibility(View.VISIBLE);
                weight_stauts.setVisibility(View.VISIBLE);
                weight_bmin.setText("BMI " + list.get(0).getBmi_value() + "kg/m²");
                weight_stauts.setText(RecordStatusUtils.getWeight(list.get(0).getBmi_value()));
                details_num.setText(list.get(0).getWt_value());
                details_company.setText("KG");
                List<String> xList = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    String data = list.get(i).getWt_value();
                    xList.add(data);
                }
                MpChartUtilsApp.onLineChart(blood_sugar_mplinechart, xList, true, false);

            } else if (TextUtils.equals(type, "8")) {
                // Milk swaps the statistics block for the bar chart and its titles; the bar views
                // are hidden again below if there is no bar data.
                icon_wen.setVisibility(View.GONE);
                breast_milk_column.setVisibility(View.VISIBLE);
                ll_mr_title.setVisibility(View.VISIBLE);
                ll_mr_title2.setVisibility(View.VISIBLE);
                blood_sugar_statistics.setVisibility(View.GONE);
                blood_sugar_high.setVisibility(View.GONE);
                blood_sugar_normal.setVisibility(View.GONE);
                blood_sugar_low.setVisibility(View.GONE);
                blood_sugar_piechar.setVisibility(View.GONE);
                details_num.setText(MyDateUtils.stampToDateT(list.get(0).getCreate_time()));
                details_company.setText("");

                // Records of type "1" feed the line chart and records of type "2" feed the bar
                // chart; records of any other type are dropped.
                List<HealthCardBean> list1 = new ArrayList<>();
                List<HealthCardBean> list2 = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    String type1 = list.get(i).getType();
                    if (TextUtils.equals(type1, "1")) {
                        list1.add(list.get(i));
                    } else if (TextUtils.equals(type1, "2")) {
                        list2.add(list.get(i));
                    }
                }

                List<String> xList = new ArrayList<String>();
                List<String> yList = new ArrayList<String>();
                List<String> yList2 = new ArrayList<String>();

                // With no type "1" records, the line chart is not redrawn.
                if (list1.size() > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        String data = MyDateUtils.stampToDate3(list1.get(i).getCreate_time());
                        xList.add(data);
                        // sum_duration is divided by 3600 and rounded to one decimal, so 5400
                        // becomes "1.5".
                        float v = (Integer.parseInt(list1.get(i).getSum_duration())) / 3600f;
                        String x = new DecimalFormat("0.0").format(v);
                        yList.add(String.valueOf(x));
                        String x1 = list1.get(i).getSum_frequency();
                        yList2.add(x1);
                    }

                    // Draws the duration and frequency series against date labels from
                    // create_time.
                    MpChartUtilsApp.onLinesChart2(blood_sugar_mplinechart, yList, yList2, false, xList);
                }


                if (list2.size() > 0) {
                    ArrayList<Float> arrayList = new ArrayList<Float>();

                    int size = list2.size();
                    ArrayList<String> listDate = new ArrayList<String>();

                    for (int i = 0; i < size; i++) {
                        // Each type "2" record gives one bar: its sum_amount, labelled with its
                        // date.
                        float data = Float.parseFloat(list2.get(i).getSum_amount());
                        arrayList.add(data);

                        String stamp = MyDateUtils.stampToDate3(list2.get(i).getCreate_time());
                        listDate.add(stamp);

                    }

                    MpChartUtilsApp.onBarChart(breast_milk_column, listDate, arrayList);
                } else {
                    // Without type "2" records, the bar chart and both of its title rows are
                    // hidden.
                    breast_milk_column.setVisibility(View.GONE);
                    ll_mr_title.setVisibility(View.GONE);
                    ll_mr_title2.setVisibility(View.GONE);
                }


            }

            // The header time follows the same per-type rule as onValueSelected.
            if (TextUtils.equals(type, "3")) {
                details_time.setText(list.get(0).getEat_status() + MyDateUtils.stampToDateT(list.get(0).getTest_time()));
            } else if (TextUtils.equals(type, "8")) {
                details_time.setText(MyDateUtils.stampToDateT(list.get(0).getCreate_time()));
            } else {
                details_time.setText(MyDateUtils.stampToDateT(list.get(0).getTest_time()));
            }
        } else {
            // On an empty list, only blood sugar clears its header and hides the chart; other
            // types keep their current texts. info keeps its last value, or "" before any data.
            if (TextUtils.equals(type, "3")) {
                blood_sugar_statistics.setText(info + "血糖统计");
                details_num.setText("");
                details_company.setText("mmol/L");
                blood_sugar_mplinechart.setVisibility(View.INVISIBLE);
                details_time.setText("");
            }

        }

    }

    /**
     * Sorts each record into the high, normal or low group using that type's thresholds. It adds
     * to the shared counters and lists, writes the three count labels, and draws a pie with one
     * slice per non-empty group. Records with empty values are skipped and counted nowhere.
     */
    private void showPieCharView(List<HealthCardBean> list) {

        //饼图需要 SliceValue，而一个 SliceValue 数据项一个扇形区间
        List<SliceValue> values = new ArrayList<>();
        // Heart rate: above 100 is high, 60 to 100 is normal, and below 60 is low; for example 58
        // counts as low.
        if (TextUtils.equals(type, "4")) {
            for (int i = 0; i < list.size(); i++) {
                HealthCardBean healthCardBean = list.get(i);
                // An empty heart-rate value is skipped rather than parsed.
                if (!TextUtils.isEmpty(healthCardBean.getHr_value())) {
                    int data = Integer.parseInt(healthCardBean.getHr_value());

                    if (data > 100) {
                        high++;
                        highList.add(healthCardBean);
                    } else if (60 <= data && data <= 100) {
                        normal++;
                        normalList.add(healthCardBean);
                    } else if (data < 60) {
                        low++;
                        lowList.add(healthCardBean);
                    }
                }
            }
            blood_sugar_high.setText("偏高:" + high + "次");
            blood_sugar_normal.setText("正常:" + normal + "次");
            blood_sugar_low.setText("偏低:" + low + "次");
        } else if (TextUtils.equals(type, "5")) {
            // Blood pressure splits the value on "/" into a first and a second number, then sorts
            // by bands of the first number. Within each band, the second number decides the group.
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).getMm_value())) {
                    HealthCardBean healthCardBean = list.get(i);
                    String[] split = healthCardBean.getMm_value().split("/");
                    int shuXin = Integer.parseInt(split[0]);
                    int ShuZhang = Integer.parseInt(split[1]);

                    // First number 0–89: second 0–59 is low, 60–89 is normal and 90 or more is
                    // high. For example 85/55 is low and 85/70 is normal.
                    if (0 <= shuXin && shuXin <= 89) {
                        if (0 <= ShuZhang && ShuZhang <= 59) {
                            low++;
                            lowList.add(healthCardBean);
                        } else if (60 <= ShuZhang && ShuZhang <= 79) {
                            normal++;
                            normalList.add(healthCardBean);
                        } else if (80 <= ShuZhang && ShuZhang <= 89) {
                            normal++;
                            normalList.add(healthCardBean);
                        } else if (90 <= ShuZhang && ShuZhang <= 99) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (100 <= ShuZhang && ShuZhang <= 109) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (110 <= ShuZhang) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (140 <= shuXin && ShuZhang <= 90) {
                            high++;
                            highList.add(healthCardBean);
                        } else {
                            low++;
                            lowList.add(healthCardBean);
                        }
                    } else if (90 <= shuXin && shuXin <= 119) {
                        // First number 90–119: a second number up to 89 is normal, and 90 or more
                        // is high; for example 110/85 is normal and 110/95 is high.
                        if (ShuZhang <= 79) {
                            normal++;
                            normalList.add(healthCardBean);
                        } else if (80 <= ShuZhang && ShuZhang <= 89) {
                            normal++;
                            normalList.add(healthCardBean);
                        } else if (90 <= ShuZhang && ShuZhang <= 99) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (100 <= ShuZhang && ShuZhang <= 109) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (110 <= ShuZhang) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (140 <= shuXin && ShuZhang <= 90) {
                            high++;
                            highList.add(healthCardBean);
                        } else {
                            normal++;
                            normalList.add(healthCardBean);
                        }
                    } else if (120 <= shuXin && shuXin <= 139) {

                        // First number 120–139: up to 89 is normal and 90–150 is high; for example
                        // 125/85 is normal and 125/92 is high.
                        if (ShuZhang <= 89) {
                            normal++;
                            normalList.add(healthCardBean);
                        } else if (90 <= ShuZhang && ShuZhang <= 99) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (100 <= ShuZhang && ShuZhang <= 109) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (110 <= ShuZhang && ShuZhang <= 150) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (140 <= shuXin && ShuZhang <= 90) {
                            high++;
                            highList.add(healthCardBean);
                        } else {
                            normal++;
                            normalList.add(healthCardBean);
                        }
                    } else if (140 <= shuXin && shuXin <= 159) {

                        // From a first number of 140 up to 250, every branch in this band and the
                        // next two counts the record as high, whatever the second number.
                        if (ShuZhang <= 90) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (90 >= ShuZhang && ShuZhang <= 99) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (100 <= ShuZhang && ShuZhang <= 109) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (110 <= ShuZhang && ShuZhang <= 150) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (140 <= shuXin && ShuZhang <= 90) {
                            high++;
                            highList.add(healthCardBean);
                        } else {
                            high++;
                            highList.add(healthCardBean);
                        }
                    } else if (160 <= shuXin && shuXin <= 179) {
                        if (ShuZhang <= 90) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (100 <= ShuZhang && ShuZhang <= 109) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (110 <= ShuZhang) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (140 <= shuXin && ShuZhang <= 90) {
                            high++;
                            highList.add(healthCardBean);
                        } else {
                            high++;
                            highList.add(healthCardBean);
                        }
                    } else if (180 <= shuXin && shuXin <= 250) {
                        if (ShuZhang <= 90) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (ShuZhang <= 110) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (140 <= shuXin && ShuZhang <= 90) {
                            high++;
                            highList.add(healthCardBean);
                        } else {
                            high++;
                            highList.add(healthCardBean);
                        }
                    } else if (140 <= shuXin && ShuZhang <= 90) {
                        // A first number outside the bands above counts as high only when it is at
                        // least 140 and the second is at most 90; otherwise it is not counted.
                        high++;
                        highList.add(healthCardBean);
                    }
                }
            }
            // The labels show the running totals, which include any earlier calls.
            blood_sugar_high.setText("偏高:" + high + "次");
            blood_sugar_normal.setText("正常:" + normal + "次");
            blood_sugar_low.setText("偏低:" + low + "次");

        } else if (TextUtils.equals(type, "3")) {
// 血糖
            for (int i = 0; i < list.size(); i++) {
                // Blood sugar needs both a value and a bs_is flag; a record missing either is
                // skipped.
                HealthCardBean healthCardBean = list.get(i);
                if (!TextUtils.isEmpty(healthCardBean.getSg_value()) && !TextUtils.isEmpty(healthCardBean.getBs_is())) {
                    double data = Double.valueOf(healthCardBean.getSg_value());

                    // With bs_is "0" the upper limit is 6.0; with any other flag it is 7.8. In
                    // both cases below 4.0 is low. So 6.5 is high under "0" and normal otherwise.
                    if (TextUtils.equals(healthCardBean.getBs_is(),"0")) {
                        if (data > 6.0) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (4.0 <= data && data <= 6.0) {
                            normal++;
                            normalList.add(healthCardBean);
                        } else if (data < 4.0) {
                            low++;
                            lowList.add(healthCardBean);
                        }
                    } else {
                        if (data > 7.8) {
                            high++;
                            highList.add(healthCardBean);
                        } else if (4.0 <= data && data <= 7.8) {
                            normal++;
                            normalList.add(healthCardBean);
                        } else if (data < 4.0) {
                            low++;
                            lowList.add(healthCardBean);
                        }
                    }
                }
            }

            // Same label wording as heart rate and blood pressure.
            blood_sugar_high.setText("偏高:" + high + "次");
            blood_sugar_normal.setText("正常:" + normal + "次");
            blood_sugar_low.setText("偏低:" + low + "次");
        } else if (TextUtils.equals(type, "11")) {

        } else if (TextUtils.equals(type, "2")) {
            // 体重 BMI >=24.0 偏胖, (18.5, 24.0) 正常, <=18.5 偏瘦
            for (int i = 0; i < list.size(); i++) {
                HealthCardBean healthCardBean = list.get(i);
                if (!TextUtils.isEmpty(healthCardBean.getBmi_value())) {
                    double data = Double.valueOf(healthCardBean.getBmi_value());
                    // The bounds follow the comment above: exactly 24.0 is high and exactly 18.5
                    // is low.
                    if (data >= 24.0) {
                        high++;
                        highList.add(healthCardBean);
                    } else if (18.5 < data && data < 24.0) {
                        normal++;
                        normalList.add(healthCardBean);
                    } else if (data <= 18.5) {
                        low++;
                        lowList.add(healthCardBean);
                    }
                }
            }
            // Weight uses 偏胖 and 偏瘦 wording in place of high and low.
            blood_sugar_high.setText("偏胖:" + high + "次");
            blood_sugar_normal.setText("正常:" + normal + "次");
            blood_sugar_low.setText("偏瘦:" + low + "次");
        } else if (TextUtils.equals(type, "8")) {

        }
        // A group with a zero count adds no slice, so the pie holds up to three slices; if all
        // counts are zero, an empty list is passed.
        if (high != 0) {
            // The int count goes through a string into a float, so 3 becomes 3.0f; red marks high,
            // green normal and blue low.
            SliceValue sliceValue = new SliceValue(Float.parseFloat(high + ""), Color.RED);//设置扇形的颜色
            values.add(sliceValue);
        }
        if (normal != 0) {
            SliceValue sliceValue2 = new SliceValue(Float.parseFloat(normal + ""), Color.GREEN);//设置扇形占比和颜色
            values.add(sliceValue2);
        }
        if (low != 0) {
            SliceValue sliceValue3 = new SliceValue(Float.parseFloat(low + ""), Color.BLUE);//设置扇形占比和颜色
            values.add(sliceValue3);
        }
        // Renders the slices on the hellocharts pie view using MyChartUtils.
        MyChartUtils.onPieChart(this, blood_sugar_piechar, values, false, false, false, true, false);
    }

    /**
     * Tap listener for the hellocharts line view; pointIndex is used as the index into mList.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {

            // Updates the header value and unit for the tapped record. Pelvic shows the raw
            // pd_value with the label 盆底值; weight and milk change only the time.
            if (TextUtils.equals(type, "4")) {
                details_num.setText(mList.get(pointIndex).getHr_value());
                details_company.setText("bpm");
            } else if (TextUtils.equals(type, "5")) {
                String[] split = mList.get(pointIndex).getMm_value().split("mmHg");
                details_num.setText(split[0]);
                details_company.setText("mmHg");
            } else if (TextUtils.equals(type, "3")) {
                details_num.setText(mList.get(pointIndex).getSg_value());
                details_company.setText("mmol/L");
            } else if (TextUtils.equals(type, "11")) {
                details_num.setText(mList.get(pointIndex).getPd_value());
                details_company.setText("盆底值");
            } else if (TextUtils.equals(type, "2")) {

            } else if (TextUtils.equals(type, "8")) {

            }
            // Unlike onValueSelected, this listener takes the time from create_time for every
            // type, and blood sugar still puts the eat status first.
            if (TextUtils.equals(type, "3")) {
                details_time.setText(mList.get(pointIndex).getEat_status() + MyDateUtils.stampToDateT(mList.get(pointIndex).getCreate_time()));
            } else {
                details_time.setText(MyDateUtils.stampToDateT(mList.get(pointIndex).getCreate_time()));
            }

        }

        @Override
        public void onValueDeselected() {

        }

    }

    /**
     * Builds the menu from pop_window with three items: add a record for this type, open the full
     * history, and save and share the snapshot.
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);

        LinearLayout dialog_item_one = (LinearLayout) contentView.findViewById(R.id.dialog_item_one);
        LinearLayout dialog_item_two = (LinearLayout) contentView.findViewById(R.id.dialog_item_two);
        LinearLayout dialog_item_three = (LinearLayout) contentView.findViewById(R.id.dialog_item_three);
        TextView text_record = (TextView) contentView.findViewById(R.id.text_record);
        // The first item's text names the record type; an unknown type keeps the layout's default
        // text.
        if (TextUtils.equals(type, "4")) {
            text_record.setText("记录心率");
        } else if (TextUtils.equals(type, "5")) {
            text_record.setText("记录血压");
        } else if (TextUtils.equals(type, "3")) {
            text_record.setText("记录血糖");
        } else if (TextUtils.equals(type, "11")) {
            text_record.setText("记录盆底");
        } else if (TextUtils.equals(type, "2")) {
            text_record.setText("记录体重");
        } else if (TextUtils.equals(type, "8")) {
            text_record.setText("记录母乳");
        }

        // Each type opens its own recording screen with fixed extras; an unknown type does
        // nothing.
        dialog_item_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(type, "4")) {
                    Intent intent = new Intent(BloodSugarDetailsActivity.this, RecordBloodActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if (TextUtils.equals(type, "5")) {
                    Intent intent = new Intent(BloodSugarDetailsActivity.this, RecordBloodActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else if (TextUtils.equals(type, "3")) {
                    // Blood sugar opens RecordFoodActivity with num "2", not RecordBloodActivity.
                    Intent intent = new Intent(BloodSugarDetailsActivity.this, RecordFoodActivity.class);
                    intent.putExtra("num", "2");
                    startActivity(intent);
                } else if (TextUtils.equals(type, "11")) {
                    Intent intent = new Intent(BloodSugarDetailsActivity.this, RecordBloodActivity.class);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                } else if (TextUtils.equals(type, "2")) {
                    // Weight opens RecordSleepActivity with value "3".
                    Intent intent = new Intent(BloodSugarDetailsActivity.this, RecordSleepActivity.class);
                    intent.putExtra("value", "3");
                    startActivity(intent);
                } else if (TextUtils.equals(type, "8")) {
                    //记录母乳
                    Intent intent = new Intent(BloodSugarDetailsActivity.this, RecordMilkActivity.class);
                    intent.putExtra("value", "8");
                    startActivity(intent);
                }


            }
        });
        dialog_item_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RecordType is set to the current type for the six known types; any other type
                // starts the history screen with no RecordType extra.
                Intent intent = new Intent(BloodSugarDetailsActivity.this, HistoricalRecordActivity.class);
                if (TextUtils.equals(type, "4")) {
                    intent.putExtra("RecordType", "4");
                } else if (TextUtils.equals(type, "5")) {
                    intent.putExtra("RecordType", "5");
                } else if (TextUtils.equals(type, "3")) {
                    intent.putExtra("RecordType", "3");
                } else if (TextUtils.equals(type, "11")) {
                    intent.putExtra("RecordType", "11");
                } else if (TextUtils.equals(type, "2")) {
                    intent.putExtra("RecordType", "2");
                } else if (TextUtils.equals(type, "8")) {
                    intent.putExtra("RecordType", "8");
                }
                startActivity(intent);
            }
        });
        // Saves the snapshot to the gallery, then offers it through a share chooser. bitmap is set
        // by the top-right button before this popup exists, so it is filled whenever this item can
        // be tapped.
        dialog_item_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存截图到相册
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                // insertImage returns null when the save fails; a toast is shown and nothing is
                // shared.
                if (path == null) {
                    ToastTools.showShort(BloodSugarDetailsActivity.this, "图片保存失败！");
                    return;
                }
                // The returned string is a content URI for the saved image, and that URI is what
                // gets shared.
                Uri imageUri = Uri.parse(path);
                //通过Intent分享保存到本地图片
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Shared as JPEG with the image in EXTRA_STREAM; the chooser title is left empty.
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, ""));

            }
        });

        // Full width, content height; the last argument makes the popup focusable, so it gets key
        // events such as Back.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false from the interceptor only logs the touch, and the popup then handles it
        // normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                return false;
            }
        });

// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.colortransparent4));
// 设置好参数之后再show
        popupWindow.showAsDropDown(view);

    }

    /**
     * Sets the window's alpha, adds the dim-behind flag and reapplies the attributes; 1f means
     * fully opaque.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * The layout resource this screen returns to TopBarBaseActivity.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_blood_sugar_details;
    }

}
