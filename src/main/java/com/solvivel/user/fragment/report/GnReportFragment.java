/*
 * Shows a paged, pull-to-refresh list of PatPdVisit reports fetched with type "1", and a tap opens
 * that visit's report in WebViewActivity with its pdId as visitId. onRefresh and onLoadMore set
 * pageIndex and call initData. The initData callback fills pList for the ReportAdapter and turns
 * load-more on only after a full page of 10 rows.
 */
package com.solvivel.user.fragment.report;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.adapter.ReportAdapter;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.PatPdVisit;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GnReportFragment extends Fragment implements XListView.IXListViewListener {
    private static final String TAG = "GnReportFragment";
    XListView mListView;
    /**
     * 1-based page number sent as "start"; onRefresh resets it to 1 and onLoadMore advances it.
     */
    int pageIndex = 1;
    /**
     * Read by onError to tell a failed refresh from a failed load-more.
     */
    boolean isRefresh = false;
    /**
     * Backing list shared with the adapter; page 1 replaces it and later pages append.
     */
    List<PatPdVisit> pList = new ArrayList<>();
    ReportAdapter reportAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gn_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mListView = (XListView) view.findViewById(R.id.xListView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        reportAdapter = new ReportAdapter(getActivity(), pList);
        mListView.setAdapter(reportAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tap positions run one ahead of pList indices, so position 1 is pList.get(0).
                PatPdVisit patPdVisit = pList.get(position - 1);
                // Builds the report address by appending pdId as the visitId value.
                WebViewActivity.getInstance(getActivity(), "",
                        "https://api.health-app.example/MedicalIntelligentPlatform/mobile/pat/pd/selectPdReport?visitId="
                        + patPdVisit.getPdId());
            }
        });

        // Loads page 1 once the adapter and listeners are in place, since the response updates
        // reportAdapter.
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
        // Advance before the request so it asks for the next page, which is 2 after the first
        // load.
        pageIndex++;
        isRefresh = false;
        initData();
    }

    private void stopListViewLoad() {
        // Stops both indicators because either one could be running.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    public void initData() {
        OkHttpUtils.post().url("https://api.health-app.example/MedicalIntelligentPlatform/mobile/api/program/selectReport")
                .addParams("token", Constant.getToken())
                .addParams("start", pageIndex + "")
                .addParams("page_size", "10")
                .addParams("type", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                stopListViewLoad();
                // Only a failed load-more is undone: failing on page 2 sets pageIndex back to 1,
                // so the next pull asks for page 2 again.
                if (!isRefresh) {
                    pageIndex--;
                }
                Log.e(TAG, String.valueOf(e.getMessage()));
                ToastTools.showShort(getActivity(), "网络异常，请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                stopListViewLoad();
                Log.e(TAG, response.toString());
                CommonList<PatPdVisit> commonList = new Gson().fromJson(response, new TypeToken<CommonList<PatPdVisit>>() {
                }.getType());
                // Code "1" updates the list, "-2" calls ToastTools.numberLogin, and any other code
                // is ignored.
                if (TextUtils.equals(commonList.getCode(), "1")) {
                    if (commonList.getData() != null && commonList.getData().size() > 0) {
                        // Page 1 replaces old rows only once new data has arrived, so an empty
                        // reply keeps them.
                        if (pageIndex == 1) {
                            pList.clear();
                        }
                        pList.addAll(commonList.getData());
                        reportAdapter.setpList(pList);
                        // Exactly 10 rows (more than 9) leave load-more on; fewer, such as 3, mark
                        // the end and turn it off.
                        if (commonList.getData().size() > 9) {
                            mListView.setPullLoadEnable(true);
                        } else mListView.setPullLoadEnable(false);
                    }
                } else if(TextUtils.equals(commonList.getCode(), "-2")){
                    ToastTools.numberLogin(getActivity());
                }
            }
        });
    }
}
