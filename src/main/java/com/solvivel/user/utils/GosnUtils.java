/*
 * Builds a JSON array string from a list by serializing each element with Gson and reparsing that
 * text into an org.json JSONObject placed at the element's index.
 */
package com.solvivel.user.utils;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  将数据转化为Json字符串
 */

public class GosnUtils<T> {

    public String getListJson(List<T> list) {
        Gson gson = new Gson();
        JSONArray json = new JSONArray();//创建JSONArray对象
        JSONObject jsonObject;
        String jsonInString;
        for (int i = 0; i < list.size(); i++) {
            jsonInString = gson.toJson(list.get(i));// 这里获取到的就是json格式的字符串
            // An element whose Gson output is not a JSON object fails to parse here; the error is
            // printed and that index gets no object.
            try {
                jsonObject = new JSONObject(jsonInString);
                json.put(i, jsonObject);//将JSONObject对象放入JSONArray
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
