/*
 * Shows a grid of eight health-record categories. A tap first fetches the user's profile from the
 * server. The matching record screen opens only if weight, height and birthday are all filled in;
 * otherwise a dialog offers to open the personal-data screen. The diet category makes a second
 * request, which asks for the food survey mode, stores it in Constant.FOOD_SURVEY_WAY and opens
 * the simple or the full food screen. A reply code of "-2" from either request is passed to
 * ToastTools.numberLogin. The isClickable flag links the tap handler to the profile request, so
 * only one profile request runs at a time.
 */
package com.solvivel.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.PersonDataActivity;
import com.solvivel.user.activity.food.RecordFoodSimpleActivity;
import com.solvivel.user.activity.record.RecordBloodActivity;
import com.solvivel.user.activity.record.RecordEmotionActivity;
import com.solvivel.user.activity.record.RecordFoodActivity;
import com.solvivel.user.activity.record.RecordSleepActivity;
import com.solvivel.user.activity.record.RecordSportActivity;
import com.solvivel.user.adapter.RecordAdapter;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MainFragment3_2 extends Fragment{
    private static final String TAG = "MainFragment3";
    private GridView record_gridview;
    private RecordAdapter adapter;
    /**
     * titles and images are parallel arrays indexed by grid position, and goActivity branches on
     * the same position. Reorder one array and you must reorder the other and the branches in
     * goActivity too. The titles read: exercise, weight, blood sugar, heart rate, blood pressure,
     * mood, sleep, diet.
     */
    private String[] titles = {"运动", "体重", "血糖", "心率", "血压", "情绪", "睡眠", "饮食"};
    private int[] images = {R.drawable.recordimage1, R.drawable.recordimage2, R.drawable.recordimage3, R.drawable.recordimage4,
            R.drawable.recordimage5, R.drawable.recordimage6, R.drawable.recordimage7, R.drawable.recordimage9};
    /**
     * Cleared on a tap and set back in both callbacks of requestInformation. While it is false,
     * taps are ignored, so a double tap sends only one request.
     */
    boolean isClickable = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout params of the XML root are not resolved
        // against the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_record, null);
        initView(view);

        return view;
    }

    private void initView(View view){
        record_gridview = view.findViewById(R.id.record_gridview);
        adapter = new RecordAdapter(titles, images, getActivity());
        record_gridview.setAdapter(adapter);

        record_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The flag is checked and cleared on the main thread before the request starts,
                // which closes the window for a second tap.
                if (isClickable) {
                    isClickable = false;
                    requestInformation(position);
                }
            }
        });
    }
    /**
     * position is captured by the callback and used only after the profile check passes.
     */
    private void requestInformation(int position){
        // The phone number is read from stored values under the key "user_phone" and sent as the
        // mobile parameter together with the token.
        String phone = Constant.getSpValue(getActivity(), "user_phone");
        OkHttpUtils
                .post()
                .url("https://wx.woijk.com/MedicalIntelligentPlatform/mobile/query/user")
                .addParams("token", Constant.getToken())
                .addParams("mobile", phone)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 // Reset first so the grid works again after a failed request.
                                 isClickable = true;
                                 Log.e(TAG, String.valueOf(e.getMessage()));
                                 ToastTools.showShort(getActivity(), "获取信息失败!");
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 // The reset comes before the getActivity check, so the flag is
                                 // cleared even when the fragment is no longer attached.
                                 isClickable = true;
                                 Log.e(TAG, response.toString());
                                 if (getActivity() == null) return;
                                 if (response != null && response.length() > 0) {
                                     // The TypeToken subclass keeps the generic argument, so Gson
                                     // builds the data object as a PersonBean and not as a map.
                                     CommonBean<PersonBean> bean = new Gson().fromJson(response, new TypeToken<CommonBean<PersonBean>>() {
                                     }.getType());
                                     // Code "1" means success. If the data object is null on
                                     // success, nothing opens and no message shows.
                                     if (TextUtils.equals(bean.getCode(), "1")) {
                                         PersonBean dataBean = bean.getDataBean();
                                         if (dataBean != null) {
                                             String weight = dataBean.getWeight();
                                             String height = dataBean.getHeight();
                                             String birthday = dataBean.getBirthday();
                                             // A null or empty value in any of the three fields
                                             // blocks the feature. For example, weight "60",
                                             // height "170" and birthday "" still show the dialog.
                                             if (TextUtils.isEmpty(weight) || TextUtils.isEmpty(height) || TextUtils.isEmpty(birthday)) {
                                                 new XPopup.Builder(getActivity())
                                                         .asConfirm("提示", "由于您的个人信息没有完善,您不能使用该功能!", "取消", "确定",
                                                                 new OnConfirmListener() {
                                                                     @Override
                                                                     public void onConfirm() {
                                                                         // Confirm opens the personal-data screen. The cancel
                                                                         // listener is null, so cancel only closes the
                                                                         // dialog.
                                                                         PersonDataActivity.getInstance(getActivity());
                                                                     }
                                                                 }, null, true)
                                                         .show();
                                             } else {
                                                 goActivity(position);
                                             }
                                         }
                                     } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                         // Code "-2" goes to numberLogin instead of showing the
                                         // error toast.
                                         ToastTools.numberLogin(getActivity());
                                     } else {
                                         ToastTools.showShort(getActivity(), "获取信息失败!");
                                     }
                                 }
                             }
                         }
                );
    }
    /**
     * Each position picks a target screen and an extra. Some screens serve several categories and
     * tell them apart by the extra. RecordBloodActivity gets type "2" at position 3 and type "1"
     * at position 4. RecordSleepActivity gets value "3" at position 1 and value "1" at position 6.
     */
    public void goActivity(int position) {
        if (position == 0) {//运动
            Intent intent = new Intent(getActivity(), RecordSportActivity.class);
            intent.putExtra("category", "1");
            startActivity(intent);
        } else if (position == 1) {//体重
            Intent intent = new Intent(getActivity(), RecordSleepActivity.class);
            intent.putExtra("value", "3");
            startActivity(intent);
        } else if (position == 2) {//血糖
            Intent intent = new Intent(getActivity(), RecordFoodActivity.class);
            intent.putExtra("num", "2");
            startActivity(intent);
        } else if (position == 3) {//心率
            Intent intent = new Intent(getActivity(), RecordBloodActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        } else if (position == 4) {//血压
            Intent intent = new Intent(getActivity(), RecordBloodActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (position == 5) {//情绪
            Intent intent = new Intent(getActivity(), RecordEmotionActivity.class);
            startActivity(intent);
        } else if (position == 6) {//睡眠
            Intent intent = new Intent(getActivity(), RecordSleepActivity.class);
            intent.putExtra("value", "1");
            startActivity(intent);
        } else if (position == 7) {//饮食
            // Diet does not open a screen directly: selectWay asks the server first and then picks
            // the screen.
            selectWay();
        } else if (position == 8) {
            selectWay();
        } else if (position == 9) {
            Intent intent = new Intent(getActivity(), RecordSleepActivity.class);
            intent.putExtra("value", "2");
            startActivity(intent);
        } else if (position == 10) {
            Intent intent = new Intent(getActivity(), RecordBloodActivity.class);
            intent.putExtra("type", "3");
            startActivity(intent);
        } else if (position == 11) {
            RecordFoodSimpleActivity.getInstance(getActivity());
        }
    }

    /**
     * Asks the server which food survey mode applies to this user. Every failure path, including
     * an empty body, a missing data object or an empty mode, shows the same toast. An answer that
     * comes after the user has left the screen is dropped.
     */
    private void selectWay() {
        // Unlike requestInformation, this request sends only the token and does not check or
        // change isClickable.
        OkHttpUtils
                .post()
                .url("https://wx.woijk.com/MedicalIntelligentPlatform/mobile/getFoodSurveyWay")
                .addParams("token", Constant.getToken())
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {

                                 Log.e(TAG, String.valueOf(e.getMessage()));
                                 // The food-mode error message reads "please contact the doctor".
                                 ToastTools.showShort(getActivity(), "请联系医生!");
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 Log.e(TAG, response.toString());
                                 // Checked before parsing, because every branch below needs the
                                 // activity for a toast or to start a screen.
                                 if (getActivity() == null) return;
                                 if (response != null && response.length() > 0) {
                                     // Reuses the profile response type. Only the code and the
                                     // food survey field of the data object are read.
                                     CommonBean<PersonBean> bean = new Gson().fromJson(response, new TypeToken<CommonBean<PersonBean>>() {
                                     }.getType());
                                     if (TextUtils.equals(bean.getCode(), "1")) {
                                         PersonBean dataBean = bean.getDataBean();
                                         if (dataBean != null) {
                                             String foodSurveyWay = dataBean.getFoodSurveyWay();
                                             if (!TextUtils.isEmpty(foodSurveyWay)) {
                                                 // Stored in a static field before any screen starts,
                                                 // so screens opened after this point can read the
                                                 // mode without asking again.
                                                 Constant.FOOD_SURVEY_WAY = foodSurveyWay;
                                                 // Mode "0" opens the simple food screen, and mode
                                                 // "1" opens the full food screen with "1". Any other
                                                 // non-empty mode is still stored, but it opens
                                                 // nothing and shows no toast.
                                                 if (TextUtils.equals("0", foodSurveyWay)) {
                                                     RecordFoodSimpleActivity.getInstance(getActivity());
                                                 } else if (TextUtils.equals("1", foodSurveyWay)) {
                                                     RecordFoodActivity.getInstance(getActivity(), "1");
                                                 }
                                             } else {
                                                 ToastTools.showShort(getActivity(), "请联系医生!");
                                             }
                                         } else {
                                             ToastTools.showShort(getActivity(), "请联系医生!");
                                         }
                                     } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                         // Same handling of code "-2" as in requestInformation.
                                         ToastTools.numberLogin(getActivity());
                                     } else {
                                         ToastTools.showShort(getActivity(), "请联系医生!");
                                     }
                                 } else {
                                     ToastTools.showShort(getActivity(), "请联系医生!");
                                 }
                             }
                         }
                );
    }


}
