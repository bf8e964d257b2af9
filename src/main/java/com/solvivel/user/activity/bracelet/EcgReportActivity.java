/*
 * Replays an ECG recording passed in as one string extra onto an EcgReportView, with a progress
 * dialog while it runs. initData turns the string into sample strings with the view's getData and
 * schedules update 100 ms later. update builds the dialog and starts UpdateTextTask, whose
 * background loop parses each sample and posts it through mHandler. The view is therefore only
 * touched on the main thread. The dialog's progress tracks the loop index, and the dialog is
 * closed when the task finishes.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.solvivel.user.R;
import com.zjw.zhbraceletsdk.ui.EcgReportView;

public class EcgReportActivity extends AppCompatActivity {

    private final String Tag = "EcgReportActivity.class";

    public static final String PRESENTATION_PUT_ECG_DATA = "presentation_put_ecg_data";

    private EcgReportView ecg_peport_view;

    private static final int MSG_DATA_ECG = 1;

    private Handler mHandler;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there.
     */
    private Handler myHandler = new Handler();

    private String[] ecg_data = null;

    public static void getInstance(Activity activity, String ecgData) {
        Intent intent = new Intent(activity, EcgReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PRESENTATION_PUT_ECG_DATA, ecgData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecgreport);

        ecg_report_init();
        handler_init();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void ecg_report_init() {
        ecg_peport_view = (EcgReportView) findViewById(R.id.ecg_peport_view);
    }

    void initData() {
        // Relies on the extras bundle that getInstance always attaches.
        String strDate = getIntent().getExtras().getString(PRESENTATION_PUT_ECG_DATA);
        // A null or empty string leaves ecg_data null and returns before update is scheduled, so
        // the dialog and task never start.
        if (strDate == null || strDate.equals("")) {
            Toast.makeText(this, getString(R.string.no_ecg_data), Toast.LENGTH_SHORT).show();
            return;
        }
        ecg_data = ecg_peport_view.getData(strDate);
        // update runs on the main thread 100 ms after this call.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, 100);
    }

    void handler_init() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DATA_ECG:
                        // Unboxes the Float that sendEcgDate autoboxed into msg.obj.
                        float datECG = (Float) msg.obj;
                        ecg_peport_view.setLinePoint(datECG);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Called from the task's background thread. Sending through mHandler makes setLinePoint run on
     * the main thread, in send order.
     */
    void sendEcgDate(float datECG) {
        Message msg = new Message();
        msg.what = MSG_DATA_ECG;
        msg.obj = datECG;
        mHandler.sendMessage(msg);
    }

    private void update() {
        progressDialog = new ProgressDialog(EcgReportActivity.this);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setTitle(getString(R.string.generating_report));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum is the sample count, which matches the last value onProgressUpdate sets.
        progressDialog.setMax(ecg_data.length);
        progressDialog.setCancelable(false);
        UpdateTextTask updateTextTask = new UpdateTextTask(EcgReportActivity.this);
        updateTextTask.execute();
    }

    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;

        UpdateTextTask(Context context) {
            this.context = context;

        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Integer result) {
            Toast.makeText(context, getString(R.string.report_generation_completed), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Adds 1 to the zero-based index, so with 500 samples the last index, 499, shows as
            // 500 of 500.
            progressDialog.setProgress(progress[0] + 1);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // Each sample is parsed with Float.valueOf, so a non-numeric entry throws
            // NumberFormatException on the background thread.
            for (int i = 0; i < ecg_data.length; ++i) {
                sendEcgDate(Float.valueOf(ecg_data[i]));
                publishProgress(i);
            }
            return null;
        }
    }

    ProgressDialog progressDialog;
}
