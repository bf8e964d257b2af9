/*
 * Opens one of two report web pages for a report object handed over by the caller, under a fixed
 * title with a back button.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;

public class InteractiveReportActivity extends TopBarBaseActivity {
   InteractiveReportActivity mySelf = InteractiveReportActivity.this;
   CommonList report;
   /**
    * The CommonList travels as a serializable intent extra and is read back in init.
    */
   public static void getInstance(Activity activity, CommonList reportUrl) {
      Intent intent = new Intent(activity, InteractiveReportActivity.class);
      intent.putExtra("bean", reportUrl);
      activity.startActivity(intent);
   }

   @Override
   protected int getContentView() {
      return R.layout.activity_interactive_list;
   }

   @Override
   protected void init(Bundle savedInstanceState) {
      setTitle("查看报告");
      setTopLeftButton(new TopBarBaseActivity.OnClickListener() {
         @Override
         public void onClick() {
            finish();
         }
      });
      // report stays null if the screen was started without the bean extra, and both report
      // methods read from it.
      report = (CommonList) getIntent().getSerializableExtra("bean");
   }

   /**
    * The View parameter fits a layout onClick handler. Both report methods pass an empty title to
    * the web view, this one with the psychological report URL and sportReport with the sport one.
    */
   public void psychologicalReport(View view) {
      WebViewActivity.getInstance(mySelf, "", report.getPsychologicalReportUrl());
   }

   public void sportReport(View view) {
      WebViewActivity.getInstance(mySelf, "", report.getSportReportUrl());
   }

}
