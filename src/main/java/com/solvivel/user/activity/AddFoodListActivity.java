/*
 * Lists foods from the server so the user can pick items and weights for a meal, and shows running
 * totals of energy, carbohydrate, protein and fat. init calls initdata before initView; the
 * request is asynchronous, and its callback relies on initView having created the adapter, read
 * the foods passed in under XFOD_LIST and shown the loading popup. Each response marks foods that
 * were passed in as selected with their weights, appends everything to fBeanList and recomputes
 * the totals. Tapping a row opens FoodWeightPopup, and a confirmed weight goes through
 * selectWeightFinish, which updates the item and reruns algorithm. Back or the done button calls
 * callbcak, which returns the selection and totals with result code RESULTCODES.
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.AddFoodAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.Food;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.pop.FoodWeightPopup;
import com.solvivel.user.utils.CharacterParser;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.ListViewDecoration;
import com.solvivel.user.view.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 餐食食物添加列表
 */
public class AddFoodListActivity extends TopBarBaseActivity implements View.OnClickListener, OnItemClickListener{

    private static final String TAG = "AddFoodListActivity";
    //食材展示
    private SwipeMenuRecyclerView foodlist_list;
    private AddFoodAdapter mAdapter;
    /**
     * Full list from the server; selection state and weights live on these Food objects, and
     * algorithm sums only this list.
     */
    private List<Food> fBeanList=new ArrayList<>();

    private SearchView foodlist_search;
    private TextView addfood_quantity,foodlist_carbon,foodlist_portein,foodlist_fat,food_add_ok;

    private EditText search_name_ed;
    private CharacterParser characterParser;
    /**
     * Rows shown while searching. With an empty filter it is the same list object as fBeanList,
     * and when filtered it holds the same Food objects, so edits made through either list reach
     * both.
     */
    private List<Food> filterDateList=new ArrayList<>();
    private boolean isloadmore=false;
    /**
     * Set when a pull-to-refresh starts so the response callback knows to end the refresh
     * animation; the callback resets it.
     */
    private boolean isrefresh = false;

    /**
     * Total count reported by the server; onLoadMore stops once fBeanList reaches it.
     */
    private int listSize = 0;
    private int page = 1;
    LoadingPopupView loadingPopupView;
    //传入的食物
    private List<Food> getList = new ArrayList<>();

    private static final int REQUESTCODE = 0x0001;
    /**
     * Result code a child screen must return before onActivityResult applies a weight.
     */
    private static final int RESULTCODE = 0x0002;
    /**
     * Result code this screen returns to its caller from callbcak.
     */
    private static final int RESULTCODES = 0x0016;
    //声明公用变量
    AddFoodListActivity mySelf=this;

    /**
     * Filled only in callbcak, which finishes the activity right afterwards, so it is never
     * cleared between uses.
     */
    private List<Food> toList=new ArrayList<>();/*传递参数集合,让用户选择后的放到该集合返回*/

    //总的热量，碳水化合物，蛋白质，脂肪
    private double f_energy = 0,f_carb=0,f_protein=0,f_fat=0;
    @Override
    protected int getContentView() {
        return R.layout.activity_add_food_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.food_add_foodlist)); // 设置标题
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                callbcak();
            }
        });
        initdata();
        initView();

    }
    /*************
     * 获取食物列表
     *******************/
    private void initdata() {
        // Every request sends start 1 and page_size 10000, so one response is expected to carry
        // the whole food list; the page field is not part of the request.
        OkHttpUtils.post().url("https://portal.example/MedicalIntelligentPlatform/mobile/query/food/list")
                .addParams("token", Constant.getToken())
                .addParams("start", "1")
                .addParams("page_size", "10000")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // String.valueOf turns a null exception message into the text "null", so the log
                // call still receives a string.
                Log.e(TAG, String.valueOf(e.getMessage()));
                // The popup is dismissed on error as well as on success, so a failed load does not
                // leave the spinner showing.
                if (loadingPopupView != null) {
                    loadingPopupView.dismiss();
                }
                // A failed refresh still ends the pull-to-refresh animation.
                if (isrefresh) {
                    foodlist_list.refreshComplete();
                    isrefresh = false;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());
                Gson gson = new Gson();
                // The body is parsed as CommonList<Food>; code, total and list are read from the
                // result.
                CommonList<Food> commonList = gson.fromJson(response, new TypeToken<CommonList<Food>>(){}.getType());
                // 取消弹窗提示框
                if (loadingPopupView != null) {
                    loadingPopupView.dismiss();
                }
                if (isrefresh) {
                    foodlist_list.refreshComplete();
                    isrefresh = false;
                }
                // Code "1" is success; "-1" shows a server error toast, "-2" is passed to
                // ToastTools.numberLogin, and any other code does nothing.
                if (TextUtils.equals(commonList.getCode(), "1")) {
                    // total must be a whole-number string, or Integer.valueOf throws; the value
                    // bounds onLoadMore.
                    listSize = Integer.valueOf(commonList.getTotal());
                    for (int i = 0; i < commonList.getList().size(); i++) {
                        //页面传过来的食物标识
                        if (getList.size() > 0 && getList != null) {
                            for (int j = 0; j < getList.size(); j++) {
                                if (TextUtils.equals(commonList.getList().get(i).getFood_id(), getList.get(j).getFood_id())) {
                                    commonList.getList().get(i).setIsselect(true);
                                    commonList.getList().get(i).setNumber(getList.get(j).getNumber());
                                    break;
                                } else {
                                    commonList.getList().get(i).setIsselect(false);
                                }
                            }
                        } else {
                            commonList.getList().get(i).setIsselect(false);
                        }
                    }
                    // Results are appended, which is why onRefresh clears fBeanList before
                    // requesting again.
                    fBeanList.addAll(commonList.getList());
                    mAdapter.updataList(fBeanList);
                    //算法计算所选食材的热量
                    algorithm();
                } else if (TextUtils.equals(commonList.getCode(), "-1")) {
                    //服务器异常
                    ToastTools.showShort(AddFoodListActivity.this, "服务器异常！");
                } else if (TextUtils.equals(commonList.getCode(), "-2")){
                    ToastTools.numberLogin(mySelf);
                }
            }
        });
    }

    private void initView() {
        // The popup is created here, after initdata has already sent the request, so both
        // callbacks check it for null before dismissing.
        loadingPopupView = new XPopup.Builder(mySelf).asLoading("正在加载...");
        loadingPopupView.show();
        characterParser = CharacterParser.getInstance();
        //接收传入的食物
        if (getIntent().getSerializableExtra("XFOD_LIST") != null) {
            getList = (List<Food>) getIntent().getSerializableExtra("XFOD_LIST");
        }
        //热量,碳水化合物，蛋白质，脂肪
        addfood_quantity = findViewById(R.id.addfood_quantity);
        foodlist_carbon = findViewById(R.id.foodlist_carbon);
        foodlist_portein = findViewById(R.id.foodlist_portein);
        foodlist_fat = findViewById(R.id.foodlist_fat);
        //查询列表
        foodlist_list = findViewById(R.id.foodlist_list);
        foodlist_search =findViewById(R.id.foodlist_search);
        search_name_ed = findViewById(R.id.search_name_ed);
        //完成按钮
        food_add_ok = findViewById(R.id.food_add_ok);
        food_add_ok.setOnClickListener(this);
        //查询到的列表
        foodlist_list.setLayoutManager(new LinearLayoutManager(mySelf));
        foodlist_list.setHasFixedSize(true);
        foodlist_list.addItemDecoration(new ListViewDecoration());//添加分割线
        //是否需要下拉刷新
        foodlist_list.setPullRefreshEnabled(true);
        //是否需要上拉加载
        foodlist_list.setLoadingMoreEnabled(false);
        //下拉刷新监听
        foodlist_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing first keeps the appended response from repeating rows; setting
                // isrefresh after the call still works because the response is delivered
                // asynchronously.
                fBeanList.clear();
                page = 1;
                initdata();
                isrefresh = true;
            }

            @Override
            public void onLoadMore() {
                // No further request once every row the server reported is loaded;
                // loadMoreComplete just ends the indicator.
                if (fBeanList.size() >= listSize) {
                    foodlist_list.loadMoreComplete();
                    return;
                }
                page = page + 1;
                initdata();
                isloadmore = true;
            }
        });
        //绑定适配器
        mAdapter = new AddFoodAdapter(mySelf, fBeanList);
        //设置点击事件监听
        mAdapter.setOnItemClickListener(this);
        foodlist_list.setAdapter(mAdapter);
        // Every text change refilters the list, including deleting back to empty, which restores
        // the full list.
        search_name_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                filterData(s.toString());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.food_add_ok://完成按钮
                callbcak();
                break;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /********
     * 回传所选食材及营养合计
     ********/
    private void callbcak(){
        //遍历选择的食材
        for (int i = 0; i < fBeanList.size(); i++) {
            if (fBeanList.get(i).isselect()){
                toList.add(fBeanList.get(i));
            }
        }
        // If the text contains kcal, only the part before it is sent, e.g. "62kcal" gives "62";
        // the bare number that algorithm writes passes through unchanged.
        String[] f1 = addfood_quantity.getText().toString().split("kcal");//热量
        Intent intent = new Intent();
        intent.putExtra("F_KCAL", f1[0]);
        // Carbohydrate, protein and fat are sent with the "g" suffix that algorithm appended.
        intent.putExtra("F_TAN",foodlist_carbon.getText().toString());
        intent.putExtra("F_DAN",foodlist_portein.getText().toString());
        intent.putExtra("F_ZHI",foodlist_fat.getText().toString());//脂肪
        // The cast relies on toList being an ArrayList, which implements Serializable.
        intent.putExtra("FOODLIST", (Serializable) toList);
        setResult(RESULTCODES,intent);
        finish();
    }
    @Override
    public void onItemClick(int position) {

        //初始化数据,搜索时使用过滤后的列表
        Food food;
        // The tapped position indexes whichever list the adapter shows: fBeanList when the trimmed
        // search text is blank, filterDateList otherwise.
        if (TextUtils.isEmpty(search_name_ed.getText().toString().trim())) {
            food=fBeanList.get(position);
        } else {
            food=filterDateList.get(position);
        }
        //输入重量Popupwindow窗口,查看详情,以及传递参数
        FoodWeightPopup foodWeightPopup = new FoodWeightPopup(mySelf,food);
        foodWeightPopup.setOnConfirmListener(new OnInputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // The popup text must be a whole-number string or Integer.valueOf throws; the
                // captured position makes selectWeightFinish update the same row that was tapped.
                selectWeightFinish(Integer.valueOf(text),position);
            }
        });
        new XPopup.Builder(mySelf)
                .autoOpenSoftInput(true)
                .asCustom(foodWeightPopup)
                .show();
    }

    /******
     * 根据输入框的内容进行搜索
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty filter shows fBeanList itself rather than a copy.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = fBeanList;
        } else {
            filterDateList = new ArrayList<>();
            for (Food xfood : fBeanList) {
                String name = xfood.getFood_name();
                // A food matches when its name contains the text anywhere, or when the string
                // characterParser.getSelling returns for the name starts with it.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(xfood);
                }
            }
        }
        mAdapter.updataList(filterDateList);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both extras default to 0 when absent, and a food_num of 0 makes selectWeightFinish
        // return without changing anything.
        int food_num=data.getIntExtra("food_num",0);//数量
        int id = data.getIntExtra("id",0);//标识
        // Only RESULTCODE results apply a weight; id is used as the row position.
        if (resultCode == RESULTCODE) {
            //选择食材完成的后续处理
            selectWeightFinish(food_num,id);
        }
    }
    //选择食材完成的后续处理
    //1,被选中标记,2,内容设置
    //3,总热量变更，蛋白质，碳水化合物，脂肪变更
    private void selectWeightFinish(int food_num,int id) {
        int position = id;
        // A weight of 0 leaves the item's selection and weight untouched and the totals unchanged.
        if (food_num==0){
            return;
        }
        // The position indexes the list chosen by the search box, the same way onItemClick chose
        // it.
        if ((TextUtils.isEmpty(search_name_ed.getText().toString().trim()))){
            fBeanList.get(position).setIsselect(true);
            //修改重量,热量
            fBeanList.get(position).setNumber(food_num);
            mAdapter.updataList(fBeanList);
        }else{
            //根据输入框，得到的结构
            filterDateList.get(position).setIsselect(true);
            //修改重量,热量
            filterDateList.get(position).setNumber(food_num);
            mAdapter.updataList(filterDateList);
            //与初始化的集合同步
            for (int i = 0; i < fBeanList.size(); i++) {
                // algorithm reads only fBeanList, so the edited food is found by food_id and its
                // selection and weight are copied back; since filterDateList holds the same
                // objects, this keeps both lists in step.
                if (TextUtils.equals(fBeanList.get(i).getFood_id(),filterDateList.get(position).getFood_id())){
                    fBeanList.get(i).setIsselect(true);
                    fBeanList.get(i).setNumber(filterDateList.get(position).getNumber());
                }
            }
        }
        //算法计算所选食材的热量
        algorithm();
    }
    /****
     * 监听整个keycode
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through callbcak so the selection is returned; finish() is already requested
        // there, and returning false skips the default back handling in super.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK://返回键
                callbcak();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Recomputes all four totals from zero over every selected food in fBeanList and writes them
     * to the four text views; energy is rounded to a whole number, and the others to one decimal
     * with g appended.
     */
    public void algorithm(){
        f_energy=0;
        f_carb=0;
        f_protein=0;
        f_fat=0;
        //算法计算所选食材热量
        for (int i = 0; i < fBeanList.size(); i++) {
            if (fBeanList.get(i).isselect()){
                /**
                 * 营养素 = 每100g营养素含量 * (重量g/100) * 可食部分百分比/100
                 */
                String[] splits = fBeanList.get(i).getEat().split("%");
                // Storing the weight as a float makes number/100 a floating division, so 150 g
                // gives 1.5 instead of 1.
                float number =  fBeanList.get(i).getNumber();
                // Worked example: energy "52" per 100 g, weight 150 and edible part 80 give 52 *
                // 1.5 * 80 / 100 = 62.4, shown as "62".
                f_energy=f_energy+Double.parseDouble(fBeanList.get(i).getEnergy())*(number/100)*Double.parseDouble(splits[0])/100;//热量
                f_carb=f_carb+Double.parseDouble(fBeanList.get(i).getCarb())*(number/100)*Double.parseDouble(splits[0])/100;//碳水
                f_protein=f_protein+Double.parseDouble(fBeanList.get(i).getProtein())*(number/100)*Double.parseDouble(splits[0])/100;//蛋白质
                f_fat=f_fat+Double.valueOf(fBeanList.get(i).getFat())*(number/100)*Double.parseDouble(splits[0])/100;//脂肪
            }
        }
        // DecimalFormat rounds half-even by default, so 62.5 shows as "62" and 63.5 as "64".
        DecimalFormat df = new DecimalFormat("0");
        //热量
        String heat = df.format(f_energy);
        addfood_quantity.setText(heat);
        // Gram values keep one decimal, e.g. 12.34 becomes "12.3g".
        df = new DecimalFormat("0.0");
        //碳水化合物
        String carb =df.format(f_carb);
        foodlist_carbon.setText(carb+"g");
        //蛋白质
        String protein = df.format(f_protein);
        foodlist_portein.setText(protein+"g");
        //脂肪
        String fat =df.format(f_fat);
        foodlist_fat.setText(fat+"g");
    }
}
