/*
 * Shows a list of diet records in a ListView, either fetched from the server for one meal or
 * handed over through the intent. The first go() overload passes only a status ("1" to "3"), which
 * makes init query the server for that meal. The second overload passes status "4" with a ready
 * list, an adapter type and a title, and no request is made. init sets the title and adapter type
 * from status, binds the adapter to mList, and for statuses other than "4" calls initData. On code
 * "1", the response callback replaces the adapter's list.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.DietHistoryListAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DietHistoryActivity extends TopBarBaseActivity {
    private static final String TAG = "DietHistoryActivity";

    DietHistoryActivity myself = this;
    ListView listView;
    DietHistoryListAdapter adapter;

    /**
     * Status selects both the screen mode and the eat_stauts value posted to the server; type is
     * handed to the adapter and is "9" for the three meal statuses.
     */
    String status = "";//查询饮食记录类型
    String type = "";
    String title = "";

    List<HealthCardBean> mList = new ArrayList<>();

    /**
     * Opens the screen in query mode: status "1", "2" or "3" makes init fetch that meal's records
     * from the server.
     */
    public static void go(Activity activity, String status) {
        Intent intent = new Intent(activity, DietHistoryActivity.class);
        intent.putExtra("status", status);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen in display mode with status "4": the list travels as a Serializable extra,
     * so the cast fails at runtime if mDatas is not a Serializable list.
     */
    public static void go(Activity activity, String status, String type, String title, List<HealthCardBean> mDatas) {
        Intent intent = new Intent(activity, DietHistoryActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("mList", (Serializable) mDatas);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        status = getIntent().getStringExtra("status");
        // Switching on a String calls hashCode, so a missing status extra throws
        // NullPointerException; any other unknown status leaves the title unset and type "".
        switch (status) {
            case "1":
                setTitle("早餐饮食记录");
                type = "9";
                break;
            case "2":
                setTitle("午餐饮食记录");
                type = "9";
                break;
            case "3":
                setTitle("晚餐饮食记录");
                type = "9";
                break;
            case "4":
                // mList is replaced here, before the adapter is built below, so the adapter starts
                // with the passed-in records.
                mList = (List<HealthCardBean>) getIntent().getSerializableExtra("mList");
                type = getIntent().getStringExtra("type");
                title = getIntent().getStringExtra("title");
                setTitle(title);
                break;
        }
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_diet_history);
        adapter = new DietHistoryListAdapter(this, mList, type);
        listView.setAdapter(adapter);

        // Status "4" already has its data from the intent, so only the meal statuses hit the
        // network.
        if(!TextUtils.equals("4", status)) initData();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_diet_history;
    }

    private void initData() {
        OkHttpUtils.post()
                .url("https://api.example/MedicalIntelligentPlatform/mobile/api/selectDietHistoryList")
                .addParams("token", Constant.getToken())
                .addParams("eat_stauts", status)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(myself, "服务器异常！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        try {
                            CommonList list = new Gson().fromJson(response, new TypeToken<CommonList<HealthCardBean>>() {
                            }.getType());
                            // Code "1" replaces the adapter list, "2" means no records, "-1" is a
                            // server error and "-2" goes through numberLogin; any other code does
                            // nothing.
                            switch (list.getCode()) {
                                case "1":
                                    adapter.setmList((List<HealthCardBean>) list.getList());
                                    break;
                                case "2":
                                    ToastTools.showLong(myself, "暂无数据");
                                    break;
                                case "-1":
                                    ToastTools.showShort(myself, "服务器异常！");
                                    break;
                                case "-2":
                                    ToastTools.numberLogin(myself);
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is logged and reported to the user with a toast. The
                            // list is unchanged.
                            e.printStackTrace();
                            ToastTools.showShort(myself, "服务器异常！");
                        }
                    }
                });
    }

}
