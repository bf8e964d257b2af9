/*
 * Reads a file from the app's assets as UTF-8 into one string.
 */
package com.solvivel.user.widget;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets中的JSON文件
 */
public class JsonFileReader {

    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, so the lines are joined with no separator.
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned, which may be empty.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
