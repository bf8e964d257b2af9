/*
 * Shows one branch of a device menu fetched from the server and opens a program screen for a
 * tapped entry once a usage check passes. The branch is chosen by the position passed in the
 * launch intent. Every resume posts the menu request; a successful reply refills dutyList, titles
 * the screen from the chosen entry and hands off to loadData(List), which either builds one tab
 * per second-level entry or lists the second level directly. The tab listener and the row click
 * share tabSelectPos, so a tap resolves against the list the selected tab shows. A tapped entry
 * goes through goAction's server check before goActivity picks the target screen by its dutyData.
 */
package com.solvivel.user.activity.devices.pd;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.devices.pd.electricalstimulation.ElectricStimulationProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.electricalstimulation.FastElectricStimulationProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdProgramDetailsActivity;
import com.solvivel.user.adapter.StringAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.PatUseLog;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MenuListActivityB extends TopBarBaseActivity {
    private static final String TAG = "MenuListActivityB";
    MenuListActivityB mySelf =this;
    StringAdapter adapter;
    /**
     * Menu from the last successful reply. The adapter is built on it but is then handed sub-lists
     * through setpList, and the list is cleared and refilled in place on each reload.
     */
    List<DutyInfo> dutyList = new ArrayList<>();
    TabLayout tl_menu;
    ListView list;
    /**
     * Index into dutyList of the branch this screen shows, read once from the launch intent
     * (default 0) and used directly on every reply.
     */
    int position=0;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    public static void go(Activity activity,int position, List<DutyInfo> dutyInfoList){
        Intent intent = new Intent(activity, MenuListActivityB.class);
        intent.putExtra("position",position);
        intent.putExtra("list", (Serializable) dutyInfoList);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        position = getIntent().getIntExtra("position",0);
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // Other item ids do nothing but are still reported as handled by returning true.
        setTopRightButton(R.menu.menu_toolbar_item, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_history:
                        //查询诊断历史
                        ProgramHistoryActivity.go(mySelf);
                        break;
                    case R.id.action_report:
                        //联网诊断报告
                        ProgramReportActivity.go(mySelf);
                        break;
                }
                return true;
            }
        });

        tl_menu = (TabLayout) findViewById(R.id.tl_menu);

        list = (ListView) findViewById(R.id.list);
        adapter = new StringAdapter(mySelf, dutyList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A tapped row is resolved against the list the adapter was given. If the selected
                // tab's entry has its own non-empty list, pos indexes that third level; otherwise
                // pos indexes the second level. Example: with tabSelectPos 1 and four items under
                // tab 1, tapping row 2 opens dutyList[position].dList[1].dList[2].
                if(dutyList.get(mySelf.position).getdList().get(tabSelectPos).getdList() != null && dutyList.get(mySelf.position).getdList().get(tabSelectPos).getdList().size() > 0){
                    DutyInfo dutyInfo = dutyList.get(mySelf.position).getdList().get(tabSelectPos).getdList().get(pos);
                    goAction(dutyInfo);
                }else{
                    DutyInfo dutyInfo = dutyList.get(mySelf.position).getdList().get(pos);
                    goAction(dutyInfo);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the menu after returning from a program screen and
        // resets the selection to the first tab.
        loadData();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pd_menu_list_b;
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Decides the layout from the chosen branch. A branch with no second level leaves the screen
     * untouched. If the first second-level entry has a non-empty list of its own, the branch
     * becomes tabs, one per entry; otherwise the tabs are hidden and the second level is listed
     * directly. Only that first entry is tested, so it decides for all tabs.
     */
    private void loadData(List<DutyInfo> dutyList) {
        if(dutyList.get(position).getdList() != null && dutyList.get(position).getdList().size() > 0){
            List<DutyInfo> tabList = this.dutyList.get(position).getdList();
            if(tabList.get(0).getdList() != null && this.dutyList.get(position).getdList().get(0).getdList().size() > 0){
                tl_menu.setVisibility(View.VISIBLE);
                // Old listeners and tabs are dropped first because this runs after every reload;
                // without it each resume would stack another listener and another set of tabs.
                tl_menu.clearOnTabSelectedListeners();
                tl_menu.removeAllTabs();
                tl_menu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        Log.e("TAG", "tab position:"+tab.getPosition());
                        tabSelectPos = tab.getPosition();
                        // A tab index past the end of the second level falls back to entry 0's
                        // list instead of indexing out of range.
                        if(tab.getPosition()<dutyList.get(position).getdList().size()){
                            adapter.setpList(dutyList.get(position).getdList().get(tab.getPosition()).getdList());
                        }else{
                            adapter.setpList(dutyList.get(position).getdList().get(0).getdList());
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // The listener is attached before the tabs so that adding tab 0 with selection
                // true fires onTabSelected, which sets tabSelectPos to 0 and fills the adapter.
                // For example, three second-level entries give three tabs labelled by their
                // dutyClass, with the first one's list shown.
                for(int i=0;i<this.dutyList.get(position).getdList().size();i++){
                    DutyInfo item = this.dutyList.get(position).getdList().get(i);
                    if(i==0){
                        tl_menu.addTab(tl_menu.newTab().setText(item.getDutyClass()),true);
                    }else{
                        tl_menu.addTab(tl_menu.newTab().setText(item.getDutyClass()));
                    }
                }
            }else{
                tl_menu.setVisibility(View.GONE);
                // Without tabs the adapter shows the second level itself, and row clicks index it
                // by pos.
                adapter.setpList(dutyList.get(position).getdList());
            }
        }
    }

    private void loadData() {
        OkHttpUtils.post().url("https://service.example/MedicalIntelligentPlatform/mobile/api/pd/selectPdDeviceMenuList")
                .addParams("token", Constant.getToken()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());
                Gson gson = new Gson();
                CommonList list = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                }.getType());
                // Code "1" refills the menu in place, so the adapter keeps the same list object.
                // Code "-2" prompts login, and any other code leaves the screen as it was.
                if(TextUtils.equals(list.getCode(),"1")){
                    dutyList.clear();
                    dutyList.addAll(list.getData());
                    setTitle(dutyList.get(position).getDutyClass());
                    loadData(MenuListActivityB.this.dutyList);
                }else if(TextUtils.equals(list.getCode(), "-2")){
                    //未登录
                    ToastTools.numberLogin(mySelf);
                }
            }
        });
    }

    /**
     * Selected tab index, written by onTabSelected and read by the row click. It starts at 0 and
     * only changes when a tab is selected.
     */
    int tabSelectPos = 0;

    /**
     * The three assessment names and biofeedback open PdProgramDetailsActivity with both class and
     * data. Electric stimulation and quick electric stimulation open their own detail screens with
     * the class only. Any other dutyData starts nothing.
     */
    public void goActivity(DutyInfo dutyInfo){
        String dutyClass = dutyInfo.getDutyClass();
        String dutyData = dutyInfo.getDutyData();
        switch (dutyData){
            case "负重功能评估":
                //负重功能评估
                PdProgramDetailsActivity.go(mySelf, dutyClass, dutyData);
                break;
            case "功能评估":
                //功能评估
                PdProgramDetailsActivity.go(mySelf, dutyClass, dutyData);
                break;
            case "测量评估":
                //测量评估
                PdProgramDetailsActivity.go(mySelf, dutyClass, dutyData);
                break;
            case "生物反馈":
                //生物反馈
                PdProgramDetailsActivity.go(mySelf, dutyClass, dutyData);
                break;

            case "电刺激":
                //电刺激
                ElectricStimulationProgramDetailsActivity.go(mySelf,dutyClass);
                break;

            case "快捷电刺激":
                //快捷电刺激
                FastElectricStimulationProgramDetailsActivity.go(mySelf,dutyClass);
                break;
        }
    }

    /**
     * Asks the server whether this device may still be used, sending the token and
     * Constant.deviceId. Only code "1" opens the program through goActivity. Code "2" reports that
     * today's use limit is reached, "3" an unavailable device, "-1" a server error and "-2" a
     * login prompt; a network failure asks the user to retry.
     */
    public void goAction(final DutyInfo dutyInfo) {
        OkHttpUtils.post().url("https://service.example/MedicalIntelligentPlatform/mobile/api/device/getUseCount")
                .addParams("token", Constant.getToken())
                .addParams("deviceId", Constant.deviceId+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                ToastTools.showShort(mySelf, "网络异常，请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());
                Gson gson = new Gson();
                CommonBean<PatUseLog> commonBean = gson.fromJson(response, new TypeToken<CommonBean<PatUseLog>>() {
                }.getType());
                if(TextUtils.equals(commonBean.getCode(),"1")){
                    goActivity(dutyInfo);
                }else if(TextUtils.equals(commonBean.getCode(), "2")){
                    ToastTools.showShort(mySelf, "使用次数已达今日上限!");
                }else if(TextUtils.equals(commonBean.getCode(), "3")){
                    ToastTools.showShort(mySelf, "设备不可用");
                }else if(TextUtils.equals(commonBean.getCode(),"-1")){
                    ToastTools.showShort(mySelf, "服务器异常");
                }else if(TextUtils.equals(commonBean.getCode(), "-2")){
                    ToastTools.numberLogin(mySelf);
                }
            }
        });
    }
}
