/*
 * Shows a paged, filterable list of health records fetched from a remote endpoint, with a swipe
 * menu and item callbacks for toggling a record's collection flag, sharing it and fetching a joke.
 * init shows a progress dialog, starts the first request through initData and then builds the list
 * in initView; the asynchronous response fills mList and hands it to mAdapter. The fields page,
 * type, listSize and mList are shared by the filter popup, pull-to-refresh, load-more and the
 * request handlers, so each path that starts a new listing resets page to 1 and clears the list
 * before calling initData. collectionAdvice flips a row's flag in place first and restores it if
 * the request fails.
 */
package com.solvivel.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.HealthAdviceAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DoctorBean;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.interfaces.OnItemClickListener;
import com.solvivel.user.utils.PopupWindowUtil;
import com.solvivel.user.utils.ToastTools;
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

import okhttp3.Call;

/**
 *  健康信息记录
 */

public class HealthAdviceActivity extends TopBarBaseActivity implements OnItemClickListener {

    private static final String TAG = "HealthAdviceActivity";
    private SwipeMenuRecyclerView recyclerView;
    /**
     * These flags tell the request callbacks whether to end the pull-to-refresh or the load-more
     * indicator.
     */
    private boolean                 isloadmore = false;
    private boolean                 isrefresh  = false;
    /**
     * 1-based page number sent as start; onLoadMore raises it and a failed request lowers it again
     * so the same page is asked for next time.
     */
    private int                     page       = 1;
    private HealthAdviceAdapter     mAdapter;
    private List<HealthCardBean> mList = new ArrayList<>();
    /**
     * Total record count reported by the server in the first data element; onLoadMore compares the
     * size of mList against it to decide whether more pages exist.
     */
    private int listSize = 0;
    private ProgressDialog dialog;
    /**
     * Record category sent as r_type; it starts from the "types" intent extra and is replaced by
     * the filter popup. It also picks the endpoint in initData and the id getter in
     * collectionAdvice.
     */
    private String type = "";
    /**
     * Collection flag a row had before its latest toggle; collectionAdvice sends it and the
     * success handler overwrites it.
     */
    private String collection = "";
    /**
     * Becomes true after any list response with code "1"; the swipe menu's share item does nothing
     * until then.
     */
    private boolean isGo = false;
    HealthAdviceActivity mySelf = this;
    /**
     * Filter popup shown from the top-right button, kept so initData can dismiss it when a new
     * request starts.
     */
    PopupWindow pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_health_advice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.docteam_health_advice));
        // May be null when the extra is absent; collectionAdvice maps null to an empty switch key.
        type = getIntent().getStringExtra("types");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("筛选", new OnClickListener() {
            @Override
            public void onClick() {
                //设置contentView
                View contentView = LinearLayout.inflate(mySelf, R.layout.popwindow_health_advice, null);
                // The popup is anchored to the toolbar; the returned window goes into pw and its
                // content view gets the filter handlers.
                pw = PopupWindowUtil.getInstance().showWindowAsParent(findViewById(R.id.toolbar), contentView, mySelf);
                popWindowOnClick(contentView);
            }
        });
        // Shown before the first request and dismissed by either callback; setCancelable(false)
        // keeps it up until the response or error arrives.
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("正在加载...　");//设置内容
        dialog.setCancelable(false);
        dialog.show();
        // initData runs before initView creates recyclerView and mAdapter; the response handler
        // uses both, so this order relies on the request completing asynchronously after init
        // returns.
        initData();
        initView();
    }

    /**
     * Wires the twelve filter rows to types "1" through "12". Each clears both the activity list
     * and the adapter's copy, resets page to 1 and requests again, and initData closes the popup
     * before sending.
     */
    private void popWindowOnClick(View contentView) {
        //运动
        contentView.findViewById(R.id.ll_yd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "1";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_tz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "2";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_xt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "3";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_xl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "4";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_xy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "5";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "6";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_sm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "7";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_mr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "8";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_ys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "9";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_yesm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "10";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_pd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "11";
                initData();
            }
        });
        contentView.findViewById(R.id.ll_hrv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.clear();
                mAdapter.clearAll();
                page = 1;
                type = "12";
                initData();
            }
        });
    }

    /**
     * Requests one page of records for the current type and page. Code "1" with data appends the
     * first data element's list, replacing mList when page is 1, and pushes it to the adapter;
     * other codes show a message or, for "-2", the login prompt.
     */
    private void initData() {
        if (pw != null && pw.isShowing()){
            pw.dismiss();
        }
        String url;
        // Type "9" is listed from its own endpoint; every other type, including null, uses the
        // common one.
        if (TextUtils.equals("9", type)) {
            url = "https://health.example/MedicalIntelligentPlatform/mobile/query/record/list9";
        } else {
            url = "https://health.example/MedicalIntelligentPlatform/mobile/query/record/list";
        }
        // page goes out as start, with a fixed page_size of 10.
        OkHttpUtils.post().url(url)
                .addParams("token", Constant.getToken())
                .addParams("r_type", type)
                .addParams("start", "" + page)
                .addParams("page_size", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // String.valueOf keeps Log.e from receiving a null message.
                Log.e(TAG, String.valueOf(e.getMessage()));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (isrefresh) {
                    recyclerView.refreshComplete();
                }
                if (isloadmore) {
                    recyclerView.loadMoreComplete();
                }
                // Rolls back the increment made in onLoadMore so the next load-more asks for the
                // same page again; page 1 is never lowered. Example: loading page 3 fails, page
                // returns to 2 and the next scroll requests 3 again.
                if (page > 1) {
                    page = page - 1;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // An empty body is ignored entirely, including the indicator calls at the end of
                // this block.
                if (response != null && response.length() > 0) {
                    Gson gson = new Gson();
                    CommonList<CardBean> commonList = gson.fromJson(response, new TypeToken<CommonList<CardBean>>() {
                    }.getType());
                    // Code "1" is the only case that fills the list or sets isGo.
                    if (TextUtils.equals(commonList.getCode(), "1")) {
                        isGo = true;
                        if(commonList.getData() != null && commonList.getData().size() > 0){
                            // total arrives as a string and is parsed here; a non-numeric value
                            // makes Integer.valueOf throw.
                            listSize = Integer.valueOf(commonList.getData().get(0).getTotal());
                            // Only the first page replaces earlier rows; later pages append to
                            // them.
                            if (page == 1) {
                                mList.clear();
                            }
                            mList.addAll(commonList.getData().get(0).getList());
                            // The adapter receives the same list object along with the current
                            // type.
                            mAdapter.updataList(mList, type);
                            // An empty list in a successful response still updates the adapter
                            // before the no-data toast.
                            if (commonList.getData().get(0).getList().size() == 0) {
                                ToastTools.showShort(HealthAdviceActivity.this, "暂无数据");
                            }
                        }else {
                            ToastTools.showShort(HealthAdviceActivity.this, "暂无数据");
                        }
                    } else if (TextUtils.equals(commonList.getCode(), "2")) {
                        ToastTools.showShort(HealthAdviceActivity.this, "没有医生提供健康建议");
                    } else if (TextUtils.equals(commonList.getCode(), "-1")) {
                        ToastTools.showShort(HealthAdviceActivity.this, "服务器异常");
                    } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                        ToastTools.numberLogin(HealthAdviceActivity.this);
                    }
                    // The refresh and load-more indicators are ended whatever code is returned.
                    if (isrefresh) {
                        recyclerView.refreshComplete();
                    }
                    if (isloadmore) {
                        recyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * Builds two right-side menu items per row, each as wide as R.dimen.item_height; their order
     * gives menuPosition 0 and 1 in menuItemClickListener.
     */
    private SwipeMenuCreator      swipeMenuCreator          = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem goodItem = new SwipeMenuItem(HealthAdviceActivity.this).setBackgroundDrawable(R
                    .drawable.selector_purple)
                    .setImage(R.drawable.expertlecture_img1)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(goodItem);// 在Item右侧添加一个菜单。
            SwipeMenuItem rexiaoItem = new SwipeMenuItem(HealthAdviceActivity.this).setBackgroundDrawable(R
                    .drawable.selector_purple)
                    .setImage(R.drawable.mian_adapter_share)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(rexiaoItem);
        }
    };
    /**
     * Menu position 0 toggles collection; position 1 opens ShareImageActivity with the row's
     * record, but only once isGo is true. adapterPosition is one ahead of the mList index, so both
     * branches subtract 1.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // -1: 右侧菜单
            if (direction == -1) {
                if (menuPosition == 0) {
                    collectionAdvice(adapterPosition);
                } else if (menuPosition == 1) {
                    ToastTools.showShort(HealthAdviceActivity.this, "分享");
                    if (isGo) {
                        Intent intent1 = new Intent(HealthAdviceActivity.this, ShareImageActivity.class);
                        intent1.putExtra("type", "advice");
                        intent1.putExtra("Position", adapterPosition - 1);
                        // The explicit cast makes putExtra choose the Serializable overload.
                        intent1.putExtra("HealthCardBean", (Serializable) mList.get(adapterPosition - 1));
                        intent1.putExtra("types", type);
                        intent1.putExtra("title", "健康信息记录");
                        startActivity(intent1);
                    }
                }
            }
        }
    };

    /**
     * 添加收藏
     */
    private void collectionAdvice(int adapterPosition) {
        // Callers pass an adapter position one greater than the mList index; onItemClick adds 1
        // before calling so this subtraction lands on the clicked row. Example: onItemClick(0)
        // gives adapterPosition 1 and mList index 0.
        int position = adapterPosition - 1;
        String s_id = "";
        // Picks which id getter supplies the request's id for the current type; types "7" and "10"
        // both use getS_id, and null or any type without a case, including "12", leaves s_id
        // empty.
        switch (type == null ? "" : type) {
            case "1":
                s_id = mList.get(position).getSt_id();
                break;
            case "2":
                s_id = mList.get(position).getWt_id();
                break;
            case "3":
                s_id = mList.get(position).getBs_id();
                break;
            case "4":
                s_id = mList.get(position).getHr_id();
                break;
            case "5":
                s_id = mList.get(position).getBp_id();
                break;
            case "6":
                s_id = mList.get(position).getMd_id();
                break;
            case "7":
                s_id = mList.get(position).getS_id();
                break;
            case "8":
                s_id = mList.get(position).getBm_id();
                break;
            case "9":
                s_id = mList.get(position).getDt_id();
                break;
            case "10":
                s_id = mList.get(position).getS_id();
                break;
            case "11":
                s_id = mList.get(position).getPd_id();
                break;
        }
        // collection 保留原状态，列表项先显示切换后的状态
        collection = mList.get(position).getIs_collection();
        String isCollection;
        // A stored "1" flips to "2" and any other non-empty value flips to "1". An empty flag is
        // treated as "2", so the row shows "1" and "2" is sent.
        if (!TextUtils.isEmpty(collection)) {//不为空
            if (TextUtils.equals(collection, "1")) {
                isCollection = "2";
            } else {
                isCollection = "1";
            }
        } else {
            isCollection = "1";
            collection = "2";
        }
        mList.get(position).setIs_collection(isCollection);
        // The row is redrawn before the request so the toggle shows at once; the payload makes
        // this a partial rebind of that item.
        mAdapter.notifyItemChanged(adapterPosition, 0);
        // Copied into a final local because the callbacks need the value sent with this request,
        // while the collection field can change if another row is toggled before the response
        // arrives.
        final String sentCollection = collection;
        OkHttpUtils.post().url("https://health.example/MedicalIntelligentPlatform/mobile/api/addMembrtCollection")
                .addParams("token", Constant.getToken())
                .addParams("r_id", mList.get(position).getR_id())
                .addParams("id", s_id)
                .addParams("r_type", type)
                .addParams("is_collection", collection)
                .addParams("type", "2")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                // A network failure puts the row back to its pre-toggle flag.
                mList.get(position).setIs_collection(sentCollection);
                mAdapter.notifyItemChanged(adapterPosition, 0);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());
                if (response != null && response.length() > 0) {
                    Gson gson = new Gson();
                    Bean bean = gson.fromJson(response, Bean.class);
                    if (TextUtils.equals("1", bean.getCode())) {
                        // The toast follows the flag that was sent: "1" shows the cancel message
                        // and "2" the collected message, and collection is set to the row's new
                        // state.
                        if (TextUtils.equals("1", sentCollection)) {
                            collection = "2";
                            ToastTools.showShort(HealthAdviceActivity.this, "取消收藏");
                        } else if (TextUtils.equals("2", sentCollection)) {
                            collection = "1";
                            ToastTools.showShort(HealthAdviceActivity.this, "收藏成功");
                        }
                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                        // A "-2" code keeps the toggled row as it is and shows the login prompt.
                        ToastTools.numberLogin(HealthAdviceActivity.this);
                    } else {
                        // Codes other than "1" and "-2", and an empty body, put the row back to
                        // the pre-toggle state held in sentCollection.
                        mList.get(position).setIs_collection(sentCollection);
                        mAdapter.notifyItemChanged(adapterPosition, 0);
                    }
                } else {
                    mList.get(position).setIs_collection(sentCollection);
                    mAdapter.notifyItemChanged(adapterPosition, 0);
                }
            }
        });
    }

    /**
     * Sets up the list with pull-to-refresh and load-more and creates the adapter over the same
     * mList instance that initData fills, so adapter and activity share one list.
     */
    private void initView() {
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.advice_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        recyclerView.setHasFixedSize(false);// item高度是否固定不变。
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the list, shows the empty state at once and reloads page 1;
                // isrefresh is set after initData returns, before the asynchronous response reads
                // it.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                initData();
                isrefresh = true;
            }

            @Override
            public void onLoadMore() {
                // Once every reported record is loaded, only the indicator is ended. Example:
                // total 25 with 10 per page: after pages 1 to 3 mList holds 25, so a further
                // scroll sends no request.
                if (mList.size() >= listSize) {
                    recyclerView.loadMoreComplete();
                } else {
                    page = page + 1;
                    initData();
                    isloadmore = true;
                }
            }
        });
        // type here is the value from the intent; later filter choices reach the adapter through
        // updataList.
        mAdapter = new HealthAdviceAdapter(mList, type, this, "1");
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // Adds 1 because collectionAdvice expects an adapter position and subtracts 1 to get the
        // mList index.
        collectionAdvice(position + 1);
    }

    @Override
    public void onItemClicks(int position) {
        Intent intent1 = new Intent(HealthAdviceActivity.this, ShareImageActivity.class);
        intent1.putExtra("type", "advice");
        intent1.putExtra("Position", position);
        // Unlike the swipe share item, this uses position directly as the mList index and does not
        // check isGo.
        intent1.putExtra("HealthCardBean", mList.get(position));
        intent1.putExtra("types", type);
        intent1.putExtra("title", "健康信息记录");
        startActivity(intent1);
    }

    @Override
    public void onItemClickss(int position) {
        // The clicked position is ignored; this only fetches a joke.
        selectJoke();
    }

    /**
     * Fetches a joke and, on code "1", shows the first data item's name in a confirm dialog whose
     * confirm button fetches another, so the user can keep asking. Parse errors and empty data are
     * caught by the surrounding try and only printed.
     */
    private void selectJoke() {
        OkHttpUtils.post().url("https://health.example/MedicalIntelligentPlatform/mobile/api/selectJoke")
                .addParams("token", Constant.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        try {
                            if (response != null && response.length() > 0) {
                                Gson gson = new Gson();
                                CommonList<DoctorBean> commonList = gson.fromJson(response, new TypeToken<CommonList<DoctorBean>>() {}.getType());
                                // A null code makes this string switch throw, which the try block
                                // catches; unlisted codes do nothing.
                                switch (commonList.getCode()){
                                    case "1":
                                        String names = commonList.getData().get(0).getName();
                                        new XPopup.Builder(mySelf).asConfirm(
                                                "开心一笑", names, new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        selectJoke();
                                                    }
                                                }, null, false).show();
                                        break;
                                    case "2":
                                        ToastTools.showShort(mySelf, "暂无数据!");
                                        break;
                                    case "-1":
                                        ToastTools.showShort(mySelf, "服务器异常!");
                                        break;
                                    case "-2":
                                        ToastTools.numberLogin(mySelf);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
