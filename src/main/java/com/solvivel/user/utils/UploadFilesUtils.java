/*
 * Sends form fields and one file as a blocking multipart POST on the shared OkHttpUtils client,
 * then returns the raw response text.
 */
package com.solvivel.user.utils;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步上传文件（在子线程调用），文件字段名portrait
 */
public class UploadFilesUtils {

    /**
     * Blocks until the server answers, so call it off the main thread. It returns the body text
     * whatever the HTTP status, or null when the call throws an IOException.
     */
    public static String post_file(String url, Map<String, String> params, File file, Context context) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        // The file part is always named portrait with type image/jpeg, whatever the file's real
        // extension.
        body.addFormDataPart("portrait", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // try-with-resources closes the response once its body has been read into a String.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
