/*
 * Sugar-control home screen: fills a list with ten copies of one fixed label, shows them through
 * an inner BaseAdapter, and opens a single shared dialog when any row is tapped. init sets the
 * title, a back button and an empty right-hand button, then calls initData and initView in that
 * order. Each row view is inflated once and keeps its checkbox and two text views in a holder
 * stored as the view's tag, so recycled rows skip the lookups.
 */
package com.solvivel.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 控糖首页
 */
public class SugarControlActivity extends TopBarBaseActivity {
    private static final String TAG = "SugarControlActivity";
    private SugarControlAdapter mAdapter;
    private TextView sugar_fraction, list_null_text;
    private ImageView sugar_progress;
    private ListView sugar_list;
    /**
     * One dialog, built in initView and reused for every row tap.
     */
    private MyDialog mDaialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_sugar_control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle bundle) {
        setTitle(getString(R.string.sugar_control_title));

        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                SugarControlActivity.this.finish();
            }
        });

        // Right-hand top button with empty text and a click handler that does nothing.
        setTopRightButton("", new OnClickListener() {
            @Override
            public void onClick() {
            }
        });

        initData();
        initView();
    }

    private void initView() {

        List<String> mList = new ArrayList<>();
        // Ten identical entries, so getCount returns 10.
        for (int i = 0; i < 10; i++) {
            mList.add("控糖方案");
        }
        // Created once here with an empty second argument; each item click only shows it.
        mDaialog = new MyDialog(this,"");
        sugar_fraction = (TextView) findViewById(R.id.sugar_fraction);
        list_null_text = (TextView) findViewById(R.id.list_null_text);
        sugar_progress = (ImageView) findViewById(R.id.sugar_progress);
        sugar_list = (ListView) findViewById(R.id.sugar_list);
        mAdapter = new SugarControlAdapter(mList, SugarControlActivity.this);
        sugar_list.setAdapter(mAdapter);
        sugar_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and id are not used, so every row shows the same dialog.
                mDaialog.show();
            }
        });
    }

    private void initData() {

    }


    /**
     * Adapter over a list of strings; positions double as item ids.
     */
    class SugarControlAdapter extends BaseAdapter {

        private Context context;
        private List<String> list;

        public SugarControlAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is the position itself; for example, row 3 has id 3.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {


            // A recycled view already carries its holder in the tag; only a fresh view is inflated
            // and given a new holder.
            if (null == view) {
                view = LayoutInflater.from(context).inflate(R.layout.sugar_control_item, null);
                SugarViewHolder holder = new SugarViewHolder();
                holder.sugar_advice_check = (CheckBox) view.findViewById(R.id.sugar_advice_check);
                holder.sugar_item_time = (TextView) view.findViewById(R.id.sugar_item_time);
                holder.sugar_item_content = (TextView) view.findViewById(R.id.sugar_item_content);
                view.setTag(holder);
            }
            // The holder is read back from the tag for both fresh and recycled views.
            SugarViewHolder mHoder = (SugarViewHolder) view.getTag();

            return view;
        }

        /**
         * Caches the item's checkbox and its time and content text views, so findViewById runs
         * only when a row is first inflated.
         */
        class SugarViewHolder {
            private CheckBox sugar_advice_check;
            private TextView sugar_item_time, sugar_item_content;
        }
    }
}
