/*
 * Shows the message thread of one consultation question, named by the q_id extra, fetches it from
 * the server in pages of 100 and lets the user post a new message to it. init registers a local
 * broadcast receiver, reads q_id, then calls initData and initView; the response handler uses
 * mAdapter and recyclerView, which only initView assigns, so both must exist before a response is
 * delivered. The page counter and the isrefresh and isloadmore flags are shared by the pull
 * gestures, the receiver, the send path and the network callbacks. Each of the receiver, refresh
 * and send paths sets page back to 1 to reload from the start, and onDestroy unregisters the
 * receiver.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.ChatMessageListAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.ChatBean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChatMessageListActivity extends TopBarBaseActivity {
    private static final String TAG = "ChatMessageListActivity";
    ChatMessageListActivity mySelf = this;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * 1-based page number sent to the server as the start parameter; load-more raises it, while
     * refresh, broadcasts and a successful send reset it to 1.
     */
    private int page = 1;
    /**
     * Total message count reported by the server; onLoadMore stops asking for pages once mList
     * holds at least this many.
     */
    private int listSize = 0;
    /**
     * Tells the response callbacks that a load-more gesture is pending, so they call
     * loadMoreComplete to close its footer.
     */
    private boolean isloadmore = false;
    /**
     * Same as isloadmore, but for pull-to-refresh and refreshComplete.
     */
    private boolean isrefresh = false;
    private List<ChatBean> mList = new ArrayList<>();//消息列表
    private ChatMessageListAdapter mAdapter;
    private String q_id = "";//咨询问题ID
    private EditText chat_meaage_content;//聊天内容
    private Button chat_message_send;//发送


    /**
     * Starts the activity rather than returning an instance; the q_id extra is read back in init.
     */
    public static void getInstance(Activity activity, String q_id) {
        Intent intent = new Intent(activity, ChatMessageListActivity.class);
        intent.putExtra("q_id", q_id);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_chat_message_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in init, so the null check covers a destroy that happens
        // before init ran.
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Any local broadcast with this action reloads the thread, so senders must use the same
        // action string.
        IntentFilter filter = new IntentFilter("CONSULTING_MESSAGE");//注册广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(receiver, filter);

        setTitle("聊天");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                ChatMessageListActivity.this.finish();
            }
        });

        // Every request of this screen, loading or sending, passes this value as q_id.
        q_id = getIntent().getStringExtra("q_id");

        initData();
        initView();
    }

    LocalBroadcastManager localBroadcastManager;

    /**
     * Every broadcast refetches from the first page; the payload of the intent is
     * ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            initData();

        }
    };

    /**
     * 获取聊天消息
     */
    private void initData() {
        // Sends the token, q_id, page as start and a fixed page size of 100; the callback runs
        // later, after init has returned.
        OkHttpUtils
                .post()
                .url("https://api.medplatform.example/MedicalIntelligentPlatform/mobile/query/doctor/team/ask/records")
                .addParams("token", Constant.getToken())
                .addParams("q_id", q_id)
                .addParams("start", page + "")
                .addParams("page_size", "100")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        // A failed load-more is asked for again, so step back to its page.
                        if (page > 1) {
                            page--;
                        }
                        // Only the gesture that started a load gets its completion signal.
                        if (isrefresh) {
                            recyclerView.refreshComplete();
                        }
                        if (isloadmore) {
                            recyclerView.loadMoreComplete();
                        }
                        ToastTools.showShort(ChatMessageListActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Gson gson = new Gson();
                        CommonList<ChatBean> beans = gson.fromJson(response,
                                new TypeToken<CommonList<ChatBean>>() {
                                }.getType());
                        // "1" is success and "-2" an expired token; any other code leaves the list
                        // and the gesture indicators as they are.
                        String result_code = (String) beans.getCode();
                        if (TextUtils.equals(result_code, "1")) {
                            // A successful response for the first page replaces the shown
                            // messages; later pages are appended to them.
                            if (page == 1 && mList.size() > 0) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // The title bar shows the value of the response's token field.
                            setTitle(beans.getToken());
                            // The total arrives as a string; a non-numeric value makes
                            // Integer.valueOf throw NumberFormatException.
                            listSize = Integer.valueOf((String) beans.getTotal());
                            // Example: with page 2 the new batch is appended after the 100
                            // messages already held.
                            mList.addAll(beans.getList());
                            mAdapter.updataList(mList);
                            // Scrolls to the end of the list after every successful load.
                            recyclerView.scrollToPosition(mList.size());

                            if (isrefresh) {
                                // 如果是刷新请求则需要告诉下拉刷新已完成
                                recyclerView.refreshComplete();
                            }
                            if (isloadmore) {
                                // 如果是上拉加载则需要调用告诉上拉加载已经完成
                                recyclerView.loadMoreComplete();
                            }
                        } else if (TextUtils.equals(result_code, "-2")) {
                            //Token失效请重新登录
                            ToastTools.numberLogin(ChatMessageListActivity.this);
                        }
                    }
                });

    }

    /**
     * Row clicks are routed here but do nothing.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
        }
    };

    /**
     * 初始化xRecyclerView
     */
    private void initView() {
        chat_meaage_content = (EditText) findViewById(R.id.chat_meaage_content);
        chat_message_send = (Button) findViewById(R.id.chat_message_send);

        chat_message_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // Although declared as SwipeMenuRecyclerView, the view is driven through XRecyclerView's
        // refresh and load-more API.
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.chat_meaage_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        recyclerView.setHasFixedSize(false);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh discards the paging state and reloads page 1; the callback reads
                // isrefresh only when the response arrives.
                page = 1;
                initData();
                isrefresh = true;
            }

            @Override
            public void onLoadMore() {
                // Example: with listSize 250 and 100 messages held, page goes from 1 to 2; with
                // 250 held the footer is closed at once and no request is made.
                if (mList.size() >= listSize) {
                    recyclerView.loadMoreComplete();
                } else {
                    page += 1;
                    initData();
                    isloadmore = true;
                }
            }
        });


        mAdapter = new ChatMessageListAdapter(mList, this);
        mAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 发送聊天内容
     */
    private void sendMessage() {
        // Whitespace-only input is rejected here, but the text is sent untrimmed below.
        if (TextUtils.isEmpty(chat_meaage_content.getText().toString().trim())) {
            ToastTools.showShort(this, "发送内容不能为空！");
        } else {
            OkHttpUtils
                    .post()
                    .url("https://api.medplatform.example/MedicalIntelligentPlatform/mobile/add/doctor/team/ask/record")
                    .addParams("token", Constant.getToken())
                    .addParams("q_id", q_id)
                    .addParams("q_content", chat_meaage_content.getText().toString())
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG, response.toString());
                            // An empty body is ignored without any feedback.
                            if (response != null && response.length() > 0) {
                                Gson gson = new Gson();
                                Bean result = gson.fromJson(response, Bean.class);
                                String result_code = (String) result.getCode();
                                if (TextUtils.equals(result_code, "1")) {
                                    ToastTools.showShort(ChatMessageListActivity.this, "发送成功");
                                    // After a successful post the thread is reloaded from page 1
                                    // so it includes the new message, and the input box is
                                    // cleared.
                                    page = 1;
                                    initData();
                                    chat_meaage_content.setText("");
                                } else if (TextUtils.equals(result_code, "-1")) {
                                    ToastTools.showShort(ChatMessageListActivity.this, "服务器异常");
                                } else if (TextUtils.equals(result_code, "-2")) {
                                    //Token失效请重新登录
                                    ToastTools.numberLogin(ChatMessageListActivity.this);
                                }
                            }
                        }
                    });
        }
    }
}
