/*
 * Shows a paged, pull-to-refresh list of PatPdVisit reports fetched with type "1" and lets the
 * user tick rows for comparison, but only rows whose dutyClass matches the first ticked row.
 * initData feeds each page into pList, which a PkReportAdapter shares. Row taps toggle a visit's
 * pk flag together with its place in pkList, and the compare button hands pkList to
 * GnPkReportActivity. Each refresh unticks and empties the selection.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.devices.pd.GnPkReportActivity;
import com.solvivel.user.adapter.PkReportAdapter;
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

public class GnPkFragment extends Fragment implements XListView.IXListViewListener {
    private static final String TAG = "GnPkFragment";
    /**
     * 1-based page sent as "start"; onLoadMore advances it before requesting and onError steps it
     * back when that request fails.
     */
    int pageIndex = 1;
    /**
     * Set by onRefresh and cleared by onLoadMore so onError knows which gesture failed.
     */
    boolean isRefresh = false;
    List<PatPdVisit> pList = new ArrayList<>();
    /**
     * Ticked rows, all sharing one dutyClass; each entry has pk set to true.
     */
    List<PatPdVisit> pkList = new ArrayList<>();
    XListView mListView;
    PkReportAdapter reportAdapter;
    TextView tv_gn_pk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gn_pk, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        tv_gn_pk = (TextView) view.findViewById(R.id.tv_gn_pk);
        mListView = (XListView) view.findViewById(R.id.xListView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        reportAdapter = new PkReportAdapter(getActivity(), pList);
        mListView.setAdapter(reportAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the first data row, hence the minus one when indexing pList.
                PatPdVisit patPdVisit = pList.get(position - 1);
                // Compare against the first selected row: if it has dutyClass "A", tapping a "B"
                // row shows a toast and changes nothing. TextUtils.equals treats two null classes
                // as equal. Since every ticked row matches, unticking one always passes this
                // check.
                if (pkList.size() > 0 && !TextUtils.equals(patPdVisit.getDutyClass(), pkList.get(0).getDutyClass())) {
                    ToastTools.showShort(getActivity(), "只有相同程序才能对比!");
                    return;
                }
                // Toggle the flag and the membership together so the adapter's ticks match what is
                // sent for comparison.
                if (patPdVisit.isPk()) {
                    patPdVisit.setPk(false);
                    pkList.remove(patPdVisit);
                } else {
                    patPdVisit.setPk(true);
                    pkList.add(patPdVisit);
                }
                // Re-passes pList so the adapter redraws the changed tick.
                reportAdapter.setpList(pList);
            }
        });

        // First load; it must come after the adapter exists, because onRefresh calls
        // reportAdapter.setpList.
        onRefresh();
        tv_gn_pk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection opens nothing and shows a toast asking the user to choose
                // data.
                if (pkList.size() == 0) {
                    ToastTools.showShort(getActivity(), "请选择对比数据!");
                    return;
                }
                GnPkReportActivity.go(getActivity(), pkList);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        initData();
        // Unticking before the clear leaves no row marked that is no longer in pkList. The request
        // above is asynchronous, so this finishes before the new page lands.
        for (PatPdVisit p : pkList) {
            p.setPk(false);
        }
        pkList.clear();
        reportAdapter.setpList(pList);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        isRefresh = false;
        initData();
    }

    private void stopListViewLoad() {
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
                // Roll back only a failed load-more, and never below 1. Failing to load page 3
                // sets pageIndex back to 2, so the next pull retries page 3.
                if (!isRefresh && pageIndex > 1) {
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
                // Code "1" is success, "-2" goes to ToastTools.numberLogin, and other codes leave
                // everything as is.
                if (TextUtils.equals(commonList.getCode(), "1")) {
                    if (commonList.getData() != null && commonList.getData().size() > 0) {
                        // Page 1 replaces the rows and later pages append; an empty reply leaves
                        // both pList and load-more unchanged.
                        if (pageIndex == 1) {
                            pList.clear();
                        }
                        pList.addAll(commonList.getData());
                        reportAdapter.setpList(pList);
                        // 10 rows (over 9) means another page may exist, so load-more is enabled;
                        // 6 rows disable it.
                        if (commonList.getData().size() > 9) {
                            mListView.setPullLoadEnable(true);
                        } else mListView.setPullLoadEnable(false);
                    }
                } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                    ToastTools.numberLogin(getActivity());
                }
            }
        });
    }
}
