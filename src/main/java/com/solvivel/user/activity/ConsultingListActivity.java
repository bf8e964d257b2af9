/*
 * Lists the user's consultation questions in an XListView, 50 per page, and opens
 * ChatMessageListActivity for the question tapped. init ends by calling onRefresh, which resets
 * pageIndex to 1; onLoadMore raises it, and both call initData, whose callback replaces the list
 * on page 1 and appends on later pages. Load-more is turned on only after a page that brought more
 * than 9 items.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.QuestionInfoAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.QuestionInfo;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 咨询列表页面
 */
public class ConsultingListActivity extends TopBarBaseActivity implements XListView.IXListViewListener {
    ConsultingListActivity mySelf = this;
    XListView mListView;
    QuestionInfoAdapter adapter;
    /**
     * 1-based page number sent as the start parameter.
     */
    int pageIndex = 1;
    /**
     * Set by onRefresh and cleared by onLoadMore; the error handler uses it to tell a failed
     * load-more from a failed refresh.
     */
    boolean isRefresh = false;
    List<QuestionInfo> qList = new ArrayList<>();

    public static void getInstance(Activity activity) {
        activity.startActivity(new Intent(activity, ConsultingListActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_consulting_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("咨询列表");
        setTopLeftButton(new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);

        adapter = new QuestionInfoAdapter(mySelf, qList);
        mListView.setAdapter(adapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's positions are one ahead of qList indexes, so row n shows qList
                // item n-1; the bound keeps n-1 inside the list.
                if (position <= qList.size()) {
                    QuestionInfo questionInfo = qList.get(position - 1);
                    String qId = questionInfo.getqId();
                    ChatMessageListActivity.getInstance(mySelf, qId);
                }
            }
        });

        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        isRefresh = false;
        initData();
    }

    private void stoqListViewLoad() {
        // Stops both indicators, whichever gesture started the request.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private void initData() {
        OkHttpUtils
                .post()
                .url("https://api.medplatform.example/MedicalIntelligentPlatform/mobile/api/getQuestionInfoList")
                .addParams("token", Constant.getToken())
                .addParams("start", pageIndex + "")
                .addParams("page_size", "50")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        stoqListViewLoad();
                        // A failed load-more steps back to the last loaded page, so the next
                        // attempt asks for the same page again.
                        if (!isRefresh && pageIndex > 1) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        stoqListViewLoad();
                        if (response != null && response.length() > 0) {
                            Gson gson = new Gson();
                            CommonList<QuestionInfo> qlist = gson
                                    .fromJson(response,
                                            new TypeToken<CommonList<QuestionInfo>>() {
                                            }.getType());
                            // "1" is success, "-1" is ignored, and any other code is treated as no
                            // data.
                            String result_code = qlist.getCode();
                            if (TextUtils.equals(result_code, "1")) {
                                // Example: a refresh reply replaces the rows, while a reply for
                                // page 3 adds to those of pages 1 and 2.
                                if (pageIndex == 1) {
                                    qList.clear();
                                }
                                qList.addAll(qlist.getList());
                                adapter.setpList(qList);
                                // Example: a page of 50 or of 10 items enables load-more, while a
                                // page of 9 or fewer disables it.
                                if (qlist.getList().size() > 9) {
                                    mListView.setPullLoadEnable(true);
                                } else {
                                    mListView.setPullLoadEnable(false);
                                }
                            } else if (TextUtils.equals(result_code, "-1")) {
                            } else {
                                ToastTools.showShort(mySelf, "暂无数据!");
                                // On page 1 the list is emptied; on later pages the rows already
                                // loaded stay.
                                if (pageIndex == 1)
                                    qList.clear();
                                adapter.setpList(qList);
                                mListView.setPullLoadEnable(false);
                            }
                        }
                    }
                });
    }
}
