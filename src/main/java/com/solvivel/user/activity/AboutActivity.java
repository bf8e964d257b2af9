/*
 * Builds the about screen: a title bar with a back button, a hotline line rendered from HTML, two
 * rows that open web pages in WebViewActivity, a hotline row and an update row. The hotline row
 * shows a confirm popup, then asks MPermissionUtils for CALL_PHONE and places the call once it is
 * granted; onRequestPermissionsResult must forward results for that listener to fire. The update
 * row posts the token to the server, parses a CommonBean<AppVersionUpdate>, keeps it in appUpdate
 * and hands it to UpdateAppUtils when the version string differs. A separate install path checks
 * the unknown-sources permission and resumes in onActivityResult under request code 10001, reading
 * the stored appUpdate.
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.AppVersionUpdate;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.AppUtil;
import com.solvivel.user.utils.DownloadUtil;
import com.solvivel.user.utils.MPermissionUtils;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import model.UiConfig;
import model.UpdateConfig;

import okhttp3.Call;

import update.UpdateAppUtils;

public class AboutActivity extends TopBarBaseActivity{

    private static final String TAG = "AboutActivity";
    private LinearLayout ll_yinsizhengce;
    private LinearLayout ll_fuwutiaokuan;
    private LinearLayout ll_rjianshengji;
    private LinearLayout ll_kefurexian;
    private TextView version_number;
    //客服热线
    TextView tv_mobile;

    /**
     * Outer reference used inside the anonymous listeners and callbacks below, where this would
     * name the listener rather than the activity.
     */
    AboutActivity mySelf=this;
    /**
     * Last update info parsed in getUpdateInfo; onActivityResult reads its download URL, so it has
     * to be set before a request 10001 result comes back.
     */
    AppVersionUpdate appUpdate;
    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.setting_about)); // 设置标题
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
    }
    private void initView(){
        tv_mobile =findViewById(R.id.tv_mobile);
        // The &nbsp; entities put two spaces between the label and the number, and the font tag
        // colours only the number red once Html.fromHtml turns the markup into styled text.
        String mobile = "客服热线<font color='#FF0000'>&nbsp;&nbsp;"+ Constant.mobile+"</font>";
        tv_mobile.setText(Html.fromHtml(mobile));
        //隐私政策
        ll_yinsizhengce=findViewById(R.id.ll_yinsizhengce);
        ll_yinsizhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same WebViewActivity helper opens both policy pages, each time with an empty
                // string as its second argument.
                WebViewActivity.getInstance(mySelf,"","https://portal.example/upload/clause/solvivel_privacy_policy.html");
            }
        });
        //服务条款
        ll_fuwutiaokuan=findViewById(R.id.ll_fuwutiaokuan);
        //软件升级
        ll_rjianshengji=findViewById(R.id.ll_rjianshengji);
        //客服热线
        ll_kefurexian=findViewById(R.id.ll_kefurexian);
        ll_fuwutiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //H5
                WebViewActivity.getInstance(mySelf,"","https://portal.example/upload/clause/solvivel_argeement.html");
            }
        });
        ll_rjianshengji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUpdateInfo();
            }
        });
        ll_kefurexian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认后申请拨号权限并拨打客服热线
                new XPopup.Builder(mySelf)
                        .asConfirm("提示", "您确定要拨打客服热线" + Constant.mobile + "？", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 1 ties this request to the result that
                                // onRequestPermissionsResult forwards to MPermissionUtils, which
                                // then calls one of the two methods below.
                                MPermissionUtils.requestPermissionsResult(mySelf, 1, new String[]{"android.permission.CALL_PHONE"}, new MPermissionUtils.OnPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // ACTION_CALL starts the call directly instead of opening
                                        // the dialer, which is why the CALL_PHONE grant has to
                                        // come first.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constant.mobile));
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        // On denial no call is made; MPermissionUtils shows its
                                        // tips dialog instead.
                                        MPermissionUtils.showTipsDialog(mySelf);
                                    }
                                });
                            }
                        }, null, false)
                        .show();
            }
        });
        version_number=findViewById(R.id.version_number);
        // App name and version code are concatenated directly, with no space between them.
        version_number.setText(Constant.getAppName(mySelf)+Constant.getVersionCode(mySelf));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding is required: without it the listener registered in the hotline row never
        // learns whether CALL_PHONE was granted.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //查询升级
    private void getUpdateInfo(){
        // Posts only the login token. A failure reaches onError, which logs it and shows a retry
        // toast; nothing else changes on screen.
        OkHttpUtils.post()
                .url("https://portal.example/MedicalIntelligentPlatform/mobile/api/app/getAppUpdateInfo")
                .addParams("token", Constant.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG,"getAppUpdateInfo failed",e);
                        ToastTools.showShort(mySelf,"检查更新失败,请稍后重试");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Log.e(TAG,s);
                        // A null or empty body is ignored without any toast.
                        if (s!=null&&s.length()>0){
                            Gson gson = new Gson();
                            CommonBean<AppVersionUpdate> commonBean = gson.fromJson(s, new TypeToken<CommonBean<AppVersionUpdate>>() {
                            }.getType());
                            // Only code "1" counts as success; "-1" and any other code leave the
                            // screen unchanged.
                            if (TextUtils.equals(commonBean.getCode(),"1")) {
                                appUpdate=commonBean.getDataBean();
                                // A success without a data object also ends here with no feedback.
                                if (appUpdate!=null){
                                    //软件升级提示框
                                   if (TextUtils.equals(Constant.getVersionCode(mySelf),appUpdate.getAndroidVersion())){
                                       //最新版本
                                       ToastTools.showShort(mySelf,"最新版本!");
                                   }else{
                                       // Reached whenever the installed version string and the
                                       // server's androidVersion differ at all; the two are
                                       // compared for equality, not ordered, so any mismatch
                                       // offers the update.
                                       updateDialog(appUpdate);//提示升级框
                                   }
                                }
                            }else if (TextUtils.equals(commonBean.getCode(),"-1")) {
                            }
                        }
                    }
                });
    }
    private void updateDialog(AppVersionUpdate appUpdate){
        //升级提示框
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setNotifyImgRes(R.mipmap.app_logo_round);//通知栏图标
        // The saved APK name is AppUtil's app name and version name for this context, joined with
        // no separator.
        updateConfig.setApkSaveName(AppUtil.getInstance().getAppName(mySelf)+AppUtil.getInstance().getVersionName(mySelf));//保存在本地的名称
        // Force is turned on whenever getCompelUpdate() returns anything other than 1; a value of
        // 1 leaves UpdateConfig's default in place.
        if (appUpdate.getCompelUpdate()!=1){
            updateConfig.setForce(true);
        }
        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("PLENTIFUL");
        uiConfig.setUpdateBtnBgColor(mySelf.getResources().getColor(R.color.base_bg_green));
        uiConfig.setUpdateLogoImgRes(R.mipmap.app_logo_round);
        // The library receives the download URL and the description text from the server response,
        // and shows the dialog when update() is called.
        UpdateAppUtils
                .getInstance()
                .apkUrl(appUpdate.getAndroidVersionDownload())
                .updateTitle("版本更新")
                .updateContent(appUpdate.getAndroidVersionInfo())
                .uiConfig(uiConfig)
                .updateConfig(updateConfig)
                .update();
    }
    /**
     * Decides whether the APK can be downloaded now or the user must first allow installs from
     * unknown sources. Below Android 8.0 both branches download at once; from 8.0 on,
     * canRequestPackageInstalls decides, and a refusal opens this package's unknown-sources
     * settings page.
     */
    private void getDonloadPermission(AppVersionUpdate appUpdate){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){//android 8.0引导
                boolean b = getPackageManager().canRequestPackageInstalls();
                if (b) {
                    //安装软件
                    DownloadUtil.get().downLoadApk(mySelf, appUpdate.getAndroidVersionDownload());
                } else {
                    //请求安装未知应用来源的权限
                    Uri packageURI = Uri.parse("package:" + mySelf.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    // 10001 must match the case in onActivityResult, which continues the download
                    // when the user comes back.
                    startActivityForResult(intent, 10001);
                }
            }else{
                //安装软件
                DownloadUtil.get().downLoadApk(mySelf, appUpdate.getAndroidVersionDownload());
            }
        }else{
            //安装软件
            DownloadUtil.get().downLoadApk(mySelf, appUpdate.getAndroidVersionDownload());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10001 is handled; any other request code falls through with no action.
        switch (requestCode) {
            case 10001:
                //判断是否授权安装未知来源应用
                if (resultCode==RESULT_OK){
                    //安装软件
                    DownloadUtil.get().downLoadApk(mySelf, appUpdate.getAndroidVersionDownload());
                }else{
                    // Without the unknown-sources grant the APK cannot be installed, so the screen
                    // explains this and closes.
                    ToastTools.showShort(mySelf,"未打开'安装未知来源'开关,无法安装,请打开后重试");
                    mySelf.finish();
                }
                break;
        }
    }
}
