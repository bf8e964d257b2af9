/*
 * Queues a download of the given URL with the system DownloadManager into the external storage
 * root, shows a start toast and returns the request id.
 */
package com.solvivel.user.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class DownloadManagerUtil {
    public static long Down(Context context, String downUrl) {
        Uri uri = Uri.parse(downUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("视频下载...");

        // 获取文件名称
        String[] splitUrl = downUrl.split("/");
        // The file name is the text after the last slash, including any query string; split drops
        // trailing empty segments, so "a/b/" gives "b".
        String fileName = splitUrl[splitUrl.length - 1];
        //指定下载路径和下载文件名
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
        //获取下载管理器
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求加入下载队列
       long mReqId =  downloadManager.enqueue(request);
        //加入下载队列后会给该任务返回一个long型的id，
        //通过该id可以取消任务，重启任务、获取下载的文件等等
        Toast.makeText(context,"视频下载开始...",Toast.LENGTH_SHORT).show();

        return mReqId;
    }
}
