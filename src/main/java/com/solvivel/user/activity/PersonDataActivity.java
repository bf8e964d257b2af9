/*
 * Loads the signed-in user's profile from the server, shows it in an editable form, and posts the
 * edited values back. The flow starts in init. initView binds the views and fixes the crop output
 * file, then requests the profile. The response fills the views through loadData and stores a
 * metabolic rate through calculationBMR. Region, date, list and labor-intensity pickers write
 * their choice straight into the display TextViews, and a head-image pick is cropped, saved and
 * uploaded. submitInfo reads those same TextViews back. It strips the "KG"/"cm"/"%" suffixes,
 * turns the "未设置" placeholder into "", maps labels to codes, and on success caches several values
 * in preferences.
 */
package com.solvivel.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.liangmutian.mypicker.DataPickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.DialogBean;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.FileUtil;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.ImageUtil;
import com.solvivel.user.utils.ImageUtils;
import com.solvivel.user.utils.MD5;
import com.solvivel.user.utils.MPermissionUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDataPickerUtils;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.UploadFilesUtils;
import com.solvivel.user.widget.IDCardValidate;
import com.solvivel.user.widget.JsonBean;
import com.solvivel.user.widget.JsonFileReader;
import com.solvivel.user.widget.SingleChoicDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;

/**
 * 个人资料
 */

public class PersonDataActivity extends TopBarBaseActivity implements View.OnClickListener, SingleChoicDialog.OnTrueCheckListener {
    /**
     * Log tag shared by every Log call in this activity.
     */
    private static final String TAG = "PersonDataActivity";

    /**
     * Explicit reference to the activity, used as the Context inside the anonymous callbacks and
     * listeners, where `this` would mean the callback object.
     */
    PersonDataActivity mySelf = this;//上下文
    /**
     * Clickable row layouts; initView points all of them at this activity, and onClick picks the
     * action by the view id.
     */
    private RelativeLayout person_updata_headimage, person_ut_name, person_ut_birthday, person_ut_intensity, person_ut_region, person_ut_qrcode;
    //个人信息

    private RelativeLayout person_ut_bloodsuger, person_ut_marital, person_ut_population, person_ut_occupation, person_ut_expenditure, person_ut_family;
    private RelativeLayout person_ut_height, person_ut_weight, person_ut_menstrual;//生理参数

    private ImageView person_head_image;//用户头像
    private CheckBox person_select_sex;//性别
    private EditText person_save_name, person_id_num;//用户名,身份证号
    private TextView person_save_time, person_save_region, person_save_intensity, person_bind_hos;//生日,地区,劳动力强度,绑定医院

    private EditText person_email;//邮箱
    private EditText person_email_password;//邮箱密码
    private TextView person_bloodsuger, person_marital, person_population, person_occupation, person_expenditure, person_family;//血型,婚姻,人口,职业,医疗费用,民族

    private TextView person_save_weight, person_save_height, person_save_menstrual;//体重,身高,月经

    /**
     * A new dialog is built on every tap of the labor-intensity row; the chosen text comes back
     * through onsure.
     */
    private SingleChoicDialog singleChoicDialog;
    /**
     * Holds the camera/album chooser so its item listener can dismiss it; it is assigned in
     * selectPic before show, so it is set whenever an item is clicked.
     */
    private AlertDialog alertDialog1;    //文件选择

    /**
     * Shows the extent with a trailing "%", e.g. "30%"; submitInfo strips the sign before sending.
     */
    TextView tv_extent;//心率范围

    /**
     * Built in initView from the same directory and name as mImageUri.
     */
    String pathString;//图片路径

    /**
     * Crop destination: every cropPicture call in onActivityResult writes here, and showPicture
     * decodes the bitmap back from this URI, so it must be set before any crop starts.
     */
    Uri mImageUri;//图片Uri

    /**
     * First names the crop output file. showPicture then reassigns it to the name of the saved
     * upload copy, so after a crop it no longer matches mImageUri.
     */
    String mPictureName;//图片名称

    /**
     * Set in showPicture to the full path of the saved upload copy.
     */
    String mPicturePath;//图片路径

    static final int REQUEST_CODE = 123;

    /**
     * Filled in initView from the "user_password" entry of the "solvivel_login_save" preferences.
     */
    private String passwords = "";
    //解析数据
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * Entry i lists the city names of province i in options1Items; it must stay index-aligned with
     * options1Items because the region picker reads all three lists with the same positions.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Entry [i][c] lists the area names of city c in province i. A city with no areas holds a
     * single "", so every city has at least one third-level entry.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Choice list handed to the labor-intensity dialog when it is built in onClick.
     */
    private List<DialogBean> dialoglist = new ArrayList<>();


    /**
     * Starts this screen from the given activity; it returns nothing and keeps no instance.
     */
    public static void getInstance(Activity context) {
        context.startActivity(new Intent(context, PersonDataActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_person_data;
    }

    /**
     * Wires the top bar so that back finishes the screen and save runs submitInfo. initView runs
     * before initJsonData, so the profile request goes out before the region lists are built. Both
     * finish before the user can tap the region row.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.title_person_data));
        //设置返回按钮
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                PersonDataActivity.this.finish();
            }
        });

        setTopRightButton(getString(R.string.title_save), new OnClickListener() {
            @Override
            public void onClick() {
                //保存编辑的内容
                submitInfo();
            }
        });
        // Views must be bound here before requestInformation and loadData write into them.
        initView();
        //解析省市区数据
        initJsonData();

    }


    /**
     * 根据出生日期、身高、体重计算基础代谢率
     */
    private void calculationBMR() {
        // Computes a value only when birthday, height and weight are all filled and none holds the
        // "未设置" placeholder; otherwise the stored "bmr" is left as it was. Example: "1990-01-01",
        // "175cm" and "70KG" give an age from getAge, then "70" and "175" after the splits, which
        // go into getBMR. The float result is stored as text under "bmr". Any exception during
        // parsing is caught and logged, and nothing is stored.
        try {
            float dBMR;//基础代谢率
            int iage = 0;//年龄
            String stime = person_save_time.getText().toString().trim();
            String sheight = person_save_height.getText().toString().trim();
            String sWeight = person_save_weight.getText().toString().trim();
            if (!TextUtils.isEmpty(stime) && !TextUtils.equals(stime, "未设置")) {
                if (!TextUtils.isEmpty(sheight) && !TextUtils.equals(sheight, "未设置")) {
                    if (!TextUtils.isEmpty(sWeight) && !TextUtils.equals(sWeight, "未设置")) {
                        iage = FormulaUtils.getAge(stime);
                        // Splitting on the unit removes the suffix: "70KG" becomes ["70"]. Text
                        // without the suffix is kept whole in element 0.
                        String WeightItem[] = sWeight.split("KG");
                        String HeightItem[] = sheight.split("cm");
                        dBMR = FormulaUtils.getBMR(WeightItem[0], HeightItem[0], iage);
                        Constant.setSpValue(mySelf, "bmr", dBMR + "");//基础代谢率
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tv_extent = findViewById(R.id.tv_extent);

        // Read from the same preference file that holds the bound hospital name below.
        passwords = MSharePrefsUtil.getStringPrefs("user_password", mySelf, "solvivel_login_save");
        person_head_image = findViewById(R.id.person_head_image);
        person_select_sex = findViewById(R.id.person_select_sex);
        person_save_name = findViewById(R.id.person_save_name);
        person_id_num = findViewById(R.id.person_id_num);
        person_save_time = findViewById(R.id.person_save_time);
        person_save_region = findViewById(R.id.person_save_region);

        person_save_height = findViewById(R.id.person_save_height);
        person_save_weight = findViewById(R.id.person_save_weight);
        person_save_menstrual = findViewById(R.id.person_save_menstrual);
        person_email = findViewById(R.id.person_email);
        person_email_password = findViewById(R.id.person_email_password);

        person_save_intensity = findViewById(R.id.person_save_intensity);
        person_updata_headimage = findViewById(R.id.person_updata_headimage);
        person_ut_name = findViewById(R.id.person_ut_name);

        person_ut_birthday = findViewById(R.id.person_ut_birthday);
        person_ut_intensity = findViewById(R.id.person_ut_intensity);
        person_ut_region = findViewById(R.id.person_ut_region);

        person_ut_qrcode = findViewById(R.id.person_ut_qrcode);
        person_ut_bloodsuger = findViewById(R.id.bloodsuger_type_layout);//血型
        person_ut_marital = findViewById(R.id.marital_status_layout);//婚姻状况
        person_ut_population = findViewById(R.id.population_category_layout);//人口类别
        person_ut_occupation = findViewById(R.id.occupation_layout);//职业类型
        person_ut_expenditure = findViewById(R.id.expenditure_layout);//医疗费用

        person_ut_family = findViewById(R.id.family_name_layout);//民族
        person_ut_height = findViewById(R.id.person_ut_height);

        person_ut_weight = findViewById(R.id.person_ut_weight);

        person_ut_menstrual = findViewById(R.id.person_ut_menstrual);
        person_bind_hos = findViewById(R.id.person_bind_hos);


        person_bloodsuger = findViewById(R.id.bloodsuger_type_text);//血型
        person_marital = findViewById(R.id.marital_status_text);//婚姻状况
        person_population = findViewById(R.id.population_category_text);//人口类别
        person_occupation = findViewById(R.id.occupation_text);//职业类型
        person_expenditure = findViewById(R.id.expenditure_text);//医疗费用

        person_family = findViewById(R.id.family_name_text);//民族

        // Shows the cached hospital name right away. loadData later replaces it with the server
        // value, or with "未设置" when the server sends none.
        String hosname = MSharePrefsUtil.getStringPrefs("hosname", mySelf, "solvivel_login_save");
        if (TextUtils.isEmpty(hosname)) {
            person_bind_hos.setText("未设置");
        } else {
            person_bind_hos.setText(hosname);
        }

        // Every row shares the single onClick handler; rows not registered here never reach it.
        person_updata_headimage.setOnClickListener(this);
        person_ut_name.setOnClickListener(this);

        person_ut_birthday.setOnClickListener(this);
        person_ut_intensity.setOnClickListener(this);
        person_ut_region.setOnClickListener(this);

        person_ut_qrcode.setOnClickListener(this);
        person_ut_bloodsuger.setOnClickListener(this);
        person_ut_marital.setOnClickListener(this);
        person_ut_population.setOnClickListener(this);
        person_ut_occupation.setOnClickListener(this);
        person_ut_expenditure.setOnClickListener(this);
        person_ut_family.setOnClickListener(this);

        person_ut_weight.setOnClickListener(this);
        person_ut_height.setOnClickListener(this);
        person_ut_menstrual.setOnClickListener(this);


        // 拍照存储路径,减少IO流操作
        mPictureName = Constant.getPictureName(".jpg");
        // The crop target is fixed once per screen, so each crop in this session overwrites the
        // same file in Constant.get_savedir.
        mImageUri = Uri.fromFile(new File(Constant.get_savedir() + "/" + mPictureName));
        pathString = Constant.get_savedir() + "/" + mPictureName;

        //需要请求用户信息接口
        requestInformation();
    }

    /**
     * 获取用户信息
     */
    private void requestInformation() {
        // Posts the token and the phone number stored at login. The reply is parsed on the
        // callback and drives loadData.
        String user_phone = Constant.getSpValue(mySelf, "user_phone");
        String url = "https://api.example/MedicalIntelligentPlatform/mobile/query/user";
        OkHttpUtils.post()
                .url(url)
                .addParams("token", Constant.getToken())
                .addParams("mobile", user_phone)//用户名
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(mySelf, "获取信息失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "query/user response received");
                        // Code "1" with a data object fills the form. "-2" goes to numberLogin,
                        // and any other code or an empty body shows the failure toast.
                        if (response != null && response.length() > 0) {
                            // The TypeToken keeps the generic PersonBean type so Gson builds the
                            // nested data object that getDataBean returns.
                            CommonBean bean = new Gson().fromJson(response, new TypeToken<CommonBean<PersonBean>>() {
                            }.getType());
                            if (TextUtils.equals(bean.getCode(), "1")) {
                                PersonBean bean1 = (PersonBean) bean.getDataBean();
                                if (bean1 != null) {
                                    loadData(bean1);
                                    // Runs after loadData because it reads the birthday, height
                                    // and weight TextViews that loadData just filled.
                                    calculationBMR();//计算基础代谢率
                                }
                            } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                ToastTools.numberLogin(mySelf);
                            } else {
                                ToastTools.showShort(mySelf, "获取信息失败!");
                            }
                        } else {
                            ToastTools.showShort(mySelf, "获取信息失败!");
                        }
                    }
                });
    }


    /**
     * Copies each server field into its view. Name, picture, email, birthday, address and identity
     * number are written only when present, so the layout text stays otherwise. Weight, height,
     * menstrual date, blood type, marital status, population, occupation, pay type, nation and
     * hospital fall back to "未设置". Sex, name and picture are also written to preferences.
     */
    private void loadData(PersonBean bean) {
        Constant.setSpValue(mySelf, "user_sex", bean.getSex());
        if (!TextUtils.isEmpty(bean.getPatName())) {
            person_save_name.setText(bean.getPatName());
            Constant.setSpValue(mySelf, "user_name", bean.getPatName());
        }

        if (!TextUtils.isEmpty(bean.getPicture())) {
            String pic = bean.getPicture();
            Constant.setSpValue(mySelf, "pic", pic);
            // A picture value without "http" is treated as a path relative to the server and gets
            // the base prefixed; a value containing "http" is used as is.
            if (!pic.contains("http")) {
                pic = "https://api.example/" + pic;
            }
            ImageUtils.loadCircleImageView(mySelf, pic, person_head_image);
        }

        if (!TextUtils.isEmpty(bean.getSex())) {
            String sex = bean.getSex();
            // "1" means male and leaves the box unchecked; any other non-empty value checks it as
            // female. submitInfo reverses this, sending "0" when checked.
            if (TextUtils.equals("1", sex)) {//男
                person_select_sex.setChecked(false);
            } else {//女
                person_select_sex.setChecked(true);
            }
        }

        if (!TextUtils.isEmpty(bean.getEmail())) {
            person_email.setText(bean.getEmail());
        }
        // The real value is never shown. The mask "******" is displayed and the server value is
        // kept in pword, so submitInfo can resend it unchanged when the mask is not edited.
        if (!TextUtils.isEmpty(bean.getPassword())) {
            person_email_password.setText("******");
            pword = bean.getPassword();
        }

        if (!TextUtils.isEmpty(bean.getBirthday())) {
            person_save_time.setText(MyDateUtils.stampToDate2(bean.getBirthday()));
        }

        // Appending "KG" (and "cm" below) matters because calculationBMR and submitInfo split
        // these suffixes off again. A server value of "未设置" is treated like an empty one.
        if (!TextUtils.isEmpty(bean.getWeight()) && !TextUtils.equals(bean.getWeight(), "未设置")) {
            person_save_weight.setText(bean.getWeight() + "KG");
        } else {
            person_save_weight.setText("未设置");
        }
        if (!TextUtils.isEmpty(bean.getHeight()) && !TextUtils.equals(bean.getHeight(), "未设置")) {
            person_save_height.setText(bean.getHeight() + "cm");
        } else {
            person_save_height.setText("未设置");
        }

        if (!TextUtils.isEmpty(bean.getAddress())) {
            person_save_region.setText(bean.getAddress());
        }
        // city is what submitInfo sends as the address; the region picker overwrites it.
        if (!TextUtils.isEmpty(bean.getAddress())) {
            city = bean.getAddress();
        }

        if (!TextUtils.isEmpty(bean.getIdentityCode())) {
            person_id_num.setText(bean.getIdentityCode());
        }
        if (!TextUtils.isEmpty(bean.getLastDate())) {
            person_save_menstrual.setText(MyDateUtils.stampToDate2(bean.getLastDate()));
        } else {
            person_save_menstrual.setText("未设置");
        }
        if (!TextUtils.isEmpty(bean.getBloodType())) {
            person_bloodsuger.setText(bean.getBloodType());
        } else {
            person_bloodsuger.setText("未设置");
        }
        // Maps codes to labels; an unknown code matches no case and leaves the current text
        // unchanged. submitInfo maps the same four labels back to "0"–"3".
        if (!TextUtils.isEmpty(bean.getIsMarried())) {//婚姻 0：已婚，1：未婚，2：丧偶，3：离异
            switch (bean.getIsMarried()) {
                case "0":
                    person_marital.setText("已婚");
                    break;
                case "1":
                    person_marital.setText("未婚");
                    break;
                case "2":
                    person_marital.setText("丧偶");
                    break;
                case "3":
                    person_marital.setText("离异");
                    break;
            }
        } else {
            person_marital.setText("未设置");
        }
        if (!TextUtils.isEmpty(bean.getPeopleType())) {//人口类型0城镇，1农村
            switch (bean.getPeopleType()) {
                case "0":
                    person_population.setText("城镇");
                    break;
                case "1":
                    person_population.setText("农村");
                    break;
            }
        } else {
            person_population.setText("未设置");
        }
        if (!TextUtils.isEmpty(bean.getBussinessName())) {
            person_occupation.setText(bean.getBussinessName());
        } else {
            person_occupation.setText("未设置");
        }
        // The pay-type value is shown as received, with no code-to-label mapping.
        if (!TextUtils.isEmpty(bean.getPay_type())) {//1：公费医疗，2：自费，3：低保
            person_expenditure.setText(bean.getPay_type());
        } else {
            person_expenditure.setText("未设置");
        }

        if (!TextUtils.isEmpty(bean.getNation())) {
            person_family.setText(bean.getNation());
        } else {
            person_family.setText("未设置");
        }
        if (!TextUtils.isEmpty(bean.getHosName())) {
            person_bind_hos.setText(bean.getHosName());
        } else {
            person_bind_hos.setText("未设置");
        }

        // extentIndex is zero-based into the "1%".."100%" list of selectExtent, so a server value
        // "30" gives index 29 and "30%" on screen. An empty value selects index 0, which is "1%".
        String extent = bean.getExtent();
        if (TextUtils.isEmpty(extent)) {
            extentIndex = 0;
            tv_extent.setText("1%");
        } else {
            extentIndex = Integer.valueOf(extent) - 1;
            tv_extent.setText(extent + "%");
        }
    }


    @Override//权限回调处理
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result so the callback registered in selectPic through MPermissionUtils
        // gets the outcome.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // requestEachCombined emits one combined Permission that is granted only when camera
            // and both storage permissions are granted. Both denial branches show the same dialog,
            // whether or not the user chose not to be asked again.
            case R.id.person_updata_headimage:
                RxPermissions rxPermissions = new RxPermissions(mySelf);
                rxPermissions.requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // 用户已经同意该权限
                            selectPic();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            ToastTools.showNoPermissionDialog(mySelf);
                        } else {
                            //用户拒绝了该权限，并且选中『不再询问』
                            ToastTools.showNoPermissionDialog(mySelf);
                        }
                    }
                });

                break;
            // The name is typed straight into its EditText, so this row has no action.
            case R.id.person_ut_name:
                break;
            case R.id.person_ut_birthday:
                //修改出生日期
                MyDataPickerUtils.dataSelectPicker(this, DateUtil.getDateForString("1990-01-01"), person_save_time);
                break;
            case R.id.person_ut_intensity:
                //修改劳动强度
                singleChoicDialog = new SingleChoicDialog(this, dialoglist);
                singleChoicDialog.setTitle("劳动强度");
                singleChoicDialog.onTrueCheck(this);
                singleChoicDialog.show();
                break;
            case R.id.person_ut_region:
                //修改地区
                // 条件选择器
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(PersonDataActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = options1Items.get(options1).getPickerViewText()
                                + "-" + options2Items.get(options1).get(option2)
                                + "-" + options3Items.get(options1).get(option2).get(options3);
                        person_save_region.setText(tx);
                        city = options1Items.get(options1).getPickerViewText()
                                + "-" + options2Items.get(options1).get(option2)
                                + "-" + options3Items.get(options1).get(option2).get(options3);
                    }
                })

                        .setTitleText("选择地区")
                        .setSubmitColor(getResources().getColor(R.color.base_bg_green))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.base_bg_green))//取消按钮文字颜色
                        .setTitleColor(getResources().getColor(R.color.base_bg_green))//标题文字颜色
                        .setDividerColor(Color.GRAY)
                        .setTextColorCenter(Color.GRAY)
                        .setContentTextSize(13)
                        .setOutSideCancelable(true)// default is true
                        .build();

                // The lists must already be filled by initJsonData and share one shape, or the
                // picker and the selection callback would index past their ends.
                pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器

                pvOptions.show();
                break;
            case R.id.person_ut_qrcode:
                Intent intent = new Intent(mySelf, MyQRCodeActivity.class);
                startActivity(intent);
                break;
            // Each choice dialog writes the chosen label into the target TextView. submitInfo
            // converts labels back to codes by exact text, so the labels offered here must match
            // its switch cases.
            case R.id.bloodsuger_type_layout:
                List<String> llist = new ArrayList<>();
                llist.add("A");
                llist.add("B");
                llist.add("O");
                llist.add("AB");
                MyDataPickerUtils.showChooseDialog(mySelf, llist, null, person_bloodsuger, "", null, 0, 0, "", "", "请选择血型", "one");
                break;
            case R.id.marital_status_layout:
                List<String> llist1 = new ArrayList<>();
                llist1.add("已婚");
                llist1.add("未婚");
                llist1.add("丧偶");
                llist1.add("离异");
                MyDataPickerUtils.showChooseDialog(mySelf, llist1, null, person_marital, "", null, 0, 0, "", "", "请选择婚姻状况", "one");
                break;
            case R.id.population_category_layout:
                List<String> llist2 = new ArrayList<>();
                llist2.add("城镇");
                llist2.add("农村");
                MyDataPickerUtils.showChooseDialog(mySelf, llist2, null, person_population, "", null, 0, 0, "", "", "请选择人口类别", "one");
                break;
            case R.id.occupation_layout:
                // The order here matches the codes "1" to "8" that submitInfo assigns to these
                // labels.
                String[] str1 = {"专业技术人员", "办事人员和有关人员", "商业服务业人员", "国家机关、党群组织、企业、事业单位负责人", "农、林、牧、渔、水利业生产人员", "生产、运输设备操作人员及有关人员", "军人", "其他从业人员"};
                List<String> llist3 = new ArrayList<>();
                for (int i = 0; i < str1.length; i++) {
                    llist3.add(str1[i]);
                }
                MyDataPickerUtils.showChooseDialog(mySelf, llist3, null, person_occupation, "", null, 0, 0, "", "", "请选择职业", "one");
                break;
            case R.id.expenditure_layout:
                String[] str5 = {"公费医疗", "自费", "低保"};
                List<String> llist5 = new ArrayList<>();
                for (int i = 0; i < str5.length; i++) {
                    llist5.add(str5[i]);
                }
                MyDataPickerUtils.showChooseDialog(mySelf, llist5, null, person_expenditure, "", null, 0, 0, "", "", "请选择支出类别", "one");
                break;
            case R.id.family_name_layout:
                // Nation labels are sent back as chosen, with no code mapping in submitInfo.
                String[] str6 = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族",
                        "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族", "高山族", "拉祜族",
                        "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛难族", "仡佬族",
                        "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "崩龙族", "保安族", "裕固族", "京族", "塔塔尔族",
                        "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族"};
                List<String> llist6 = new ArrayList<>();
                for (int i = 0; i < str6.length; i++) {
                    llist6.add(str6[i]);
                }
                MyDataPickerUtils.showChooseDialog(mySelf, llist6, null, person_family, "", null, 0, 0, "", "", "请选择民族", "one");
                break;
            case R.id.person_ut_height:
                List<String> llist4 = new ArrayList<>();
                // The loop end is exclusive, so heights run from 100 to 260, 161 entries in all.
                // "cm" is passed as the unit, and submitInfo splits it off again.
                for (int i = 100; i < 261; i++) {
                    llist4.add("" + i);
                }
                MyDataPickerUtils.showChooseDialog(mySelf, llist4, null, person_save_height, "", null, 70, 0, "cm", "", "请选择身高", "one");
                break;
            case R.id.person_ut_weight:
                List<String> llist7 = new ArrayList<>();
                // Weights run from 20 to 300, 281 entries, with "KG" passed as the unit that
                // submitInfo splits off.
                for (int i = 20; i < 301; i++) {
                    llist7.add("" + i);
                }
                MyDataPickerUtils.showChooseDialog(mySelf, llist7, null, person_save_weight, "", null, 50, 0, "KG", "", "请选择体重", "one");
                break;
            case R.id.person_ut_menstrual:
                // 时间日历
                MyDataPickerUtils.dataSelectPicker(this, DateUtil.getDateForString("2017-01-01"), person_save_menstrual);
                break;
        }
    }

    //相册或者摄像头选择
    private void selectPic() {
        // Item 0 takes a photo; any other item opens the gallery.
        final String[] items = {"拍照", "从相册选择"};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("请选择操作");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The camera permission is checked again through MPermissionUtils with request
                    // code 1; the answer comes through onRequestPermissionsResult.
                    MPermissionUtils.requestPermissionsResult(mySelf, 1, new String[]{Manifest.permission.CAMERA}
                            , new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    //创建File对象，用于存储拍照后的照片
                                    File outImage = new File(getExternalCacheDir(), "img.jpg");
                                    //启动相机程序
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (Build.VERSION.SDK_INT >= 24) {//判断如果是android7.0系统应用
                                        Uri imageUri = FileProvider.getUriForFile(mySelf, "com.solvivel.user.fileprovider", outImage);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    } else {
                                        //把File对象转化为Uri并启动动相机程序
                                        Uri imageUri = Uri.fromFile(outImage);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    }
                                    // Request code 6 is handled in onActivityResult, which
                                    // rebuilds the URI for the same cache file.
                                    startActivityForResult(intent, 6);
                                }

                                @Override
                                public void onPermissionDenied() {

                                    MPermissionUtils.showTipsDialog(mySelf);
                                }
                            });


                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    String IMAGE_TYPE = "image/*";
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_TYPE);
                    // Request code 7 brings the picked image URI back in the result data.
                    startActivityForResult(intent, 7);
                }
                // Dismisses the chooser after either choice, once the request has been started.
                alertDialog1.dismiss();
            }
        });
        alertDialog1 = listDialog.create();
        alertDialog1.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 6 and 7 both start a square 1:1, 500×500 crop into mImageUri with request code 8.
        // Code 8 means the crop finished and the bitmap can be read from mImageUri. Results that
        // are not RESULT_OK are ignored, and super is still called for every code.
        switch (requestCode) {
            case 6: //拍照
                if (resultCode == RESULT_OK) {
                    //将拍摄的照片显示出来
                    File outImage = new File(getExternalCacheDir() + "/img.jpg");
                    if (Build.VERSION.SDK_INT >= 24) {//判断如果是android7.0系统应用
                        Uri imageUri = FileProvider.getUriForFile(mySelf, "com.solvivel.user.fileprovider", outImage);
                        ImageUtil.cropPicture(mySelf, imageUri, mImageUri, 1, 1, 500, 500, 8);
                    } else {
                        //把File对象转化为Uri并启动动相机程序
                        Uri imageUri = Uri.fromFile(outImage);
                        ImageUtil.cropPicture(mySelf, imageUri, mImageUri, 1, 1, 500, 500, 8);
                    }
                }
                break;
            case 7: //打开相册
                if (resultCode == RESULT_OK && data != null) {
                    Uri localUri = data.getData();
                    // The gallery result carries the picked image URI; a null data intent skips
                    // the crop.
                    ImageUtil.cropPicture(mySelf, localUri, mImageUri, 1, 1, 500, 500, 8);
                }
                break;
            case 8://截图
                if (resultCode == RESULT_OK && data != null) {
                    showPicture();
                }
                break;
        }
        // Passed on for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the cropped image from mImageUri and shows it as a circle. It then saves a copy
     * under a freshly generated name in FileUtil's directory and uploads that copy on a new
     * thread. A null bitmap skips everything. If the saved copy cannot be found, only a toast is
     * shown.
     */
    private void showPicture() {
        if (mImageUri != null) {
            Bitmap bit = ImageUtil.getBitmap(this, mImageUri);
            if (bit != null) {
                ImageUtils.loadCircleBitmapImageView(mySelf, bit, person_head_image);

                // Replaces the crop file name with the name of the upload copy; the saved file and
                // the upload below both use this name.
                mPictureName = ImageUtil.getPictureName(".jpg");
                mPicturePath = FileUtil.getDirectory() + File.separator + mPictureName;
                FileUtil.saveBitmap(bit, mPictureName);

                //上传数据
                final File file = new File(FileUtil.getDirectory() + File.separator, mPictureName);
                if (!file.exists()) {
                    ToastTools.showShort(mySelf, "文件不存在!");
                    return;
                } else {
                    // The upload runs on a separate thread, so showPicture returns as soon as the
                    // thread starts.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The token goes in the form parameters; the image file is passed to
                            // post_file directly.
                            Map<String, String> params = new HashMap<>(); //创建Map 存放请求参数
                            params.put("token", Constant.getToken());
                            Map<String, File> fileParams = new HashMap<>(); //创建File 存放文件请求参数
                            fileParams.put("portrait", file);
                            UploadFilesUtils.post_file("https://api.example/MedicalIntelligentPlatform/mobile/update/user/portrait", params, file, mySelf);
                        }
                    }).start();//开启线程上传文件
                }
            }
        }
    }

    //-----------------------省市区的JSON解析工作--------------------------
    private void initJsonData() {//解析数据
        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         * */
        String JsonData = JsonFileReader.getJson(this, "province_data.json");//获取assets目录下的json文件数据

        // parseData returns an empty list when the asset cannot be parsed, so the loops below then
        // add nothing and the region picker has no entries.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // For each province i, one city list is added to options2Items and one list of area lists
        // to options3Items. This keeps all three lists aligned by province index.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null

                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {

                    // A single empty string keeps the third column non-empty for this city, so the
                    // picker's third index 0 stays valid.
                    City_AreaList.add("");//城区是空
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据

                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
            // Logs the number of cities handled for this province.
            Log.e(TAG, "" + Province_AreaList.size());
        }

    }

    /**
     * Parses the text as a JSON array and converts each object with Gson. Any exception, including
     * a non-object element giving null, stops the loop and returns the entries converted so far.
     * An unparsable string gives an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }


    /**
     * Callback from SingleChoicDialog; writes the chosen labor intensity into its TextView.
     */
    @Override
    public void onsure(String msg) {
        person_save_intensity.setText(msg);
    }


    /**
     * Appends the token to the scanned text and posts to it as a URL. On code "1" it stores the
     * hospital id under "hosid", fetches the hospital name, and opens MainActivity. On "-1" it
     * shows a server error. Empty input shows the scan-failure toast, and no request is sent.
     */
    private void BoundHospital(String temp_data) {
        //扫描二维码绑定医院
        if (!TextUtils.isEmpty(temp_data)) {
            String final_url_string = temp_data + "&token=" + Constant.getToken();
            OkHttpUtils.post()
                    .url(final_url_string)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG, response.toString());
                            if (response != null && response.length() > 0) {
                                Bean bean = new Gson().fromJson(response, Bean.class);
                                if (TextUtils.equals(bean.getCode(), "1")) {
                                    ToastTools.showShort(mySelf, "医院绑定成功！");
                                    MSharePrefsUtil.storePrefs("hosid", bean.getHosId(), mySelf, "solvivel_login_save");
                                    gethosName(bean.getHosId());
                                    Intent intent = new Intent(mySelf, MainActivity.class);
                                    startActivity(intent);
                                } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                    ToastTools.showShort(mySelf, "服务器异常！");
                                }
                            }
                        }
                    });

        } else {
            ToastTools.showShort(mySelf, "二维码扫描失败！");
        }
    }

    /**
     * 根据hos_id，获取医院名
     */
    private void gethosName(String hos_id) {
        if (!TextUtils.isEmpty(hos_id)) {
            String url = "https://api.example/MedicalIntelligentPlatform/mobile/api/getHospitalInfoByHosId";
            OkHttpUtils.post()
                    .url(url)
                    .addParams("token", Constant.getToken())
                    .addParams("hos_id", hos_id)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, String.valueOf(e.getMessage()));

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG, response.toString());
                            if (response != null && response.length() > 0) {
                                CommonBean bean = new Gson().fromJson(response, new TypeToken<CommonBean<Bean>>() {
                                }.getType());
                                if (TextUtils.equals(bean.getCode(), "1")) {
                                    // The TypeToken makes getBean return a Bean, which is cast to
                                    // read the hospital name.
                                    MSharePrefsUtil.storePrefs("hosname", ((Bean) bean.getBean()).getHosName(), mySelf, "solvivel_login_save");
                                } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                    ToastTools.showShort(mySelf, "服务器异常！");
                                } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                    ToastTools.numberLogin(mySelf);
                                }
                            }
                        }
                    });
        } else {
            ToastTools.showShort(mySelf, "获取医院信息条件不足！");
        }
    }


    /**
     * 保存个人资料
     */
    public void submitInfo() {
        String sName = person_save_name.getText().toString().trim();
        if (TextUtils.isEmpty(sName)) {
            ToastTools.showShort(mySelf, "请输入名称！");
            return;
        }

        String email = person_email.getText().toString().trim();
        if (!TextUtils.isEmpty(email) && !FileUtil.isEmailNO(email)) {
            ToastTools.showShort(mySelf, "邮箱格式不正确！");
            return;
        }
        String password = person_email_password.getText().toString().trim();
        if (!TextUtils.isEmpty(password)) {
            // The unedited mask sends pword from the server as is; any new text is sent as its MD5
            // digest. An empty field is sent empty.
            if (TextUtils.equals("******", password)) {
                password = pword;
            } else {
                password = MD5.getInstance().getMD5(password);
            }
        }

        String birthday = person_save_time.getText().toString().trim();
        if (TextUtils.isEmpty(birthday) || TextUtils.equals(birthday, "未设置")) {
            ToastTools.showShort(mySelf, "出生日期不能为空！");
            return;
        }

        String IdentityCode = person_id_num.getText().toString().trim();
        if (!TextUtils.isEmpty(IdentityCode)) {
            try {
                // A non-empty message means the number failed validation and is shown as the
                // toast. An exception inside the validator is logged, and saving continues.
                String testCode = IDCardValidate.IDCardValidate(IdentityCode);
                if (!TextUtils.isEmpty(testCode)) {
                    ToastTools.showShort(mySelf, testCode);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String sWeight = person_save_weight.getText().toString().trim();
        if (TextUtils.isEmpty(sWeight) || TextUtils.equals(sWeight, "未设置")) {
            ToastTools.showShort(mySelf, "体重不能为空！");
            return;
        }

        // "70KG" becomes "70"; element 0 is what gets sent as the weight.
        String WeightItem[] = sWeight.split("KG");

        String sheight = person_save_height.getText().toString().trim();
        if (TextUtils.isEmpty(sheight) || TextUtils.equals(sheight, "未设置")) {
            ToastTools.showShort(mySelf, "身高不能为空！");
            return;
        }
        String HeightItem[] = sheight.split("cm");

        String sMentrual = person_save_menstrual.getText().toString().trim();
        if (!TextUtils.isEmpty(sMentrual) && !TextUtils.equals(sMentrual, "未设置")) {
            // A chosen date "2017-01-01" is sent as "2017-01-01 00:00:00"; an empty or "未设置" value
            // is sent as "".
            sMentrual = sMentrual + " 00:00:00";
        } else {
            sMentrual = "";
        }

        String bloodsuger = person_bloodsuger.getText().toString().trim();
        if (TextUtils.equals(bloodsuger, "未设置")) {
            bloodsuger = "";
        }

        // Labels map to "0"–"3" as loadData decodes them; a label outside the four cases is sent
        // unchanged.
        String marital = person_marital.getText().toString().trim();
        if (!TextUtils.isEmpty(marital) && !TextUtils.equals(marital, "未设置")) {
            switch (marital) {
                //0：已婚，1：未婚，2：丧偶，3：离异
                case "已婚":
                    marital = "0";
                    break;
                case "未婚":
                    marital = "1";
                    break;
                case "丧偶":
                    marital = "2";
                    break;
                case "离异":
                    marital = "3";
                    break;
            }
        } else {
            marital = "";

        }

        String population = person_population.getText().toString().trim();
        // "城镇" is sent as "0" and "农村" as "1"; any other text, empty included, passes through
        // unchanged.
        if (!TextUtils.equals(population, "未设置")) {
            //人口类型0城镇，1农村
            switch (population) {
                case "城镇":
                    population = "0";
                    break;
                case "农村":
                    population = "1";
                    break;
            }
        } else {
            population = "";

        }

        // These eight labels map to "1" through "8" in the order the occupation picker lists them;
        // unmatched text is sent as is.
        String occupation = person_occupation.getText().toString().trim();
        if (!TextUtils.equals(occupation, "未设置")) {
            switch (occupation) {
                case "专业技术人员":
                    occupation = "1";
                    break;
                case "办事人员和有关人员":
                    occupation = "2";
                    break;
                case "商业服务业人员":
                    occupation = "3";
                    break;
                case "国家机关、党群组织、企业、事业单位负责人":
                    occupation = "4";
                    break;
                case "农、林、牧、渔、水利业生产人员":
                    occupation = "5";
                    break;
                case "生产、运输设备操作人员及有关人员":
                    occupation = "6";
                    break;
                case "军人":
                    occupation = "7";
                    break;
                case "其他从业人员":
                    occupation = "8";
                    break;
            }
        } else {
            occupation = "";

        }

        String expenditure = person_expenditure.getText().toString().trim();
        //1：公费医疗，2：自费，3：低保
        if (!TextUtils.equals(expenditure, "未设置")) {
            switch (expenditure) {
                case "公费医疗":
                    expenditure = "1";
                    break;
                case "自费":
                    expenditure = "2";
                    break;
                case "低保":
                    expenditure = "3";
                    break;
            }
        } else {
            expenditure = "";
        }

        String nation = person_family.getText().toString().trim();
        if (TextUtils.equals(nation, "未设置")) {
            nation = "";

        }

        String hosname = person_bind_hos.getText().toString();
        // When a hospital name is shown, the stored "hosid" is sent instead of the name, and a
        // missing id becomes "". The placeholder sends "".
        if (!TextUtils.equals(hosname, "未设置")) {
            hosname = Constant.getSpValue(mySelf, "hosid");
            if (TextUtils.isEmpty(hosname)) {
                hosname = "";
            }
        } else {
            hosname = "";
        }


        // 0是女，1是男
        String sex = "1";
        // A checked box means female and sends "0"; unchecked sends "1", matching how loadData
        // sets the box.
        if (person_select_sex.isChecked()) {
            sex = "0";
        }


        // "30%" splits to ["30"], so "30" is sent. Text whose split does not give exactly one part
        // is sent unchanged.
        String extentStr = tv_extent.getText().toString();
        if (extentStr.contains("%")) {
            String[] split = extentStr.split("%");
            if (split.length == 1) {
                extentStr = split[0];
            }
        }

        // Final copies so the response callback can store the sex and password after the request
        // returns.
        final String msex = sex;
        final String final_psw = password;

        String url = "https://api.example/MedicalIntelligentPlatform/mobile/update/user";
        // Every value goes as a form field. address comes from city, which loadData or the region
        // picker set, not from the region TextView.
        OkHttpUtils.post()
                .url(url)
                .addParams("token", Constant.getToken())
                .addParams("nick_name", sName)//用户名
                .addParams("sex", sex)
                .addParams("email", email)
                .addParams("birthday", birthday)
                .addParams("password", final_psw)//密码

                .addParams("identity_code", IdentityCode)
                .addParams("weight", WeightItem[0])
                .addParams("height", HeightItem[0])
                .addParams("address", city)
                .addParams("last_day_string", sMentrual)

                .addParams("blood_type", bloodsuger)
                .addParams("marriage", marital)
                .addParams("people_type", population)
                .addParams("business_id", occupation)
                .addParams("paytype_id", expenditure)
                .addParams("nation", nation)
                .addParams("hos_id", hosname)
                .addParams("extent", extentStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(mySelf, "保存失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && response.length() > 0) {
                            Bean bean = new Gson().fromJson(response, Bean.class);
                            // On success the rate is recomputed from the saved fields and the
                            // height is cached in metres, e.g. "175" becomes 1.75. Password, name,
                            // sex and age are cached as well. The screen finishes only on this
                            // code; every other code keeps the form open so the user can retry.
                            if (TextUtils.equals(bean.getCode(), "1")) {
                                ToastTools.showShort(mySelf, "保存成功！");
                                //计算基础代谢率
                                calculationBMR();
                                //经常性修改的参数，要进行
                                if (!TextUtils.isEmpty(person_save_height.getText().toString()) && !TextUtils.equals(person_save_height.getText().toString(), "未设置")) {
                                    // HeightItem[0] was split from the height text before sending,
                                    // so it holds digits only, as chosen from the picker or loaded
                                    // by loadData.
                                    float dheigth = Float.parseFloat(HeightItem[0]) / 100;//身高
                                    Constant.setSpValue(mySelf, "heigth", String.valueOf(dheigth));
                                    Constant.setSpValue(mySelf, "user_password", final_psw);
                                    Constant.setSpValue(mySelf, "user_name", person_save_name.getText().toString().trim());
                                    Constant.setSpValue(mySelf, "user_sex", msex);//人的性别(1:男，0:女)
                                    String strTime = person_save_time.getText().toString().trim();
                                    if (!TextUtils.isEmpty(strTime)) {
                                        // Falls back to 1 when getAge throws, so "user_age" is
                                        // always written once a birthday is present.
                                        int iage = 1;//年龄
                                        try {
                                            iage = FormulaUtils.getAge(strTime);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Constant.setSpValue(mySelf, "user_age", String.valueOf(iage));//人的年龄
                                    }
                                }
                                finish();
                            } else if (TextUtils.equals(bean.getCode(), "3")) {
                                ToastTools.showShort(mySelf, "邮箱已存在！");
                            } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                ToastTools.numberLogin(mySelf);
                            } else {
                                ToastTools.showShort(mySelf, "保存失败!");
                            }
                        }
                    }
                });
    }


    /**
     * Server-side password captured in loadData; submitInfo resends it when the mask "******" is
     * left untouched.
     */
    private String pword = "";
    /**
     * Address sent on save; set from the server in loadData and replaced by each region pick.
     */
    String city = "";

    /**
     * Offers "1%" to "100%", so list index i stands for value i+1. The dialog opens at
     * extentIndex. A pick stores the new index and writes the label, e.g. "45%" at index 44, which
     * submitInfo later strips to "45".
     */
    public void selectExtent(View view) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            list.add(i + "%");
        }

        DataPickerDialog dialog = new DataPickerDialog.Builder(mySelf)
                .setData(list, null, "请选择心率范围", "one")
                .setSelection(extentIndex, extentIndex)
                .setTitle("取消")
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String oneData, String twoData, int id) {

                    }

                    @Override
                    public void onOneSelected(String oneData, int id) {
                        extentIndex = id;
                        tv_extent.setText(oneData);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Zero-based position in the 1–100 list; set by loadData from the server value and updated by
     * each pick in selectExtent.
     */
    int extentIndex = 0;

}
