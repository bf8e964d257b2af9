/*
 * Shows a layout with two image views and loads one fixed remote picture into the second through
 * ImageUtils.
 */
package com.solvivel.user.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.solvivel.user.R;
import com.solvivel.user.utils.ImageUtils;

public class CharDemoActivity extends AppCompatActivity{

    private ImageView image111;
    private ImageView image222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_char_demo);

        image111 = (ImageView) findViewById(R.id.image111);
        image222 = (ImageView) findViewById(R.id.image222);

        String url = "http://203.0.113.10:8080/upload/advertisementPic/1505448286985/%E5%BE%AE%E4%BF%A1%E5%9B%BE%E7%89%87_20170914155215.jpg";
        // The first view is looked up but never given an image, so it shows only what the layout
        // itself sets.
        ImageUtils.loadImageView(this,url,image222);
    }

}
