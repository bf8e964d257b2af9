/*
 * Lets the user pick foods and daily weights from a categorised list, then returns nutrient totals
 * to the calling screen. loadData posts the token, and only on a success code does it store the
 * categories and call initView. initView flattens the categories into heads and datas, then calls
 * initData, which restores the saved selection and wires the adapters. The left category list and
 * the right sticky list stay in step through headIndex and groupFirstIndex, and isScroll stops a
 * tap on the left from being undone by the scroll it causes. The chosen foods live in productList,
 * and goBlack stores them in preferences on every exit.
 */
package com.solvivel.user.activity.food;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.GroupAdapter;
import com.solvivel.user.adapter.HeadAdapter;
import com.solvivel.user.adapter.ShopAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.Food;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** 添加食物 */
public class FoodListActivity extends TopBarBaseActivity implements AbsListView.OnScrollListener, View.OnClickListener, GroupAdapter.HolderClickListener{

    FoodListActivity mySelf = this;
	private ListView lv_main;
	private   StickyListHeadersListView lv_more;
	private  RelativeLayout rl_shopping_cart;
	private  HeadAdapter headAdapter;
	private   GroupAdapter groupAdapter;
	private  TextView shoppingPrise;
	private   TextView settlement;
	private  TextView defaultText;
	private FrameLayout cardLayout;
	private  LinearLayout cardShopLayout;
	private  View bg_layout;
	TextView tv_page_title;
	String title = "添加食物";
	String notice = "请选择您每天的平均食物摄入量";

	private   ListView shoppingListView;
	private  ShopAdapter shopAdapter;
	private boolean isScroll = true;
	List<Food> heads = new ArrayList<Food>();// 头布局名称
	List<Food> datas = new ArrayList<Food>();// 所有的数据
	private List<Food> productList;		   //存放的是购物车中的数据
	private List<Food> shopProductsAll;     //存放的是全部显示的商品数据
	private List<Food> productCategorizes;  //存放最初的商品数据
	private  TextView tv_shop_title;
	LoadingPopupView loadingPopupView;
	/**
	 * Only dismisses the loading popup. Both network callbacks post to it with a one-second delay,
	 * so the popup stays up for at least that long after the reply arrives.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loadingPopupView != null) {
				loadingPopupView.dismiss();
			}
		}
	};

	/**
	 * The screen is started for a result with request code 1, and submitResult answers with
	 * RESULTCODES and the totals.
	 */
	public static void getInstance(Activity activity) {
		Intent intent = new Intent(activity, FoodListActivity.class);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle(title);
		setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
			@Override
			public void onClick() {
				goBlack();
			}
		});
		// The views are not looked up here. initView and initData run only after the food list
		// loads successfully, so backing out before then leaves productList null and goBlack saves
		// nothing.
		loadData();
	}

	/**
	 * Saves the selection as "food_id#number" strings, e.g. "12#150", which initData splits back
	 * on '#'. Nothing is written when the list is null; an empty list saves an empty selection.
	 */
	private void goBlack() {
		if (productList != null) {
			Set<String> foods = new HashSet<>();
			for (Food food : productList) {
				foods.add(food.getFood_id() + "#" + food.getNumber());
			}
			Constant.setSpValue(mySelf, "solvivel_food_select", foods);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBlack, so the current selection is saved before the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBlack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Builds datas in category order and records each category's first index in it. For example,
	 * categories with 3 and 2 foods get first indexes 0 and 3, and foods 3 and 4 get headIndex 1.
	 * A category with no foods never has a first index set. datas must be filled before initData
	 * runs, because initData matches the saved ids against it.
	 */
	private void initView() {
		tv_page_title = findViewById(R.id.tv_page_title);
		tv_page_title.setText(notice);
		// 把列表按照类型划分
		for (int i = 0; i < productCategorizes.size(); i++) {
			// 类型的数据
			Food headType = productCategorizes.get(i);
			heads.add(headType);
			for (int j = 0; j < productCategorizes.get(i).getfList().size(); j++) {
				Food mainBean = (Food) productCategorizes.get(i).getfList().get(j);
				// 给子item设置类型id
				mainBean.setHeadId(i);
				// 给子item设置所属类型
				mainBean.setHeadIndex(i);
				if (j == 0) {
					// 设置起始位置
					headType.setGroupFirstIndex(datas.size());
				}
				datas.add(mainBean);
			}
		}
		shoppingPrise =  findViewById(R.id.shoppingPrise);
		shoppingPrise.setText("已选食物");

		settlement =  findViewById(R.id.settlement);
		lv_main = findViewById(R.id.lv_main);
		lv_more = findViewById(R.id.lv_more);
		rl_shopping_cart =  findViewById(R.id.rl_shopping_cart);


		defaultText = findViewById(R.id.defaultText);
		shoppingListView = findViewById(R.id.shopproductListView);
		cardLayout = findViewById(R.id.cardLayout);
		cardShopLayout = findViewById(R.id.cardShopLayout);
		bg_layout = findViewById(R.id.bg_layout);
		tv_shop_title = findViewById(R.id.tv_shop_title);
		tv_shop_title.setText("已选食物");
		initData();
	}
	/**
	 * 各种初始化方法
	 */
	public void initData() {
		// Saved entries that do not split into exactly two parts are dropped, and only ids still
		// present in datas are restored, so a food missing from the loaded list falls out of the
		// selection. Restored items are the same objects as in datas, so changing their number
		// also changes what the right-hand list shows.
		productList = new ArrayList<>();
		Set<String> foods = Constant.getPsValues(mySelf, "solvivel_food_select");
		Map<String,String> foods_ff = new HashMap<>();
		if (foods != null && !foods.isEmpty()) {
			for (String food : foods) {
				String[] imfos = food.split("#");
				if (imfos != null && imfos.length == 2) {
					foods_ff.put(imfos[0], imfos[1]);
				}
			}

			for (Food food : datas) {
				if (foods_ff.containsKey(food.getFood_id())) {
					// The saved count is the weight goBlack wrote, e.g. "150.0".
					food.setNumber(Float.valueOf(String.valueOf(foods_ff.get(food.getFood_id()))));
					productList.add(food);
				}
			}
		}

		// Both adapters share heads. GroupAdapter also takes datas and reports food taps back
		// through onHolderClick.
		headAdapter = new HeadAdapter(heads, this);

		lv_main.setAdapter(headAdapter);

		groupAdapter = new GroupAdapter(heads, datas, this);
		lv_more.setAdapter(groupAdapter);
		groupAdapter.setOnSetHolderClickListener(this);


		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				headAdapter.setSelectPosition(position);
				// 左边的点击屏蔽onScoll监听事件
				Food headType = heads.get(position);
				lv_more.setSelection(headType.getGroupFirstIndex());
				// Cleared after the jump so the onScroll calls that setSelection triggers do not
				// highlight a different header. onScrollStateChanged turns it back on when the
				// user next scrolls.
				isScroll = false;
			}
		});

		lv_more.setOnScrollListener(this);
		bg_layout.setOnClickListener(this);
		settlement.setOnClickListener(this);
		rl_shopping_cart.setOnClickListener(this);

		shopAdapter = new ShopAdapter(this, productList);
		shoppingListView.setAdapter(shopAdapter);

		/** 在ShopAdapter中执行删除操作，回调函数实现界面其他数据的更新**/
		shopAdapter.setDeleteListener(new ShopAdapter.onDeleteListener() {
			@Override
			public void deleteItem(Food product) {
				//删除item
				for (int i = 0; i < productList.size(); i++) {
					// Only the first entry with the matching id is removed.
					if (TextUtils.equals(product.getFood_id(), productList.get(i).getFood_id())) {
						productList.remove(i);
						break;
					}
				}
				shopAdapter.notifyDataSetChanged();
				// The count is reset to zero in every category that lists this id, so the
				// right-hand list stops showing the food as chosen.
				for (int i = 0; i < productCategorizes.size(); i++) {
					shopProductsAll = productCategorizes.get(i).getfList();
					for (Food food : shopProductsAll) {
						if (TextUtils.equals(product.getFood_id(), food.getFood_id())) {
							food.setNumber(0);
						}
					}
				}
				groupAdapter.notifyDataSetChanged();
				//删除后控制界面展示
				if (productList.isEmpty() || productList == null) {
					defaultText.setVisibility(View.VISIBLE);

				} else {//购物车不为空的时候将默认界面隐藏 显示数据的界面
					defaultText.setVisibility(View.GONE);

				}
			}
		});
	}



	/** 获取食物列表数据 **/
	public void loadData() {
		// The popup is kept in a field so the handler can dismiss it later.
		loadingPopupView = new XPopup.Builder(mySelf).asLoading("加载中...");
		loadingPopupView.show();
		OkHttpUtils.post()
				.url("https://food.example/MedicalIntelligentPlatform/mobile/select/food/list")
				.addParams("token", Constant.token)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						handler.sendEmptyMessageDelayed(1,1000);
						ToastTools.showTimeOut(mySelf);
					}

					@Override
					public void onResponse(String response, int id) {
						handler.sendEmptyMessageDelayed(1,1000);
						if (response != null && response.length() > 0) {
							CommonList<Food> list = new Gson().fromJson(response, new TypeToken<CommonList<Food>>() {}.getType());
							// Only code "1" counts as success. On any other code, or on an empty
							// body, a failure toast shows and the lists are never built.
							if (TextUtils.equals("1",list.getCode())) {
								productCategorizes = list.getList();
								initView();
							} else {
								ToastTools.showGetInfoFailure(mySelf);
							}
						} else {
							ToastTools.showGetInfoFailure(mySelf);
						}
					}
				});
	}

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any real scroll gesture turns header syncing back on after a tap on the left list turned
        // it off.
        isScroll = true;
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isScroll) {// 注意：防止被点击的冲突
			// firstVisibleItem is taken as an index into datas, and the category of that row picks
			// the highlighted header.
			Food mainBean = datas.get(firstVisibleItem);
			headAdapter.setSelectPosition(mainBean.getHeadIndex());
            int first = lv_main.getFirstVisiblePosition();
            int last = lv_main.getLastVisiblePosition();

            // The left list scrolls only when the header sits at or beyond either visible edge.
            // With headers 2 to 6 visible, index 2 or 6 causes a jump and index 4 does not.
            if (mainBean.getHeadIndex() >=last||mainBean.getHeadIndex()<=first){
                lv_main.setSelection(mainBean.getHeadIndex());
            }
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the panel, its content and the dim background together, after updating the
		// empty-cart text.
		case R.id.rl_shopping_cart:
			//显示购物列表
			if (productList.isEmpty() || productList == null) {
				defaultText.setVisibility(View.VISIBLE);

			} else {//购物车不为空的时候将默认界面隐藏 显示数据的界面
				defaultText.setVisibility(View.GONE);

			}

			if (cardLayout.getVisibility() == View.GONE) {
				cardLayout.setVisibility(View.VISIBLE);
				cardShopLayout.setVisibility(View.VISIBLE);
				bg_layout.setVisibility(View.VISIBLE);
			} else {
				cardLayout.setVisibility(View.GONE);
				bg_layout.setVisibility(View.GONE);
				cardShopLayout.setVisibility(View.GONE);
			}
			break;
		// Tapping the dim background only hides the panel.
		case R.id.bg_layout:
			//隐藏购物列表
			cardLayout.setVisibility(View.GONE);
			bg_layout.setVisibility(View.GONE);
			cardShopLayout.setVisibility(View.GONE);
			break;
		case R.id.settlement:
			if (productList==null){
				return;
			}
			// Submitting needs at least one chosen food.
			if (productList.size()<=0) {
				ToastTools.showShort(mySelf,"请选择您当天吃的食物!");
				return;
			}

			submitResult();
			break;
		default:
			break;

		}
	}

	private double f_energy = 0;
	private double f_carb = 0;
	private double f_protein = 0;
	private double f_fat = 0;
	public void submitResult() {

		// Ids and weights are joined with '#' in the same order, for example "3#7" and
		// "100.0#50.0".
		StringBuffer foodIds = new StringBuffer();   //食物编号
		StringBuffer foodWeight = new StringBuffer(); //食物重量

		for (int i = 0; i < productList.size(); i++) {
			Food food = productList.get(i);

			if (i == 0) {
				foodIds.append(food.getFood_id());
				foodWeight.append(food.getNumber());
			} else {
				foodIds.append( "#" + food.getFood_id());
				foodWeight.append("#" + food.getNumber());
			}
		}

		for (int i = 0; i < productList.size(); i++) {
			Food food = productList.get(i);
			food.getEat().split("%");
			// Each nutrient value is scaled by weight/100. For example, 200 of a food listing 130
			// energy adds 130 × 2 = 260. Every nutrient string must parse as a number, or this
			// throws.
			f_energy = f_energy + Double.parseDouble(food.getEnergy()) * (food.getNumber() / 100d);
			f_carb = f_carb + Double.parseDouble(food.getCarb()) * (food.getNumber() / 100d);
			f_protein = f_protein + Double.parseDouble(food.getProtein()) * (food.getNumber() / 100d);
			f_fat = f_fat + Double.valueOf(food.getFat()) * (food.getNumber() / 100d);
		}

		// Energy is shown as a whole number and the other totals with one decimal, so 8.46 becomes
		// "8.5".
		DecimalFormat dfe = new DecimalFormat("0");
		DecimalFormat df = new DecimalFormat("0.0");

		String F_KCAL = dfe.format(f_energy);
		String F_TAN = df.format(f_carb);
		String F_DAN = df.format(f_protein);
		String F_ZHI = df.format(f_fat);

		String[] split_KCAL = F_KCAL.split("kcal");
		Intent intent = new Intent();
		intent.putExtra("F_KCAL", split_KCAL[0]);
		intent.putExtra("F_TAN", F_TAN + "g");
		intent.putExtra("F_DAN", F_DAN + "g");
		intent.putExtra("F_ZHI", F_ZHI + "g");

		// The chosen Food objects go back as a Serializable list under "FOODLIST", next to the
		// totals; the three macronutrients get "g" appended.
		intent.putExtra("FOODLIST",(Serializable) productList);

		setResult(RESULTCODES, intent);
		// goBlack also saves the selection, so the next visit starts from the submitted foods.
		goBlack();
		finish();
	}

	/**
	 * Leaving by back sets no result, so only submitResult returns this code.
	 */
	private static final int RESULTCODES = 22;
	boolean isOnClick = true; //点击一次（防止多次点击）

	@Override
	public void onHolderClick(Food food) {
		if (isOnClick) {
			isOnClick = false;
			SelectFoodPopup popup = new SelectFoodPopup(mySelf);
			popup.setFood(food);
			popup.setSelectFoodListener(new SelectFoodPopup.SelectFoodListener() {
				@Override
				public void onConfirm(Food food) {
					// A food not yet in productList is appended. Otherwise, every entry with the
					// same id takes the new count.
					if (!productList.contains(food)) {
						productList.add(food);
					} else {
						for (Food ff : productList) {
							if (TextUtils.equals(food.getFood_id(), ff.getFood_id())) {
								ff.setNumber(food.getNumber());
							}
						}
					}
					shopAdapter.notifyDataSetChanged();

					// The count is copied to each category entry with this id, so the cart and the
					// right-hand list agree.
					for (int i = 0; i < productCategorizes.size(); i++) {
						shopProductsAll = productCategorizes.get(i).getfList();
						for (Food ff : shopProductsAll) {
							if (TextUtils.equals(food.getFood_id(), ff.getFood_id())) {
								ff.setNumber(food.getNumber());
							}
						}
					}
					groupAdapter.notifyDataSetChanged();
				}
			});
			// Back and outside taps are disabled, so the popup closes only through its own
			// controls.
			new XPopup.Builder(mySelf).dismissOnBackPressed(false).dismissOnTouchOutside(false)
					.asCustom(popup).show();
			isOnClick = true;
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_food_list;
	}

}
