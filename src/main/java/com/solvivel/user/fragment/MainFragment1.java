/*
 * Shows a pull-to-refresh list of health record cards with a banner image row and a weather card,
 * and checks for an app update. onCreateView builds the list and adapter, then fires asynchronous
 * POST requests for the records and the banner images; onViewCreated adds a third request for
 * update info. Each response is parsed with Gson into a wrapper whose code string "1" means
 * success, and in the two list requests "-2" sends the user to login through
 * ToastTools.numberLogin. Records reload on pull-to-refresh, when the fragment is unhidden, and
 * when a "Refreshs" broadcast reaches the Handler. Swipe menus delete or share cards, and adapter
 * positions are offset from mList indices by fixed header rows.
 */
package com.solvivel.user.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.ShareImageActivity;
import com.solvivel.user.adapter.MenuAdapter;
import com.solvivel.user.bean.AppVersionUpdate;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.bean.ImageBean;
import com.solvivel.user.bean.Weather;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.AppUtil;
import com.solvivel.user.utils.DownloadUtil;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import model.UiConfig;
import model.UpdateConfig;

import okhttp3.Call;

import update.UpdateAppUtils;

public class MainFragment1 extends Fragment{

    private static final String TAG = "MainFragment1";
    private LinearLayoutManager layoutManager;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Card data for the list; the adapter is built with this same instance, so it is always
     * cleared and refilled in place and never reassigned.
     */
    private List<CardBean> mList = new ArrayList<>();
    /**
     * Banner images; also handed to the adapter as the same instance, and cleared before each
     * image request so repeated loads do not duplicate entries.
     */
    private List<ImageBean> imageList = new ArrayList<>();

    private MenuAdapter mMenuAdapter;
    /**
     * Becomes true only after a successful record load and is reset by initView, so sharing does
     * nothing until data has arrived.
     */
    private boolean isGo=false;
    /**
     * Server phase value; "-1" means none, otherwise "1" to "5" select an entry of pregnancys at
     * value minus one, e.g. "2" picks index 1.
     */
    private String pregnancy="-1";
    private String[] pregnancys={"孕早期","孕中期","孕晚期","哺乳期","非哺乳期"};
    /**
     * Passed to the adapter with every record update and put into the share intent for the weather
     * card.
     */
    String city="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_health_card,null);
        // initView must come first because the callbacks of initData and initImage use
        // recyclerView and mMenuAdapter, which it creates.
        initView(view);
        initData();
        initImage();
        startReceiver();
        return view;
    }
    /**
     * Read only when sharing the weather card, where it is added as an extra just when non-null.
     */
    Weather weather;
    /**
     * Shows a confirm dialog whose confirm action finishes the host activity.
     */
    public void showP(){
        new XPopup.Builder(getActivity())
                .asConfirm("提示", "由于你没有赋予程序该有的权限，程序即将推出!",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                getActivity().finish();
                            }
                        }, null,false)
                .show();
    }
    /**
     * Kept after the update check so onActivityResult can reuse its download URL.
     */
    AppVersionUpdate appUpdate;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getUpdateInfo();
    }

    /**
     * Posts the token and, on code "1", compares the reported Android version with
     * Constant.getVersionCode as strings; any difference, e.g. "12" against "13", opens the update
     * dialog, while equal strings do nothing.
     */
    private void getUpdateInfo() {
        OkHttpUtils.post().url("https://api.example/MedicalIntelligentPlatform/mobile/api/app/getAppUpdateInfo").addParams("token", Constant.getToken()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
                // The callback can arrive after the fragment has left its activity, and the
                // version lookup and dialog below need the activity.
                if (getActivity() == null) return;
                if (response != null) {
                    if (response.length() > 0) {
                        CommonBean<AppVersionUpdate> bean = new Gson().fromJson(response, new TypeToken<CommonBean<AppVersionUpdate>>() {
                        }.getType());
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            appUpdate = bean.getDataBean();
                            if (appUpdate != null) {
                                if (TextUtils.equals(Constant.getVersionCode(getActivity()), appUpdate.getAndroidVersion())) {

                                } else {
                                    updateDialog(appUpdate);
                                }
                            }
                        } else if (TextUtils.equals(bean.getCode(), "-1")) {

                        } else {

                        }
                    }
                }
            }
        });
    }
    /**
     * Builds the save name, notification icon and force flag, then the dialog style, and hands all
     * of it with the download URL and release notes to the UpdateAppUtils singleton.
     */
    private void updateDialog(AppVersionUpdate appUpdate) {
        //自定义配置
        UpdateConfig updateConfig = new UpdateConfig();
        //更新包配置
        updateConfig.setNotifyImgRes(R.mipmap.app_logo_round);
        // The APK file name is the app name with the version name appended directly.
        updateConfig.setApkSaveName(AppUtil.getInstance().getAppName(getActivity()) + AppUtil.getInstance().getVersionName(getActivity()));
        //其他配置
        if (appUpdate.getCompelUpdate() != 1) {//强制更新
            updateConfig.setForce(true);
        }

        //自定义UI config
        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("PLENTIFUL");
        if (getActivity().getResources() != null) {
            uiConfig.setUpdateBtnBgColor(getActivity().getResources().getColor(R.color.base_bg_green));
        }
        uiConfig.setUpdateLogoImgRes(R.mipmap.app_logo_round);

        UpdateAppUtils.getInstance()
                .apkUrl(appUpdate.getAndroidVersionDownload())
                .updateTitle("版本更新")
                .updateContent(appUpdate.getAndroidVersionInfo())
                .uiConfig(uiConfig)
                .updateConfig(updateConfig)
                .update();
    }
    /**
     * For request 10001, RESULT_OK starts the APK download from the stored update URL; any other
     * result shows a toast and closes the activity. This relies on appUpdate having been set by
     * getUpdateInfo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    DownloadUtil.get().downLoadApk(getActivity(),appUpdate.getAndroidVersionDownload());
                } else {
                    ToastTools.showShort(getActivity(), "未打开'安装未知来源'开关,无法安装,请打开后重试");
                    getActivity().finish();
                }
                break;
        }
    }
    /**
     * Called once from onCreateView; on code "1" it appends the returned images and pushes the
     * list to the adapter, and on "-2" it prompts login.
     */
    private void initImage() {
        imageList.clear();
        OkHttpUtils.post().url("https://api.example/MedicalIntelligentPlatform/mobile/api/selectAdvertisementByKeyWord")
                .addParams("keyWord","首页轮播")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG,String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG,response);
                if (response!=null){
                    if (response.length()>0){
                        CommonList<ImageBean> list= new Gson().fromJson(response,new TypeToken<CommonList<ImageBean>>() {}.getType());
                        if(TextUtils.equals(list.getCode(),"1")){
                            imageList.addAll(list.getList());
                            mMenuAdapter.updataImageData(imageList);
                        }else if(TextUtils.equals(list.getCode(),"-1")){

                        }else if(TextUtils.equals(list.getCode(),"-2")){
                            ToastTools.numberLogin(getActivity());
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches a single page of up to 1000 records, which is why load-more is disabled in initView;
     * every result path that reaches a known code or an error ends the pull-to-refresh spinner.
     */
    private void initData() {
        OkHttpUtils.post().url("https://api.example/MedicalIntelligentPlatform/mobile/query/record/list")
                .addParams("token", Constant.getToken())
                .addParams("r_type", "-1")
                .addParams("start", "1")
                .addParams("page_size","1000")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.getMessage();
                // Ends the refresh animation so the pull gesture does not stay stuck after a
                // network failure.
                recyclerView.refreshComplete();
                ToastTools.showShort(getActivity(),"服务器异常！");
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG,response.toString());
                // Everything below uses the activity for preferences and toasts, so a late
                // response after detach is dropped.
                if (getActivity() == null) return;
                if (response!=null){
                    if (response.length()>0){
                        CommonList<CardBean> list = new Gson().fromJson(response,new TypeToken<CommonList<CardBean>>() {}.getType());
                        String weathers = list.getWeathers();
                        // Each branch stores false: "1" leaves an existing true untouched, and any
                        // other non-empty value clears the flag; an empty value changes nothing.
                        if(!TextUtils.isEmpty(weathers)){
                            if(TextUtils.equals("1",weathers)){
                                boolean is = MSharePrefsUtil.getBooleanPrefs("is_open_weather", getActivity(), "solvivel_login_save");
                                if(!is){
                                    MSharePrefsUtil.storePrefs("is_open_weather", false, getActivity(), "solvivel_login_save");
                                }
                            }else{
                                MSharePrefsUtil.storePrefs("is_open_weather", false, getActivity(), "solvivel_login_save");
                            }
                        }
                        if(!TextUtils.isEmpty(list.getSum())){
                            // Stored in a static on Constant, so the total stays visible to other
                            // screens after this fragment goes away.
                            Constant.sumKcal = list.getSum();
                        }
                        if(TextUtils.equals(list.getCode(),"1")){
                            // The adapter holds this list, so it is emptied and notified before
                            // being refilled from the response.
                            mList.clear();
                            mMenuAdapter.notifyDataSetChanged();
                            mList.addAll(list.getData());
                            pregnancy=list.getYz();
                            if(!TextUtils.isEmpty(pregnancy)&&!TextUtils.equals(pregnancy,"-1")){
                                // Maps the server value to its label, e.g. "3" reads index 2; a
                                // value outside "1" to "5" would throw here.
                                Constant.pregnancy=pregnancys[Integer.parseInt(pregnancy)-1];
                            }
                            if(list.getData().size()>0){
                                // For each card of type "1", moment_type takes the st_type of its
                                // first entry, or "" if it has none; if several such cards exist,
                                // the last one wins.
                                for (int i = 0; i < list.getData().size(); i++) {
                                    if(TextUtils.equals(list.getData().get(i).getType(),"1")){
                                        if(list.getData().get(i).getList().size()>0){
                                            HealthCardBean bean = list.getData().get(i).getList().get(0);
                                            Constant.moment_type=(bean).getSt_type();
                                        }else{
                                            Constant.moment_type="";
                                        }
                                    }
                                }
                            }
                            // Pushes city, the refilled records and the phase value to the adapter
                            // in one call.
                            mMenuAdapter.updataData2(city,mList,pregnancy);
                            recyclerView.refreshComplete();
                            // Sharing from the swipe menu is allowed from now on.
                            isGo = true;
                            if(!TextUtils.isEmpty(list.getHosId())){
                                // The hospital id is saved when present and removed otherwise, so
                                // a stale id never survives a reload.
                                MSharePrefsUtil.storePrefs("hosid", list.getHosId(), getActivity(), "solvivel_login_save");
                            }else{
                                MSharePrefsUtil.remove(getActivity(),"hosid", "solvivel_login_save");
                            }
                            String hosId = list.getHosId();
                            ToastTools.showShort(getActivity(),"数据获取成功！");
                        }else if(TextUtils.equals(list.getCode(),"-1")){
                            recyclerView.refreshComplete();
                            ToastTools.showShort(getActivity(),"服务器异常！");
                        }else if(TextUtils.equals(list.getCode(),"-2")){
                            recyclerView.refreshComplete();
                            ToastTools.numberLogin(getActivity());
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            initData();
        }
    }

    private void initView(View view) {
        isGo=false;
        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.health_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);// 布局管理器。
        recyclerView.setHasFixedSize(false);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        recyclerView.setPullRefreshEnabled(true);
        // The whole data set comes back in one request, so there is no next page to load.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                        initData();
            }
            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);// Menu点击。
        // The adapter receives the fragment's own lists, so later changes to mList and imageList
        // become visible after the adapter is notified.
        mMenuAdapter = new MenuAdapter(mList,getActivity(),imageList,pregnancy);
        mMenuAdapter.setOnItemClickListener(onItemClickListener);// Item的点击。
        recyclerView.setAdapter(mMenuAdapter);
    }

    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The row-height dimension is reused as the width of each menu button.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            if (viewType!=mMenuAdapter.getItemViewType(0)){
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .setBackgroundDrawable(R.drawable.selector_purple)
                        .setImage(R.drawable.mian_adapter_delete)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
                SwipeMenuItem shareItem = new SwipeMenuItem(getActivity())
                        .setBackgroundDrawable(R.drawable.selector_purple)
                        .setImage(R.drawable.mian_adapter_share)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(shareItem);
            }



        }
    };

    /**
     * RecyclerView的Item的Click。
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Position 1 is reported as item 0 here.
            ToastTools.showShort(getActivity(), "点击了"+(position-1)+"条");
        }
    };

    /**
     * Menu的item的点击事件。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * Item的菜单被点击的时候调用。
         * @param closeable       closeable. 用来关闭菜单。
         * @param adapterPosition adapterPosition. 这个菜单所在的item在Adapter中的position。
         * @param menuPosition    menuPosition. 这个菜单的position。比如你为某个Item创建了2个MenuItem，那么这个position可能是是 0、1，
         * @param direction       如果是左侧菜单，值是：SwipeMenuRecyclerView#LEFT_DIRECTION，如果是右侧菜单，值是：SwipeMenuRecyclerView#RIGHT_DIRECTION.
         */

        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            //-1:是右侧菜单
            //1:左侧菜单
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // A value of -1 means the right menu, which is the only side swipeMenuCreator fills.
            if (direction == -1) {
                if(menuPosition == 0){
                    // Position 3 is the weather card: its preference is switched off and the list
                    // redrawn.
                    if(adapterPosition ==3){
                        /**
                         * 删除天气
                         */
                        MSharePrefsUtil.storePrefs("is_open_weather", false, getActivity(), "solvivel_login_save");
                        mMenuAdapter.notifyDataSetChanged();
                    }
                    /**
                     * 取消时间轴记录
                     */
                      int POS =adapterPosition-4;
                      if(POS>=0){
                            mList.remove(POS);
                          mMenuAdapter.updataData(mList);
                      }
                }else if(menuPosition == 1){
                    // Position 2 has no shareable content, so the click is ignored.
                    if(adapterPosition==2){
                        return;
                    }
                    if(isGo) {
                        Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                        intent.putExtra("type", "health");
                        // The receiving activity gets the adapter position shifted down by one.
                        intent.putExtra("Position", adapterPosition - 1);
                        if(adapterPosition == 3){
                                intent.putExtra("city", city);
                                if(weather != null) {
                                    intent.putExtra("weather", weather);
                                }
                        }else{
                            // Uses the same offset of 4 as deletion to find the record behind the
                            // row.
                            intent.putExtra("CardBean", (Serializable) mList.get(adapterPosition - 4));
                        }
                        intent.putExtra("title", "健康信息记录");
                        startActivity(intent);
                    }
                }
            } else if (direction == 1) {
                // No left menu is created by swipeMenuCreator, so this branch only shows a toast.
                Toast.makeText(getActivity(),"list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Registers on the host activity for the "Refreshs" action; onDestroy unregisters it, so the
     * two must stay paired.
     */
    private void startReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Refreshs");
        getActivity().registerReceiver(receiver, intentFilter);
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("Refreshs")){
                // The reload is forwarded as message 1 to the handler, which runs initData and
                // scrolls back to the top.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment; message 1 reloads the records and jumps to the first row.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    initData();
                    recyclerView.scrollToPosition(0);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(receiver!=null) {
            // Removes the receiver registered in startReceiver so the activity keeps no reference
            // to this fragment after destruction.
            getActivity().unregisterReceiver(receiver);
        }
    }
}
