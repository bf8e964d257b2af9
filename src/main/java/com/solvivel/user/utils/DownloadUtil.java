/*
 * Downloads a file over HTTP into a folder on external storage, and for app updates it drives a
 * progress dialog and then starts the package installer. download enqueues the request on the
 * shared OkHttp client. Its callback runs off the main thread, streams the body to disk in
 * 2048-byte chunks, and reports to an OnDownloadListener in this order: total size in whole
 * megabytes, progress after each chunk, then success or failure. downLoadApk supplies a listener
 * that posts every report to the UI thread, sizes and advances the dialog, and on success picks an
 * install intent by API level. Callers reach the single instance through get().
 */
package com.solvivel.user.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.vise.utils.handler.HandlerUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File download tool class
 */
public class DownloadUtil {
    /**
     * Created on the first get() call and returned by every later call, so all downloads share one
     * instance.
     */
    private static DownloadUtil downloadUtil;
    /**
     * Downloads go through the same client instance that OkHttpUtils uses, not a separately
     * configured one.
     */
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
    }

    /**
     * The callback after the file download is complete
     * 文件下载完成后的回调
     */
    public interface OnDownloadListener {
        /**
         * File download is complete
         * 文件下载完成
         *
         * @param file file 文件
         */
        void onDownloadSuccess(File file);

        /**
         * Download progress in MB
         * 下载进度 单位M
         *
         * @param progress
         */
        void onDownloading(int progress);

        /**
         * Download failed
         * 下载失败
         */
        void onDownloadFailed();

        /**
         * File size in MB
         * 文件大小 单位M
         *
         * @param length
         */
        void onDownloadLendth(long length);
    }

    /**
     * Download files
     * 下载文件
     *
     * @param url               url
     * @param saveDir           Save directory  保存的目录名称
     * @param listener          Callback
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the call on OkHttp's worker threads, so every listener method below is
        // invoked off the main thread; any UI work must be posted, as downLoadApk does.
        okHttpClient.newCall(request).enqueue(new Callback() {
            // Only transport-level problems such as no connection, a timeout or a cancelled call
            // arrive here; HTTP error statuses come through onResponse.
            @Override public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }
            @Override public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                // Each read fills at most these 2048 bytes, which sets how often onDownloading
                // fires.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status is turned into an IOException so the catch below reports it
                    // through onDownloadFailed like any other error.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code " + response.code());
                    }
                    String fileLocalPath = isExistDir(saveDir);
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, and -1 / 1024 / 1024
                    // truncates to 0. Otherwise the byte count is truncated to whole megabytes,
                    // e.g. 5,500,000 bytes gives 5.
                    long total = response.body().contentLength();
                    long totalLength = total/1024/1024;
                    listener.onDownloadLendth(totalLength);
                    // The file is named after the URL's last path segment; FileOutputStream
                    // truncates an existing file of that name, so a repeat download overwrites it.
                    File file = new File(fileLocalPath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // The cumulative byte count is truncated to megabytes after every chunk, so
                    // the same value repeats across many calls; e.g. after 3,200,000 bytes it
                    // reports 3.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int del = (int) (sum/1024/1024);
                        listener.onDownloading(del);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any exception in the try block lands here, including one thrown by a
                    // listener callback such as onDownloadSuccess, and is reported as a failure.
                    listener.onDownloadFailed();
                } finally {
                    // The streams are closed in separate try blocks so that a failure closing one
                    // still lets the other close; close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Make sure that the directory exists
     * 判断文件夹是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With saveDir "download" this resolves to a download folder directly under the
            // external storage root.
            File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
            // mkdirs returns false both when the folder already exists and when it cannot be made;
            // in both cases createNewFile is tried, and it does nothing if the path already
            // exists.
            if (!downloadFile.mkdirs()) {
                downloadFile.createNewFile();
            }
            String savePath = downloadFile.getAbsolutePath();
            Log.e("savePath",savePath);
            return savePath;
        }
        return null;
    }

    /**
     * Get the file name from the address
     * 通过地址获取文件名
     */
    private String getNameFromUrl(String url) {
        // Keeps the text after the last '/', e.g. ".../files/app.apk" gives "app.apk"; a string
        // with no '/' gives -1 + 1 = 0 and is returned whole.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public void downLoadApk(final Activity activity, String serviceUrl){
        // The dialog is shown before the request starts. Because it cannot be cancelled by the
        // user, it closes only from onDownloadSuccess or onDownloadFailed.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("更新中......");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//水平进度条
        // Progress and max are whole megabytes, which matches the units the listener reports.
        progressDialog.setProgressNumberFormat("%1d M /%2d M");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);//设置不可取消
        progressDialog.show();
        String path = "download";
        downloadUtil.get().download(serviceUrl, path, new DownloadUtil.OnDownloadListener() {
            @Override public void onDownloadSuccess(final File file) {
                // 下载完成，进行相关逻辑操作
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // The dialog is dismissed before any install screen opens.
                        progressDialog.cancel();   //取消进度条显示
                        if (Build.VERSION.SDK_INT >= 24) {  //判读版本是否在7.0以上
                            if (Build.VERSION.SDK_INT >= 26) {  //判读版本是否在8.0以上
                                //判断是否有未知应用安装的权限
                                boolean b = activity.getPackageManager().canRequestPackageInstalls();
                                // On API 26+ the app needs the unknown-sources install permission.
                                // Without it, the user is sent to that settings screen and no
                                // install starts here; the outcome reaches the activity's
                                // onActivityResult with request code 10001.
                                if(!b){
                                    Uri packageURI = Uri.parse("package:"+ activity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
                                    activity.startActivityForResult(intent,10001);
                                }else{
                                    // The authority must match a FileProvider declared in the
                                    // manifest whose paths cover the download folder, or
                                    // getUriForFile throws IllegalArgumentException.
                                    Uri apkUri = FileProvider.getUriForFile(activity, "com.solvivel.user.fileprovider", file);
                                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    Intent install = new Intent(Intent.ACTION_VIEW);
                                    // setFlags replaces all flags, so it must come before the read
                                    // grant, which is added afterwards with addFlags.
                                    install.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK) ;
                                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    install.setDataAndType(apkUri,
                                            "application/vnd.android.package-archive");
                                    activity.startActivity(install);
                                }
                            } else {
                                // Same content-URI install as the API 26+ branch, but without the
                                // unknown-sources check.
                                Uri apkUri = FileProvider.getUriForFile(activity, "com.solvivel.user.fileprovider", file);
                                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                Intent install = new Intent(Intent.ACTION_VIEW);
                                install.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK) ;
                                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                install.setDataAndType(apkUri,
                                        "application/vnd.android.package-archive");
                                activity.startActivity(install);
                            }
                        } else {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(install);
                        }
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                // The dialog must only be touched on the main thread, while this callback runs on
                // OkHttp's worker thread.
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(progress);
                  }
                });
            }

            @Override
            public void onDownloadFailed() {
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure closes the dialog and shows a short toast; nothing is retried.
                        progressDialog.cancel();
                        Toast.makeText(activity,"下载失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onDownloadLendth(final long length) {
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The max is the total size in megabytes cast to int; an unknown length
                        // arrives as 0.
                        progressDialog.setMax((int) length);
                    }
                });
            }
        });
    }
}
