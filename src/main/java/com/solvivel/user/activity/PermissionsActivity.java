/*
 * Shows a permissions screen of six rows, and a tap on any row opens the system's app-details
 * settings page for this app, where the user grants or revokes permissions. init wires the top bar
 * and the rows in initView, then calls initData, which does nothing. The back button in the top
 * bar closes the screen.
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.utils.AppUtil;

public class PermissionsActivity extends TopBarBaseActivity {
    /**
     * All six rows get the same handler, so no row does anything different from the others.
     */
    private RelativeLayout rlPermissions1, rlPermissions2, rlPermissions3, rlPermissions4, rlPermissions5,rlPermissions6;
    /**
     * Same object as this. goPage passes it as the Context for looking up the package name.
     */
    PermissionsActivity mySelf = this;

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        initData();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_permissions;
    }

    protected void initView(){
        // The title text reads "permission management".
        setTitle("权限管理");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        rlPermissions1 = (RelativeLayout) findViewById(R.id.rl_permissions_1);
        rlPermissions2 = (RelativeLayout) findViewById(R.id.rl_permissions_2);
        rlPermissions3 = (RelativeLayout) findViewById(R.id.rl_permissions_3);
        rlPermissions4 = (RelativeLayout) findViewById(R.id.rl_permissions_4);
        rlPermissions5 = (RelativeLayout) findViewById(R.id.rl_permissions_5);
        rlPermissions6 = (RelativeLayout) findViewById(R.id.rl_permissions_6);
//        权限
        rlPermissions1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPage();
            }
        });
        rlPermissions2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPage();
            }
        });
        rlPermissions3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPage();
            }
        });
        rlPermissions4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPage();
            }
        });
        rlPermissions5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPage();
            }
        });
        rlPermissions6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPage();
            }
        });
    }
    protected void initData() {

    }
    /**
     * ACTION_APPLICATION_DETAILS_SETTINGS needs a URI of the form "package:<name>" to open the
     * page of one app. A package name p gives the URI package:p. Each row calls this with no
     * arguments, so every row lands on the same settings page.
     */
    public void goPage(){
        Uri packageURI = Uri.parse("package:" + AppUtil.getInstance().getPackageName(mySelf));
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }
}
